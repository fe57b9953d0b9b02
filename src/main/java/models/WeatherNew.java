/*
 * Reads one day from JSON; a missing date, week, weather or temp throws JSONException, a missing
 * wind gives an empty string.
 */
package models;

import org.json.JSONException;
import org.json.JSONObject;

/** One day of a city's forecast. */
public class WeatherNew {
	public String date;
	public String week;
	public String weather;
	public String temp;
	public String wind;

	public WeatherNew(JSONObject json) throws JSONException {
		date = json.getString("date");
		week = json.getString("week");
		weather = json.getString("weather");
		temp = json.getString("temp");
		wind = json.optString("wind");
	}
}
