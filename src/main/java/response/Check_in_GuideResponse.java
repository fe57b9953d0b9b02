/*
 * Parses the counterList array of a reply into Check_in_guide entries, one per item, kept in array
 * order.
 */
package response;

import java.util.ArrayList;
import java.util.List;

import models.Check_in_guide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The check-in counters of the airlines at an airport. */
public class Check_in_GuideResponse extends Response {

	public List<Check_in_guide> check_in_guides;

	@Override
	public void parse(JSONObject json) {
		// Created before parsing, so the list is not null after parse even when the reply cannot
		// be read.
		check_in_guides = new ArrayList<Check_in_guide>();
		try {
			JSONArray items = json.getJSONArray("counterList");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Check_in_guide guide = new Check_in_guide();
				guide.airlineAirway = item.getString("airlineAirway");
				guide.pic = item.getString("pic");
				guide.terminal = item.getString("terminal");
				check_in_guides.add(guide);
			}
		} catch (JSONException e) {
			// A failure partway keeps the guides read before it and leaves the exception for the
			// caller to check.
			this.exception = e;
			e.printStackTrace();
		}
	}
}
