/*
 * Reads the "envList" array into SetReceive pairs of type and value strings.
 */
package response;

import java.util.ArrayList;
import java.util.List;

import models.SetReceive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetReceiveResponse extends Response {

	public List<SetReceive> setReceives;

	public void parse(JSONObject json) {
		// If the array is missing, or an element lacks either key, parsing stops there and the
		// list keeps the pairs added so far. The JSONException is printed and not stored in
		// exception.
		setReceives = new ArrayList<SetReceive>();
		try {
			JSONArray jsonArray = json.getJSONArray("envList");

			for (int i = 0; i < jsonArray.length(); i++) {
				SetReceive setReceive = new SetReceive();
				setReceive.type = jsonArray.getJSONObject(i).getString("type");
				setReceive.value = jsonArray.getJSONObject(i).getString("value");
				setReceives.add(setReceive);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
