/*
 * Maps each element of the "AirlineAirway" array to an AirlineAirway with name, pic, serviceTel
 * and terminal strings.
 */
package response;

import java.util.ArrayList;
import java.util.List;

import models.AirlineAirway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAirCompany extends Response {

	public List<AirlineAirway> airCompanies;

	public void parse(JSONObject json) {
		// The list starts empty, so a missing array yields an empty list. A missing key in element
		// i keeps the i entries already added; the error is printed, not stored.
		airCompanies = new ArrayList<AirlineAirway>();
		try {
			JSONArray jsonArray = json.getJSONArray("AirlineAirway");

			for (int i = 0; i < jsonArray.length(); i++) {
				AirlineAirway airCompany = new AirlineAirway();
				airCompany.airlineAirwayName = jsonArray.getJSONObject(i)
						.getString("airlineAirwayName");
				airCompany.pic = jsonArray.getJSONObject(i).getString("pic");
				airCompany.serviceTel = jsonArray.getJSONObject(i).getString(
						"serviceTel");
				airCompany.terminal = jsonArray.getJSONObject(i).getString(
						"terminal");
				airCompanies.add(airCompany);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
