/*
 * Builds a single WeatherForecast from the reply's top-level city fields and its "weatherList"
 * array, wrapping it in a one-element list. Each array element becomes a WeatherList with nine
 * string fields, appended to the forecast's weatherLists.
 */
package response;

import java.util.ArrayList;
import java.util.List;

import models.WeatherForecast;
import models.WeatherList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherForecastResponse extends Response {

	public List<WeatherForecast> weatherForecasts;

	public void parse(JSONObject json) {
		// The list is created first, so a failed parse leaves it empty, never null.
		weatherForecasts = new ArrayList<WeatherForecast>();
		try {
			WeatherForecast weatherForecast = new WeatherForecast();
			// A missing top-level key such as cityNameB throws before any day is read.
			weatherForecast.cityName = json.getString("cityName");
			weatherForecast.cityCode = json.getString("cityCode");
			weatherForecast.cityNameB = json.getString("cityNameB");
			weatherForecast.cityCodeB = json.getString("cityCodeB");
			weatherForecast.firstDate = json.getString("firstDate");
			JSONArray jsonArray = json.getJSONArray("weatherList");
			for (int i = 0; i < jsonArray.length(); i++) {
				WeatherList weatherList = new WeatherList();
				weatherList.index = jsonArray.getJSONObject(i).getString(
						"index");
				weatherList.date = jsonArray.getJSONObject(i).getString(
						"date");
				weatherList.weekdate = jsonArray.getJSONObject(i).getString(
						"weekdate");
				weatherList.weatherName = jsonArray.getJSONObject(i)
						.getString("weatherName");
				weatherList.weatherEName = jsonArray.getJSONObject(i)
						.getString("weatherEName");
				weatherList.temperature = jsonArray.getJSONObject(i)
						.getString("temperature");
				weatherList.weatherNameB = jsonArray.getJSONObject(i)
						.getString("weatherNameB");
				weatherList.weatherENameB = jsonArray.getJSONObject(i)
						.getString("weatherENameB");
				weatherList.temperatureB = jsonArray.getJSONObject(i)
						.getString("temperatureB");
				weatherForecast.weatherLists.add(weatherList);
			}
			// The forecast is added only after every day parsed, so parsing is all or nothing: if
			// any element misses a key, weatherForecasts stays empty. The error is printed, not
			// kept in exception.
			weatherForecasts.add(weatherForecast);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
