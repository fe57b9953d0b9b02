// Stand-in for the airline's online check-in (CUSS) part of the backend: a passenger's ticket
// segments found by name and ID number, a segment's seat map with the seats taken, checking in on
// a free seat, and the passenger's check-ins. The seed's passengers (one segment checked in
// already) and the check-ins made since are kept in memory.
package backend;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CheckIn {

	private final JSONObject seed;
	private final Flights flights;
	/** The seed's passengers and their tickets; a ticket checked in holds its seatNo, recNo and pwId. */
	private final JSONArray passengers;
	private int records;

	CheckIn(JSONObject seed, Flights flights) throws JSONException {
		this.seed = seed;
		this.flights = flights;
		passengers = new JSONArray(seed.getJSONObject("checkIn").getJSONArray("passengers").toString());
		for (int i = 0; i < passengers.length(); i++) {
			JSONArray tickets = passengers.getJSONObject(i).getJSONArray("tickets");
			for (int j = 0; j < tickets.length(); j++) {
				if (tickets.getJSONObject(j).has("seatNo")) {
					record(tickets.getJSONObject(j));
				}
			}
		}
	}

	void addRoutes(Map<String, Backend.Route> routes) {
		routes.put("/web/phone/prod/flight/huet/getCussSegHandler.jsp", this::segments);
		routes.put("/web/phone/prod/flight/huet/cussCheckHandler.jsp", this::check);
		routes.put("/web/phone/prod/flight/huet/getSeatMapHandler.jsp", this::seatMap);
		routes.put("/web/phone/prod/flight/huet/getPaHandler.jsp", this::checkIn);
		routes.put("/web/phone/prod/flight/huet/getCussQueryHandler.jsp", this::progress);
	}

	/** The passenger's segments from depCity. */
	private JSONObject segments(Map<String, String> params) throws Exception {
		JSONObject passenger = passenger(params.get("passName"), params.get("idNo"));
		JSONArray segs = new JSONArray();
		JSONArray tickets = passenger.getJSONArray("tickets");
		for (int i = 0; i < tickets.length(); i++) {
			JSONObject ticket = tickets.getJSONObject(i);
			if (matches(params.get("depCity"), ticket.getString("dep"))) {
				JSONObject from = city(ticket.getString("dep"));
				JSONObject to = city(ticket.getString("arr"));
				segs.put(new JSONObject().put("tktNo", ticket.getString("tktNo")).put("segIndex", ticket.getString("segIndex"))
						.put("flightNo", ticket.getString("flightNo")).put("cabin", ticket.getString("cabin"))
						.put("airline", ticket.getString("airline")).put("deCity", from.getString("name"))
						.put("arCity", to.getString("name")).put("deCityCode", from.getString("code"))
						.put("arCityCode", to.getString("code")).put("departure", ticket.getString("dep"))
						.put("arrival", ticket.getString("arr"))
						.put("takeoffDateTime", date(ticket) + "T" + ticket.getString("time") + ":00"));
			}
		}
		return new JSONObject().put("passName", passenger.getString("name")).put("segs", segs);
	}

	/** The segment as check-in goes on with it, when the name and ID number are its passenger's. */
	private JSONObject check(Map<String, String> params) throws Exception {
		JSONObject[] found = ticket(params.get("tktno"), params.get("segIndex"));
		JSONObject passenger = found[0];
		JSONObject ticket = found[1];
		if (!passenger.getString("name").equals(params.get("passName")) || !passenger.getString("idNo").equals(params.get("id"))) {
			throw new Backend.Refusal("ERROR.CUSS.PASSENGER", "旅客信息与客票不符");
		}
		return new JSONObject().put("tktNo", ticket.getString("tktNo")).put("passName", passenger.getString("name"))
				.put("id", passenger.getString("idNo")).put("segIndex", ticket.getString("segIndex"))
				.put("airline", ticket.getString("airline")).put("org", ticket.getString("dep"))
				.put("orgId", orgId(ticket)).put("symbols", "");
	}

	/** The segment's flight, its passenger and the cabin's seats: "*" free, "." taken, "=" the aisle. */
	private synchronized JSONObject seatMap(Map<String, String> params) throws Exception {
		JSONObject[] found = ticket(params.get("tktno"), params.get("segIndex"));
		JSONObject passenger = found[0];
		JSONObject ticket = found[1];
		JSONObject map = seed.getJSONObject("checkIn").getJSONObject("seatMaps").getJSONObject(ticket.getString("flightNo"));
		String columns = map.getString("columns");
		JSONArray header = new JSONArray();
		for (char column : columns.toCharArray()) {
			header.put(String.valueOf(column));
		}
		JSONArray rowNumbers = new JSONArray().put(0);
		JSONArray rows = new JSONArray().put(new JSONObject().put("string", header));
		for (int i = 0; i < map.getJSONArray("rows").length(); i++) {
			int row = map.getJSONArray("rows").getInt(i);
			JSONArray cells = new JSONArray();
			for (char column : columns.toCharArray()) {
				cells.put(column == '=' ? "=" : taken(ticket, row + "" + column) ? "." : "*");
			}
			rowNumbers.put(row);
			rows.put(new JSONObject().put("string", cells));
		}
		rowNumbers.put(0);
		rows.put(new JSONObject().put("string", header));
		LocalDate day = LocalDate.parse(date(ticket));
		String[] time = ticket.getString("time").split(":");
		return new JSONObject()
				.put("cussRequest", new JSONObject().put("tktno", ticket.getString("tktNo"))
						.put("segIndex", Integer.parseInt(ticket.getString("segIndex"))).put("passName", passenger.getString("name"))
						.put("org", ticket.getString("dep")).put("airline", ticket.getString("airline"))
						.put("orgId", orgId(ticket)).put("symbols", ""))
				.put("pass", new JSONObject().put("wsPrPassenger", new JSONArray().put(new JSONObject()
						.put("name", passenger.getString("nameEn")).put("nameCh", passenger.getString("name")).put("um", false)
						.put("ffpNumber", "").put("seatNo", ticket.optString("seatNo")))))
				.put("segment", new JSONObject().put("depAirportCode", ticket.getString("dep"))
						.put("arrAirportCode", ticket.getString("arr")).put("flightNo", ticket.getString("flightNo"))
						.put("cabin", ticket.getString("cabin"))
						.put("depTime", new JSONObject().put("year", day.getYear()).put("month", day.getMonthValue())
								.put("day", day.getDayOfMonth()).put("timezone", 480).put("hour", Integer.parseInt(time[0]))
								.put("minute", Integer.parseInt(time[1])).put("second", 0).put("fractionalSecond", 0)))
				.put("seatMap", new JSONObject().put("baseCabin", ticket.getString("cabin"))
						.put("row", new JSONObject().put("_int", rowNumbers))
						.put("seats", new JSONObject().put("arrayOfXsdString", rows)))
				.put("idInfo", new JSONObject().put("arrayOfXsdString", new JSONArray().put(new JSONObject()
						.put("string", new JSONArray().put(passenger.getString("idType")).put(passenger.getString("idNo"))))));
	}

	/** Checks the segment in on the seat (pass.seatNo, "<row><letter>"), once, for its passenger's ID number (cussRequest.userId). */
	private synchronized JSONObject checkIn(Map<String, String> params) throws Exception {
		JSONObject[] found = ticket(params.get("cussRequest.tktno"), params.get("cussRequest.segIndex"));
		JSONObject ticket = found[1];
		if (!found[0].getString("idNo").equalsIgnoreCase(params.get("cussRequest.userId"))) {
			throw new Backend.Refusal("ERROR.CUSS.PASSENGER", "旅客信息与客票不符");
		}
		if (ticket.has("seatNo")) {
			throw new Backend.Refusal("ERROR.CUSS.CHECKED", "该航段已办理值机，座位" + ticket.getString("seatNo"));
		}
		String seat = params.get("pass.seatNo");
		if (seat == null || seat.isEmpty()) {
			throw new Backend.Refusal("ERROR.CUSS.SEAT", "请选择座位");
		}
		if (!onMap(ticket, seat) || taken(ticket, seat)) {
			throw new Backend.Refusal("ERROR.CUSS.SEAT", "座位" + seat + "不可选，请另选");
		}
		record(ticket.put("seatNo", seat));
		return new JSONObject();
	}

	/** The passenger's check-ins from org. */
	private synchronized JSONObject progress(Map<String, String> params) throws Exception {
		JSONObject passenger = passenger(params.get("passName"), params.get("idNo"));
		JSONArray cussInfo = new JSONArray();
		String orgId = "";
		JSONArray tickets = passenger.getJSONArray("tickets");
		for (int i = 0; i < tickets.length(); i++) {
			JSONObject ticket = tickets.getJSONObject(i);
			if (ticket.has("seatNo") && matches(params.get("org"), ticket.getString("dep"))) {
				orgId = orgId(ticket);
				cussInfo.put(new JSONObject().put("recNo", ticket.getString("recNo")).put("pwId", ticket.getString("pwId"))
						.put("etNo", ticket.getString("tktNo")).put("certNo", passenger.getString("idNo"))
						.put("airlinecode", ticket.getString("airline"))
						.put("airlineNo", ticket.getString("flightNo").substring(ticket.getString("airline").length()))
						.put("seatNo", ticket.getString("seatNo")).put("departure_cn", flights.airport(ticket.getString("dep")))
						.put("arrival_cn", flights.airport(ticket.getString("arr")))
						.put("takeoffDateTime", date(ticket) + " " + ticket.getString("time")).put("departure", ticket.getString("dep")));
			}
		}
		if (cussInfo.length() == 0) {
			throw new Backend.Refusal("ERROR.CUSS.RECORD", "没有查到您的值机记录");
		}
		return new JSONObject().put("orgId", orgId).put("passName", passenger.getString("name"))
				.put("recordCount", String.valueOf(cussInfo.length())).put("cussInfo", cussInfo);
	}

	/** Gives the check-in its record number and its boarding number on the flight that day. */
	private void record(JSONObject ticket) throws JSONException {
		int boarding = 0;
		for (int i = 0; i < passengers.length(); i++) {
			JSONArray tickets = passengers.getJSONObject(i).getJSONArray("tickets");
			for (int j = 0; j < tickets.length(); j++) {
				boarding += sameFlight(tickets.getJSONObject(j), ticket) && tickets.getJSONObject(j).has("pwId") ? 1 : 0;
			}
		}
		ticket.put("recNo", String.format("%06d", ++records)).put("pwId", String.format("%03d", boarding + 1));
	}

	private JSONObject passenger(String name, String idNo) throws Exception {
		for (int i = 0; i < passengers.length(); i++) {
			JSONObject passenger = passengers.getJSONObject(i);
			if (passenger.getString("name").equals(name) && passenger.getString("idNo").equalsIgnoreCase(idNo)) {
				return passenger;
			}
		}
		throw new Backend.Refusal("ERROR.CUSS.PASSENGER", "没有找到该旅客的客票，请核对姓名和证件号码");
	}

	/** The passenger and the ticket of this number and segment. */
	private JSONObject[] ticket(String tktNo, String segIndex) throws Exception {
		for (int i = 0; i < passengers.length(); i++) {
			JSONArray tickets = passengers.getJSONObject(i).getJSONArray("tickets");
			for (int j = 0; j < tickets.length(); j++) {
				JSONObject ticket = tickets.getJSONObject(j);
				if (ticket.getString("tktNo").equals(tktNo) && ticket.getString("segIndex").equals(segIndex)) {
					return new JSONObject[] { passengers.getJSONObject(i), ticket };
				}
			}
		}
		throw new Backend.Refusal("ERROR.CUSS.TICKET", "客票不存在");
	}

	/** Whether the seed gives the seat as taken, or a check-in on the same flight and day has it. */
	private boolean taken(JSONObject ticket, String seat) throws JSONException {
		JSONArray seeded = seed.getJSONObject("checkIn").getJSONObject("seatMaps").getJSONObject(ticket.getString("flightNo"))
				.getJSONArray("taken");
		for (int i = 0; i < seeded.length(); i++) {
			if (seeded.getString(i).equals(seat)) {
				return true;
			}
		}
		for (int i = 0; i < passengers.length(); i++) {
			JSONArray tickets = passengers.getJSONObject(i).getJSONArray("tickets");
			for (int j = 0; j < tickets.length(); j++) {
				if (sameFlight(tickets.getJSONObject(j), ticket) && seat.equals(tickets.getJSONObject(j).optString("seatNo"))) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean onMap(JSONObject ticket, String seat) throws JSONException {
		JSONObject map = seed.getJSONObject("checkIn").getJSONObject("seatMaps").getJSONObject(ticket.getString("flightNo"));
		char column = seat.charAt(seat.length() - 1);
		JSONArray rows = map.getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			if (seat.equals(rows.getInt(i) + "" + column) && column != '=' && map.getString("columns").indexOf(column) >= 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean sameFlight(JSONObject a, JSONObject b) throws JSONException {
		return a.getString("flightNo").equals(b.getString("flightNo")) && a.getInt("day") == b.getInt("day");
	}

	private static boolean matches(String asked, String value) {
		return asked == null || asked.isEmpty() || asked.equals(value);
	}

	private String orgId(JSONObject ticket) throws JSONException {
		return seed.getJSONObject("checkIn").getJSONObject("orgIds").getString(ticket.getString("airline"));
	}

	private static String date(JSONObject ticket) throws JSONException {
		return LocalDate.now().plusDays(ticket.getInt("day")).toString();
	}

	/** The seed city of the airport. */
	private JSONObject city(String airport) throws JSONException {
		JSONObject city = flights.city(airport);
		if (city == null) {
			throw new JSONException("no city has the airport " + airport);
		}
		return city;
	}
}
