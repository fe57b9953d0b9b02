/*
 * Reads city names and, when present, a "weatherList" array of WeatherNew entries.
 */
package response;

import java.util.ArrayList;

import models.WeatherNew;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherResponse extends Response {

	public String city;
	public String cityEn;
	public ArrayList<WeatherNew> weatherList;

	public void parse(JSONObject json) {
		try {
			// If "city" or "cityEn" is missing, the exception is stored and nothing after it is
			// read.
			city = json.getString("city");
			cityEn = json.getString("cityEn");
			if(json.has("weatherList")) {
				// Unlike the other responses, the list is created only when the key exists, so
				// weatherList stays null without it.
				weatherList = new ArrayList<WeatherNew>();
				JSONArray weatherListJSON = json.getJSONArray("weatherList");
				WeatherNew o;
				for(int i = 0; i < weatherListJSON.length(); i++) {
					o = new WeatherNew(weatherListJSON.getJSONObject(i));
					weatherList.add(o);
				}
			} 		
		} catch(Exception e) {
			this.exception = e;
			e.printStackTrace();
		}
	}
}
