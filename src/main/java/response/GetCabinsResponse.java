/*
 * Builds one Cabin per element of the cabins array, each Cabin reading its own JSON. Any
 * exception, also one thrown by the Cabin constructor, is stored in exception, and the cabins read
 * so far are kept.
 */
package response;

import java.util.ArrayList;
import java.util.List;

import models.Cabin;

import org.json.JSONArray;
import org.json.JSONObject;

/** The cabins of a flight, with their prices and seats left. */
public class GetCabinsResponse extends Response {

	public List<Cabin> cabins;

	@Override
	public void parse(JSONObject json) {
		cabins = new ArrayList<Cabin>();
		try {
			JSONArray items = json.getJSONArray("cabins");
			for (int i = 0; i < items.length(); i++) {
				cabins.add(new Cabin(items.getJSONObject(i)));
			}
		} catch (Exception e) {
			this.exception = e;
			e.printStackTrace();
		}
	}
}
