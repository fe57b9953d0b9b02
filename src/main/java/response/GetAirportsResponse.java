/*
 * Reads the list version and each city with its name, code, hot flag, pinyin, weather code and x
 * and y values, then the city's airports, giving each airport its city's name and hot flag. Any
 * missing field ends the reading, stores the error in exception and keeps the cities finished
 * before it.
 */
package response;

import java.util.ArrayList;

import models.Airport;
import models.City;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cities and their airports, and the version of the list. A reply to an up-to-date version
 * has no cities.
 */
public class GetAirportsResponse extends Response {

	public ArrayList<City> cities;
	public int version;

	@Override
	public void parse(JSONObject json) {
		cities = new ArrayList<City>();
		try {
			// version is required: without it the catch runs at once and no city is read.
			version = json.getInt("version");
			// optJSONArray gives null when cities is absent, as in a reply to an up-to-date
			// version; the loop condition then ends at once and the list stays empty.
			JSONArray items = json.optJSONArray("cities");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				City city = new City();
				city.name = item.getString("name");
				city.code = item.getString("code");
				city.hotcity = item.getInt("hotcity");
				city.pinyin = item.getString("pinyin");
				city.weatherCode = item.getString("weatherCode");
				city.x = item.getDouble("x");
				city.y = item.getDouble("y");
				JSONArray airports = item.getJSONArray("airports");
				for (int j = 0; j < airports.length(); j++) {
					JSONObject a = airports.getJSONObject(j);
					Airport airport = new Airport();
					airport.id = a.getString("id");
					airport.name = a.getString("name");
					airport.pinyin = a.getString("pinyin");
					airport.sequence = a.getInt("sequence");
					airport.cityName = city.name;
					// Only hotcity 1 marks a city's airports hot; every airport of that city gets
					// the same flag.
					airport.isHot = city.hotcity == 1;
					city.airports.add(airport);
				}
				// A city is added only after all its airports are read, so a failure inside its
				// airports leaves that city out.
				cities.add(city);
			}
		} catch (JSONException e) {
			this.exception = e;
			e.printStackTrace();
		}
	}
}
