// Stand-in for the airport-services part of the backend (the travel secretary): an airport's
// introduction, its buses, rail and taxis by direction, the airlines there with their phones and
// check-in counters, useful phone numbers, and its city's weather from today on, all from the
// seed's airportServices and weather.
package backend;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class AirportServices {

	private static final String[] TRAFFIC_KEYS = { "hints", "firstBus", "lastBus", "lineFares", "lineIntervalTime",
			"lineName", "lineStops", "phone", "trafficLine" };

	private final JSONObject seed;
	private final Flights flights;

	AirportServices(JSONObject seed, Flights flights) {
		this.seed = seed;
		this.flights = flights;
	}

	void addRoutes(Map<String, Backend.Route> routes) {
		routes.put("/3gWeb/api/traffic.jsp", this::traffic);
		routes.put("/3gWeb/api/airportLine.jsp", params -> airlines(params, "AirlineAirway"));
		routes.put("/3gWeb/api/counter.jsp", params -> airlines(params, "counterList"));
		routes.put("/3gWeb/api/tel.jsp", params -> new JSONObject().put("telList", services(params.get("airportCode")).getJSONArray("phones")));
		routes.put("/3gWeb/api/weather.jsp", this::weather);
		routes.put("/3gWeb/api/airportIntroduction.jsp", params -> new JSONObject()
				.put("airportName", flights.airport(params.get("ArilineCode")))
				.put("introduction", services(params.get("ArilineCode")).getString("introduction")));
	}

	/** The airport's lines of TrafficType (0 bus, 1 taxi, 2 rail) going DrivingDirection (0 to the airport, 1 from it). */
	private JSONObject traffic(Map<String, String> params) throws Exception {
		String airport = params.get("ArilineCode");
		JSONArray lines = services(airport).getJSONArray("traffic");
		JSONArray found = new JSONArray();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.getString("type").equals(params.get("TrafficType"))
					&& line.optString("direction", params.get("DrivingDirection")).equals(params.get("DrivingDirection"))) {
				JSONObject tool = new JSONObject().put("airportCode", airport).put("trafficType", line.getString("type"))
						.put("lineOperationTime", line.optString("firstBus") + "-" + line.optString("lastBus"));
				for (String key : TRAFFIC_KEYS) {
					tool.put(key, line.optString(key));
				}
				found.put(tool);
			}
		}
		return new JSONObject().put("TrafficTools", found);
	}

	/** The airlines at the airport: with their service phones (AirlineAirway), or their check-in counters. */
	private JSONObject airlines(Map<String, String> params, String key) throws Exception {
		JSONArray airlines = services(params.get("ArilineCode")).getJSONArray("airlines");
		JSONArray found = new JSONArray();
		for (int i = 0; i < airlines.length(); i++) {
			JSONObject airline = airlines.getJSONObject(i);
			JSONObject item = new JSONObject().put("pic", airline.getString("code")).put("terminal", airline.getString("terminal"));
			if ("AirlineAirway".equals(key)) {
				found.put(item.put("airlineAirwayName", airline.getString("name")).put("serviceTel", airline.getString("tel")));
			} else {
				found.put(item.put("airlineAirway", airline.getString("name")));
			}
		}
		return new JSONObject().put(key, found);
	}

	/** The forecast of the airport's city, today first; "查询结果为空" without days when the seed has none. */
	private JSONObject weather(Map<String, String> params) throws Exception {
		JSONObject city = city(params.get("airportCode"));
		String pinyin = city.getString("pinyin");
		JSONObject reply = new JSONObject().put("city", city.getString("name"))
				.put("cityEn", Character.toUpperCase(pinyin.charAt(0)) + pinyin.substring(1));
		JSONArray days = seed.getJSONObject("weather").optJSONArray(city.getString("code"));
		if (days == null) {
			return reply.put("result", Backend.result("", "查询结果为空"));
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < days.length(); i++) {
			LocalDate day = LocalDate.now().plusDays(i);
			JSONObject weather = days.getJSONObject(i);
			list.put(new JSONObject().put("date", day.toString()).put("week", FlightStatus.weekday(day))
					.put("weather", weather.getString("weatherName")).put("temp", weather.getString("temperature"))
					.put("wind", weather.getString("wind")));
		}
		return reply.put("weatherList", list);
	}

	private JSONObject city(String airport) throws Exception {
		JSONObject city = flights.city(airport);
		if (city == null) {
			throw unknown();
		}
		return city;
	}

	private JSONObject services(String airport) throws Exception {
		JSONObject services = seed.getJSONObject("airportServices").optJSONObject(String.valueOf(airport));
		if (services == null) {
			throw unknown();
		}
		return services;
	}

	private static Backend.Refusal unknown() {
		return new Backend.Refusal("ERROR.AIRPORT", "暂无该机场的信息");
	}
}
