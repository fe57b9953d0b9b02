// Stand-in for the travellers part of the backend: a member's frequent passengers (list, add or
// change, delete), the member's courtesy cards by state, and the frequent-flyer club's sign-in.
// The passengers and cards live in the member records (seed and memory), the club members in
// stubs/backend/seed.json.
package backend;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Travellers {

	private final JSONObject seed;
	private final Members members;
	private final AtomicInteger passengerIds = new AtomicInteger(20000);

	Travellers(JSONObject seed, Members members) {
		this.seed = seed;
		this.members = members;
	}

	void addRoutes(Map<String, Backend.Route> routes) {
		routes.put("/web/phone/member/passenger/list.jsp",
				params -> new JSONObject().put("passengerList", members.byId(params.get("memberId")).getJSONArray("passengers")));
		routes.put("/web/phone/member/passenger/update.jsp", this::update);
		routes.put("/web/phone/member/passenger/delete.jsp", params -> {
			JSONArray passengers = members.byId(params.get("memberId")).getJSONArray("passengers");
			passengers.remove(passenger(passengers, params.get("id")));
			return new JSONObject();
		});
		routes.put("/web/phone/active/coupon/personList.jsp", this::cards);
		routes.put("/3GPlusPlatform/User/SearchFfpMember.json", params -> {
			JSONArray club = seed.getJSONArray("clubMembers");
			for (int i = 0; i < club.length(); i++) {
				JSONObject member = club.getJSONObject(i);
				if (member.getString("cid").equals(params.get("cardNo")) && member.getString("psw").equals(params.get("psw"))) {
					JSONObject flyer = new JSONObject(member.toString());
					flyer.remove("psw");
					return new JSONObject().put("frequentFlyer", flyer);
				}
			}
			throw new Backend.Refusal("ERROR.FFP.LOGIN", "卡号或密码错误");
		});
	}

	/** Adds the passenger (no id) or changes the one of the id; success says "success". */
	private JSONObject update(Map<String, String> params) throws Exception {
		JSONArray passengers = members.byId(params.get("memberId")).getJSONArray("passengers");
		String id = params.get("id");
		JSONObject passenger;
		if (id == null || id.isEmpty()) {
			passenger = new JSONObject().put("id", "P" + passengerIds.incrementAndGet());
			passengers.put(passenger);
		} else {
			passenger = passengers.getJSONObject(passenger(passengers, id));
		}
		for (String key : new String[] { "name", "type", "certType", "certNo" }) {
			passenger.put(key, params.get(key));
		}
		return new JSONObject().put("result", Backend.result("", "success"));
	}

	private static int passenger(JSONArray passengers, String id) throws Exception {
		for (int i = 0; i < passengers.length(); i++) {
			if (passengers.getJSONObject(i).getString("id").equals(id)) {
				return i;
			}
		}
		throw new Backend.Refusal("ERROR.PASSENGER.ID", "乘机人不存在");
	}

	/** The member's cards: used, expired (dateEnd before today) and not used yet. */
	private JSONObject cards(Map<String, String> params) throws Exception {
		JSONArray unused = new JSONArray(), used = new JSONArray(), expired = new JSONArray();
		JSONArray cards = members.byId(params.get("memberId")).optJSONArray("coupons");
		for (int i = 0; cards != null && i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			JSONObject shown = new JSONObject().put("name", card.getString("name")).put("code", card.getString("id"))
					.put("price", card.getString("price")).put("dateStart", card.getString("startDate"))
					.put("dateEnd", card.getString("endDate")).put("rule", card.optString("rule"));
			(card.has("used") ? used : LocalDate.parse(card.getString("endDate").substring(0, 10)).isBefore(LocalDate.now())
					? expired : unused).put(shown);
		}
		return new JSONObject().put("nouseList", unused).put("useList", used).put("expiredList", expired);
	}
}
