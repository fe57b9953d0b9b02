/*
 * Reads the reply's telList array into CommonPhone objects with their title and phone. A missing
 * key or field stops the reading, stores the JSONException in the inherited exception field and
 * keeps the phones read so far.
 */
package response;

import java.util.ArrayList;
import java.util.List;

import models.CommonPhone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The useful phone numbers of an airport. */
public class CommonPhoneResponse extends Response {

	public List<CommonPhone> commonPhones;

	@Override
	public void parse(JSONObject json) {
		// Created before the try, so even a reply that cannot be read leaves a list here, never
		// null.
		commonPhones = new ArrayList<CommonPhone>();
		try {
			JSONArray items = json.getJSONArray("telList");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				CommonPhone phone = new CommonPhone();
				phone.title = item.getString("title");
				phone.phone = item.getString("phone");
				commonPhones.add(phone);
			}
		} catch (JSONException e) {
			this.exception = e;
			e.printStackTrace();
		}
	}
}
