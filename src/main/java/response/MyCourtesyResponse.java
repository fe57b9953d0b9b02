/*
 * Reads three optional arrays, nouseList, useList and expiredList, through one helper that turns
 * each element into a MyCourtesy with its name, code, price, start and end dates and rule.
 */
package response;

import java.util.ArrayList;
import java.util.List;

import models.MyCourtesy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The member's courtesy cards: not used yet, used, and expired. A list the reply lacks stays null. */
public class MyCourtesyResponse extends Response {

	public List<MyCourtesy> myNouseCourtesies;
	public List<MyCourtesy> myUseCourtesies;
	public List<MyCourtesy> myExPiredCourtesies;

	@Override
	public void parse(JSONObject json) {
		try {
			// The lists are read in order; a failing element throws out of the helper, so the
			// lists after it are not read and keep their earlier values.
			myNouseCourtesies = courtesies(json.optJSONArray("nouseList"));
			myUseCourtesies = courtesies(json.optJSONArray("useList"));
			myExPiredCourtesies = courtesies(json.optJSONArray("expiredList"));
		} catch (JSONException e) {
			this.exception = e;
			e.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty list, for an absent array, so callers can tell a list not sent
	 * from one sent empty.
	 */
	private static List<MyCourtesy> courtesies(JSONArray items) throws JSONException {
		if (items == null) {
			return null;
		}
		List<MyCourtesy> courtesies = new ArrayList<MyCourtesy>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			MyCourtesy courtesy = new MyCourtesy();
			// Every field is read with getString, so one element lacking any of them fails the
			// whole list.
			courtesy.name = item.getString("name");
			courtesy.code = item.getString("code");
			courtesy.price = item.getString("price");
			courtesy.dateStart = item.getString("dateStart");
			courtesy.dateEnd = item.getString("dateEnd");
			courtesy.rule = item.getString("rule");
			courtesies.add(courtesy);
		}
		return courtesies;
	}
}
