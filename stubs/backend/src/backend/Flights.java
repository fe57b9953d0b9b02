// Stand-in for the flight-search part of the backend: the flights of a route on a day with their
// lowest fare, and the cabins of a flight. The flights of stubs/backend/seed.json fly every day;
// a cabin's price is the flight's full fare times its discount (10 = full fare), rounded to ten
// yuan.
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Flights {

	private static final String[] FLIGHT_KEYS = { "flightID", "companyCode", "departureAirportID",
			"arrivalAirportID", "departureTime", "arrivalTime", "departureTerminal", "arrivalTerminal", "planeType",
			"planeSize" };

	private final JSONObject seed;

	Flights(JSONObject seed) {
		this.seed = seed;
	}

	void addRoutes(Map<String, Backend.Route> routes) {
		routes.put("/api/searchFlight.json", this::search);
		routes.put("/api/cabins.json", this::cabins);
	}

	/** The flights from one airport to another on a day, each with the cheapest cabin that has seats. */
	private JSONObject search(Map<String, String> params) throws Exception {
		String from = params.get("departureAirport");
		String to = params.get("arrivalAirport");
		if (!isAirport(from) || !isAirport(to)) {
			throw new Backend.Refusal("ERROR.SEARCH.AIRPORT", "机场代码有误");
		}
		if (from.equals(to)) {
			throw new Backend.Refusal("ERROR.SEARCH.AIRPORT", "出发机场和到达机场不能相同");
		}
		String date = day(params.get("date"));
		JSONArray outBounds = new JSONArray();
		JSONArray flights = seed.getJSONArray("flights");
		for (int i = 0; i < flights.length(); i++) {
			JSONObject flight = flights.getJSONObject(i);
			if (flight.getString("departureAirportID").equals(from) && flight.getString("arrivalAirportID").equals(to)) {
				outBounds.put(summary(flight, date));
			}
		}
		JSONObject reply = new JSONObject().put("outBounds", outBounds);
		if (outBounds.length() == 0) {
			reply.put("result", Backend.result("", "查询结果为空"));
		}
		return reply;
	}

	private JSONObject summary(JSONObject flight, String date) throws JSONException {
		JSONObject summary = new JSONObject().put("date", date);
		for (String key : FLIGHT_KEYS) {
			summary.put(key, flight.getString(key));
		}
		JSONObject fees = seed.getJSONObject("fees");
		for (java.util.Iterator<String> keys = fees.keys(); keys.hasNext();) {
			String key = keys.next();
			summary.put(key, fees.getString(key));
		}
		// the cheapest cabin with seats; when none has any, the cheapest cabin
		JSONObject lowest = cheapest(flight.getJSONArray("cabins"), 1);
		if (lowest == null) {
			lowest = cheapest(flight.getJSONArray("cabins"), 0);
		}
		return summary.put("seatCount", seatCount(lowest.getInt("seats")))
				.put("lowestPrice", price(flight, lowest.getDouble("discount")))
				.put("cabinCode", lowest.getString("cabinCode")).put("discount", lowest.getDouble("discount"));
	}

	private static JSONObject cheapest(JSONArray cabins, int seats) throws JSONException {
		JSONObject cheapest = null;
		for (int i = 0; i < cabins.length(); i++) {
			JSONObject cabin = cabins.getJSONObject(i);
			if (cabin.getInt("seats") >= seats
					&& (cheapest == null || cabin.getDouble("discount") < cheapest.getDouble("discount"))) {
				cheapest = cabin;
			}
		}
		return cheapest;
	}

	/** The cabins of a flight that have seats for all the passengers. */
	private JSONObject cabins(Map<String, String> params) throws Exception {
		JSONObject flight = flight(params.get("flightID"), params.get("departureAirport"), params.get("arrivalAirport"));
		if (flight == null) {
			throw new Backend.Refusal("ERROR.CABIN.FLIGHT", "航班不存在");
		}
		day(params.get("date"));
		int passengers = Integer.parseInt(params.get("passengers"));
		JSONArray found = new JSONArray();
		JSONArray cabins = flight.getJSONArray("cabins");
		for (int i = 0; i < cabins.length(); i++) {
			JSONObject cabin = cabins.getJSONObject(i);
			if (cabin.getInt("seats") >= passengers) {
				found.put(new JSONObject().put("cabinCode", cabin.getString("cabinCode"))
						.put("cabinName", cabin.getString("cabinName"))
						.put("price", price(flight, cabin.getDouble("discount")))
						.put("childPrice", price(flight, 5))
						.put("changeInfo", seed.getJSONObject("cabinRules").getString(cabin.getString("cabinCode")))
						.put("seatCount", seatCount(cabin.getInt("seats")))
						.put("discount", cabin.getDouble("discount")));
			}
		}
		return new JSONObject().put("cabins", found);
	}

	JSONObject flight(String flightID, String from, String to) throws JSONException {
		JSONArray flights = seed.getJSONArray("flights");
		for (int i = 0; i < flights.length(); i++) {
			JSONObject flight = flights.getJSONObject(i);
			if (flight.getString("flightID").equals(flightID) && flight.getString("departureAirportID").equals(from)
					&& flight.getString("arrivalAirportID").equals(to)) {
				return flight;
			}
		}
		return null;
	}

	boolean isAirport(String id) throws JSONException {
		return city(id) != null;
	}

	/** The seed city that has the airport, or null. */
	JSONObject city(String airport) throws JSONException {
		JSONArray cities = seed.getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) {
			if (name(cities.getJSONObject(i).getJSONArray("airports"), "id", airport) != null) {
				return cities.getJSONObject(i);
			}
		}
		return null;
	}

	/** The airport's name, or its id when the seed has no such airport. */
	String airport(String id) throws JSONException {
		JSONObject city = city(id);
		return city == null ? id : name(city.getJSONArray("airports"), "id", id);
	}

	/** The name of the item whose key has the value, or null. */
	static String name(JSONArray items, String key, String value) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(key).equals(value)) {
				return items.getJSONObject(i).getString("name");
			}
		}
		return null;
	}

	/** The date as asked (yyyy-MM-dd), refused when it cannot be read or has passed. */
	private static String day(String date) throws Backend.Refusal {
		try {
			if (!LocalDate.parse(date).isBefore(LocalDate.now())) {
				return date;
			}
		} catch (DateTimeParseException | NullPointerException e) {
			// refused below
		}
		throw new Backend.Refusal("ERROR.SEARCH.DATE", "日期有误，只能查询今天及以后的航班");
	}

	static int price(JSONObject flight, double discount) throws JSONException {
		return (int) Math.round(flight.getInt("fare") * discount / 100) * 10;
	}

	private static String seatCount(int seats) {
		return seats > 9 ? "A" : String.valueOf(seats);
	}
}
