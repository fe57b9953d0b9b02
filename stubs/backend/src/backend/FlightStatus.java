// Stand-in for the flight-status part of the backend: the status of the seed flights on a day
// (planned, departed or arrived by this machine's clock), the flights a member (or, signed out, a
// device) follows, following and no longer following one, SMS notices of a flight for phone
// numbers, and the weather of two cities from today on. The seed's follows and those made since,
// and the notices, are kept in memory. An airport's board lists today's seed flights leaving or
// reaching it, a page at a time.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FlightStatus {

	private static final int BOARD_PAGE = 3;

	private final JSONObject seed;
	private final Flights flights;
	/** Each member's (or device's) follows, "flightNum|deptDate", in the order made. */
	private final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();
	/** "flightNum|deptDate|number" of each SMS notice asked for. */
	private final Set<String> notices = ConcurrentHashMap.newKeySet();

	FlightStatus(JSONObject seed, Flights flights) throws JSONException {
		this.seed = seed;
		this.flights = flights;
		JSONArray seeded = seed.getJSONArray("follows");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject follow = seeded.getJSONObject(i);
			follows("member " + follow.getString("memberId"))
					.add(follow.getString("flightNum") + "|" + LocalDate.now().plusDays(follow.getInt("day")));
		}
	}

	void addRoutes(Map<String, Backend.Route> routes) {
		routes.put("/web/phone/prod/flight/flightMovement.jsp", this::search);
		routes.put("/3GPlusPlatform/Flight/GetBookFlightMovement.json", this::followed);
		routes.put("/3GPlusPlatform/Flight/BookFlightMovement.json", this::book);
		routes.put("/3gWeb/api/weatherForecast.jsp", this::weather);
		routes.put("/3gWeb/api/bigScreen.jsp", this::board);
	}

	/** Today's flights leaving (type D) or reaching (A) the airport by their time there, or the one of flightNo; a page of them. */
	private JSONObject board(Map<String, String> params) throws Exception {
		String airport = params.get("airportCode");
		if (!flights.isAirport(airport)) {
			throw new Backend.Refusal("ERROR.AIRPORT", "暂无该机场的信息");
		}
		boolean departures = !"A".equals(params.get("type"));
		String at = departures ? "departureAirportID" : "arrivalAirportID";
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = seed.getJSONArray("flights");
		for (int i = 0; i < all.length(); i++) {
			JSONObject flight = all.getJSONObject(i);
			if (flight.getString(at).equals(airport) && matches(params.get("flightNo"), flight.getString("flightID"))) {
				found.add(flight);
			}
		}
		found.sort(Comparator.comparing(flight -> flight.optString(departures ? "departureTime" : "arrivalTime")));
		int pageCount = Math.max(1, (found.size() + BOARD_PAGE - 1) / BOARD_PAGE);
		int page = Math.min(Math.max(1, Integer.parseInt(params.getOrDefault("page", "1"))), pageCount);
		JSONArray list = new JSONArray();
		for (JSONObject flight : found.subList((page - 1) * BOARD_PAGE, Math.min(found.size(), page * BOARD_PAGE))) {
			JSONObject status = status(flight, LocalDate.now().toString());
			list.put(new JSONObject().put("flightNo", status.getString("flightNum"))
					.put("departureAirport", status.getString("deptAirport")).put("arrivalAirport", status.getString("arrAirport"))
					.put("plannedDepartureTime", status.getString("deptTime")).put("plannedArrivalTime", status.getString("arrTime"))
					.put("actualDepartureTime", status.getString("realDeptTime"))
					.put("actualArrivalTime", status.getString("realArrTime")).put("status", status.getString("flightState"))
					.put("terminalA", status.getString("flightTerminal")).put("terminalB", status.getString("flightHTerminal")));
		}
		return new JSONObject().put("pageCount", pageCount).put("flightList", list);
	}

	/** The seed flights of the day, by flight number, that match each of dpt, arr and fno (any case) given. */
	private JSONObject search(Map<String, String> params) throws Exception {
		String date = date(params.get("fdate"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = seed.getJSONArray("flights");
		for (int i = 0; i < all.length(); i++) {
			JSONObject flight = all.getJSONObject(i);
			if (matches(params.get("dpt"), flight.getString("departureAirportID"))
					&& matches(params.get("arr"), flight.getString("arrivalAirportID"))
					&& matches(params.get("fno"), flight.getString("flightID"))) {
				found.add(flight);
			}
		}
		found.sort(Comparator.comparing(flight -> flight.optString("flightID")));
		JSONArray list = new JSONArray();
		for (JSONObject flight : found) {
			list.put(status(flight, date));
		}
		return new JSONObject().put("flightList", list);
	}

	private static boolean matches(String asked, String value) {
		return asked == null || asked.isEmpty() || asked.equalsIgnoreCase(value);
	}

	/** The status of each flight followed; no flightList when there is none. */
	private JSONObject followed(Map<String, String> params) throws Exception {
		JSONArray list = new JSONArray();
		for (String follow : follows(key(params))) {
			String[] flight = follow.split("\\|");
			list.put(status(flight(flight[0]), flight[1]));
		}
		return list.length() == 0 ? new JSONObject() : new JSONObject().put("flightList", list);
	}

	/** Follows the flight (type PM), stops following it (C), or books SMS notices of it for sendTo's numbers (M). */
	private JSONObject book(Map<String, String> params) throws Exception {
		if (flights.flight(params.get("fno"), params.get("dpt"), params.get("arr")) == null) {
			throw new Backend.Refusal("ERROR.BOOK.FLIGHTDYNAMIC.10003", "航班不存在");
		}
		String follow = params.get("fno") + "|" + date(params.get("fdate"));
		String type = params.get("type");
		if ("M".equals(type)) {
			return notify(follow, params.get("sendTo"));
		}
		Set<String> followed = follows(key(params));
		if ("PM".equals(type)) {
			if (!followed.add(follow)) {
				throw new Backend.Refusal("ERROR.BOOK.FLIGHTDYNAMIC.10002", "该航班已关注");
			}
		} else if ("C".equals(type)) {
			if (!followed.remove(follow)) {
				throw new Backend.Refusal("ERROR.BOOK.FLIGHTDYNAMIC.10004", "该航班未关注");
			}
		} else {
			throw new Backend.Refusal("ERROR.BOOK.FLIGHTDYNAMIC.10005", "操作类型有误");
		}
		return new JSONObject();
	}

	/** Books a notice for each "S-name-number" of sendTo (separated by ";"), none if one is booked already. */
	private JSONObject notify(String follow, String sendTo) throws Exception {
		List<String> asked = new ArrayList<String>();
		for (String receiver : sendTo == null ? new String[0] : sendTo.split(";")) {
			String number = receiver.substring(receiver.lastIndexOf('-') + 1).trim();
			if (!number.isEmpty()) {
				asked.add(follow + "|" + number);
			}
		}
		if (asked.isEmpty()) {
			throw new Backend.Refusal("ERROR.BOOK.FLIGHTDYNAMIC.10006", "请输入手机号");
		}
		for (String notice : asked) {
			if (notices.contains(notice)) {
				throw new Backend.Refusal("ERROR.BOOK.FLIGHTDYNAMIC.10002", "该号码已订制过此航班的提醒");
			}
		}
		notices.addAll(asked);
		return new JSONObject();
	}

	/** Whose follows these are: the member's when signed in, else the device's. */
	private static String key(Map<String, String> params) throws Backend.Refusal {
		String memberId = params.get("memberId");
		String hwId = params.get("hwId");
		if (memberId != null && !memberId.isEmpty()) {
			return "member " + memberId;
		}
		if (hwId == null || hwId.isEmpty() || "null".equals(hwId)) {
			throw new Backend.Refusal("ERROR.BOOK.FLIGHTDYNAMIC.10001", "设备标识无效");
		}
		return "device " + hwId;
	}

	private Set<String> follows(String key) {
		return follows.computeIfAbsent(key, k -> new CopyOnWriteArraySet<String>());
	}

	private JSONObject flight(String flightID) throws JSONException {
		JSONArray all = seed.getJSONArray("flights");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("flightID").equals(flightID)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The flight on the day: its times, and whether it has left or landed yet. */
	private JSONObject status(JSONObject flight, String date) throws JSONException {
		String departure = flight.getString("departureTime");
		String arrival = flight.getString("arrivalTime");
		LocalDateTime now = LocalDateTime.now();
		boolean departed = !now.isBefore(LocalDate.parse(date).atTime(LocalTime.parse(departure)));
		boolean arrived = !now.isBefore(LocalDate.parse(date).atTime(LocalTime.parse(arrival)));
		return new JSONObject().put("flightNum", flight.getString("flightID"))
				.put("flightCompany", Flights.name(seed.getJSONArray("companies"), "code", flight.getString("companyCode")))
				.put("deptDate", date).put("flightDepcode", flight.getString("departureAirportID"))
				.put("flightArrcode", flight.getString("arrivalAirportID"))
				.put("deptAirport", flights.airport(flight.getString("departureAirportID")))
				.put("arrAirport", flights.airport(flight.getString("arrivalAirportID")))
				.put("flightTerminal", flight.getString("departureTerminal"))
				.put("flightHTerminal", flight.getString("arrivalTerminal")).put("deptTime", departure)
				.put("arrTime", arrival).put("expectedDeptTime", departure).put("expectedArrTime", arrival)
				.put("realDeptTime", departed ? departure : "").put("realArrTime", arrived ? arrival : "")
				.put("flightState", arrived ? "到达" : departed ? "起飞" : "计划").put("token", "");
	}

	/** The weather of the two cities (or airports' cities), a day each from today on. */
	private JSONObject weather(Map<String, String> params) throws Exception {
		JSONObject city = city(params.get("cityCode"));
		JSONObject cityB = city(params.get("cityCodeB"));
		JSONArray days = seed.getJSONObject("weather").getJSONArray(city.getString("code"));
		JSONArray daysB = seed.getJSONObject("weather").getJSONArray(cityB.getString("code"));
		JSONArray list = new JSONArray();
		for (int i = 0; i < Math.min(days.length(), daysB.length()); i++) {
			LocalDate day = LocalDate.now().plusDays(i);
			JSONObject weather = days.getJSONObject(i);
			JSONObject weatherB = daysB.getJSONObject(i);
			list.put(new JSONObject().put("index", String.valueOf(i)).put("date", day.toString())
					.put("weekdate", weekday(day))
					.put("weatherName", weather.getString("weatherName")).put("weatherEName", weather.getString("weatherEName"))
					.put("temperature", weather.getString("temperature")).put("weatherNameB", weatherB.getString("weatherName"))
					.put("weatherENameB", weatherB.getString("weatherEName")).put("temperatureB", weatherB.getString("temperature")));
		}
		return new JSONObject().put("cityName", city.getString("name")).put("cityCode", city.getString("code"))
				.put("cityNameB", cityB.getString("name")).put("cityCodeB", cityB.getString("code"))
				.put("firstDate", LocalDate.now().toString()).put("weatherList", list);
	}

	/** The seed city with this code, or with an airport of this code, if it has weather. */
	private JSONObject city(String code) throws Exception {
		JSONArray cities = seed.getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			boolean airport = Flights.name(city.getJSONArray("airports"), "id", code) != null;
			if ((city.getString("code").equals(code) || airport) && seed.getJSONObject("weather").has(city.getString("code"))) {
				return city;
			}
		}
		throw new Backend.Refusal("ERROR.WEATHER.CITY", "没有该城市的天气");
	}

	static String weekday(LocalDate day) {
		return "星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1);
	}

	private static String date(String date) throws Backend.Refusal {
		try {
			return LocalDate.parse(date).toString();
		} catch (DateTimeParseException | NullPointerException e) {
			throw new Backend.Refusal("ERROR.FLIGHTDYNAMIC.DATE", "日期有误");
		}
	}
}
