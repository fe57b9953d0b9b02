/*
 * Reads the reply's companies array into AirlineCompany objects with code, name and acronym. An
 * element lacking any of the three stops the reading, stores the error in exception and keeps the
 * companies read before it.
 */
package response;

import java.util.ArrayList;

import models.AirlineCompany;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The airlines. */
public class GetAirlineCompaniesResponse extends Response {

	public ArrayList<AirlineCompany> companies;

	@Override
	public void parse(JSONObject json) {
		// Set before reading, so a failed parse still leaves a non-null, possibly partial list.
		companies = new ArrayList<AirlineCompany>();
		try {
			JSONArray items = json.getJSONArray("companies");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				AirlineCompany company = new AirlineCompany();
				company.code = item.getString("code");
				company.name = item.getString("name");
				company.acronym = item.getString("acronym");
				companies.add(company);
			}
		} catch (JSONException e) {
			this.exception = e;
			e.printStackTrace();
		}
	}
}
