// Stand-in for the low-price alert part of the backend: adding an alert for a route, the alerts of a
// device or a member with the seed flights' fares in their dates at or below their discount, and
// deleting one. The seed's alerts and those added since are kept in memory.
package backend;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Alerts {

	private final JSONObject seed;
	private final Flights flights;
	private final List<JSONObject> alerts = new CopyOnWriteArrayList<JSONObject>();

	Alerts(JSONObject seed, Flights flights) throws JSONException {
		this.seed = seed;
		this.flights = flights;
		JSONArray seeded = seed.getJSONArray("alerts");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject alert = new JSONObject(seeded.getJSONObject(i).toString());
			alerts.add(alert.put("startDate", LocalDate.now().plusDays(alert.getInt("firstDay")).toString())
					.put("endDate", LocalDate.now().plusDays(alert.getInt("lastDay")).toString()));
		}
	}

	void addRoutes(Map<String, Backend.Route> routes) {
		routes.put("/api/preBook/add.json", params -> {
			if (params.get("mobile") == null || params.get("mobile").isEmpty()) {
				throw new Backend.Refusal("ERROR.PREBOOK.MOBILE", "请输入手机号");
			}
			JSONObject alert = new JSONObject().put("code", "PB" + (10001 + alerts.size()));
			for (String key : new String[] { "memberId", "hwId", "dpt", "arr", "startDate", "endDate", "discount", "mobile" }) {
				alert.put(key, params.containsKey(key) ? params.get(key) : "");
			}
			alerts.add(alert);
			return new JSONObject();
		});
		routes.put("/api/preBook/list.json", this::list);
		routes.put("/api/preBook/delete.json", params -> {
			for (JSONObject alert : alerts) {
				if (alert.getString("code").equals(params.get("code"))) {
					alerts.remove(alert);
					return new JSONObject();
				}
			}
			throw new Backend.Refusal("ERROR.PREBOOK.CODE", "预约不存在");
		});
	}

	/** The alerts of the device (hwId) or of the member, each with the fares it asks for. */
	private JSONObject list(Map<String, String> params) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject alert : alerts) {
			String memberId = params.get("memberId");
			if (alert.getString("hwId").equals(params.get("hwId"))
					|| memberId != null && !memberId.isEmpty() && alert.getString("memberId").equals(memberId)) {
				JSONObject listed = new JSONObject().put("code", alert.getString("code"))
						.put("dptCN", flights.airport(alert.getString("dpt"))).put("arrCN", flights.airport(alert.getString("arr")))
						.put("discount", alert.getString("discount")).put("startDate", alert.getString("startDate"))
						.put("endDate", alert.getString("endDate"));
				JSONArray fares = fares(alert);
				list.put(fares.length() == 0 ? listed : listed.put("flightList", fares));
			}
		}
		return new JSONObject().put("preBookList", list);
	}

	/** The fares with seats from dpt to arr on the alert's days at or below its discount. */
	private JSONArray fares(JSONObject alert) throws JSONException {
		JSONArray fares = new JSONArray();
		LocalDate last = LocalDate.parse(alert.getString("endDate"));
		JSONArray flights = seed.getJSONArray("flights");
		for (LocalDate day = LocalDate.parse(alert.getString("startDate")); !day.isAfter(last); day = day.plusDays(1)) {
			for (int i = 0; i < flights.length(); i++) {
				JSONObject flight = flights.getJSONObject(i);
				if (!flight.getString("departureAirportID").equals(alert.getString("dpt"))
						|| !flight.getString("arrivalAirportID").equals(alert.getString("arr"))) {
					continue;
				}
				JSONArray cabins = flight.getJSONArray("cabins");
				for (int j = 0; j < cabins.length(); j++) {
					JSONObject cabin = cabins.getJSONObject(j);
					if (cabin.getInt("seats") > 0 && cabin.getDouble("discount") <= alert.getDouble("discount")) {
						fares.put(new JSONObject().put("startDate", day.toString())
								.put("discount", cabin.getString("discount"))
								.put("price", String.valueOf(Flights.price(flight, cabin.getDouble("discount")))));
					}
				}
			}
		}
		return fares;
	}
}
