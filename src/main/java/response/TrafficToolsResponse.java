/*
 * Parses the "TrafficTools" array into TrafficTools objects, copying twelve string fields per
 * element, from airportCode through trafficType. Each value is fetched by calling getJSONObject(i)
 * again on the same array.
 */
package response;

import java.util.ArrayList;
import java.util.List;

import models.TrafficTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficToolsResponse extends Response {

	public List<TrafficTools> trafficStats;

	public void parse(JSONObject json) {
		// The list is allocated before the try, so it is never null after parse. A missing array
		// gives an empty list.
		trafficStats = new ArrayList<TrafficTools>();
		try {
			JSONArray jsonArray = json.getJSONArray("TrafficTools");

			for (int i = 0; i < jsonArray.length(); i++) {
				TrafficTools trafficStat = new TrafficTools();
				trafficStat.airportCode = jsonArray.getJSONObject(i)
						.getString("airportCode");
				trafficStat.hints = jsonArray.getJSONObject(i).getString(
						"hints");
				trafficStat.firstBus = jsonArray.getJSONObject(i).getString(
						"firstBus");
				trafficStat.lastBus = jsonArray.getJSONObject(i).getString(
						"lastBus");
				trafficStat.lineFares = jsonArray.getJSONObject(i).getString(
						"lineFares");
				trafficStat.lineIntervalTime = jsonArray.getJSONObject(i)
						.getString("lineIntervalTime");
				trafficStat.lineName = jsonArray.getJSONObject(i).getString(
						"lineName");
				trafficStat.lineOperationTime = jsonArray.getJSONObject(i)
						.getString("lineOperationTime");
				trafficStat.lineStops = jsonArray.getJSONObject(i).getString(
						"lineStops");
				trafficStat.phone = jsonArray.getJSONObject(i).getString(
						"phone");
				trafficStat.trafficLine = jsonArray.getJSONObject(i).getString(
						"trafficLine");
				trafficStat.trafficType = jsonArray.getJSONObject(i).getString(
						"trafficType");

				// An element is added only after all twelve keys were read. If element 2 lacks
				// "phone", the list holds elements 0 and 1 only, and the JSONException is printed
				// without setting exception.
				trafficStats.add(trafficStat);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
