// Stand-in for the booking part of the backend: the cities an itinerary can be mailed to, the
// activity and coupons for an order, booking it, the silver, coupons and balance it can be paid
// with, paying with them, activating a coupon, and an order's detail and count. The total of an
// order is the seed flights' fares and fees, 20 an insurance a leg and the mail fee (10 in the city
// of code 010, else 20). Orders are kept in memory; a member's silver (totalSilverNum), gold
// (totalGoldNum), balance and coupons are spent from the member's record.
package backend;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Booking {

	/** sts, stsCh, paySts, payStsCh of an unpaid, a paid and a cancelled order. */
	private static final String[][] STATES = { { "00", "待支付", "00", "未支付" }, { "02", "已出票", "02", "已支付" },
			{ "04", "已取消", "00", "未支付" } };

	private final JSONObject seed;
	private final Flights flights;
	private final Members members;
	private final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();
	/** Coupon codes not yet bound to a member. */
	private final JSONArray couponCodes;

	Booking(JSONObject seed, Flights flights, Members members) throws JSONException {
		this.seed = seed;
		this.flights = flights;
		this.members = members;
		couponCodes = new JSONArray(seed.getJSONArray("couponCodes").toString());
		JSONArray seeded = seed.getJSONArray("orders");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject item = seeded.getJSONObject(i);
			JSONObject flight = flights.flight(item.getString("flightID"), item.getString("from"), item.getString("to"));
			JSONObject go = leg(flight, cabin(flight, item.getString("cabinCode")), LocalDate.now().plusDays(item.getInt("days")),
					item.getJSONArray("passengers"), "go");
			orders.add(new JSONObject(item.toString()).put("go", go).put("totalMoney", go.getInt("money"))
					.put("actualMoney", "00".equals(item.getString("sts")) ? go.getInt("money") : 0)
					.put("itinerary", new JSONObject().put("deliveryType", "0"))
					.put("createDate", time(System.currentTimeMillis() - item.getInt("createdDaysAgo") * 86400000L)));
		}
	}

	void addRoutes(Map<String, Backend.Route> routes) {
		routes.put("/web/phone/prod/flight/allCitySearch.jsp",
				params -> new JSONObject().put("cities", seed.getJSONArray("itineraryCities")));
		routes.put("/web/phone/order/flight/account.jsp", this::account);
		routes.put("/web/phone/order/flight/flightBooking.jsp", this::book);
		routes.put("/web/phone/pay/getXlbAndCoupon.jsp", this::silverAndCoupons);
		routes.put("/web/phone/pay/getAccount.jsp", this::balances);
		routes.put("/web/phone/member/yzPayPassword.jsp", params -> {
			checkPayPassword(members.byId(params.get("memberId")), params.get("payPassword"));
			return new JSONObject();
		});
		routes.put("/web/phone/pay/netPhonePay.jsp", this::pay);
		routes.put("/web/phone/active/coupon/activation.jsp", this::activate);
		routes.put("/web/phone/order/flight/orderFlightDetail.jsp", params -> detail(allowed(params)));
		routes.put("/web/phone/order/flight/orderFlightSearch.jsp", this::orderList);
		routes.put("/web/phone/order/flight/fOrderCancel.jsp", params -> {
			JSONObject order = allowed(params);
			if (!"00".equals(order.getString("sts"))) {
				throw new Backend.Refusal("ERROR.ORDER.CANCEL", "该订单不能取消");
			}
			order.put("sts", "04").put("actualMoney", 0);
			return new JSONObject();
		});
	}

	/** The member's orders, a page of them, and the count of the unpaid ones. */
	private JSONObject orderList(Map<String, String> params) throws Exception {
		members.byId(params.get("memberId"));
		JSONArray list = new JSONArray();
		int count = 0;
		for (JSONObject order : orders) {
			if (order.getString("memberId").equals(params.get("memberId"))) {
				count += "00".equals(order.getString("sts")) ? 1 : 0;
				list.put(listed(order));
			}
		}
		int rows = Integer.parseInt(params.get("rowsOfPage"));
		int first = (Integer.parseInt(params.get("currentPage")) - 1) * rows;
		JSONArray page = new JSONArray();
		for (int i = first; i < list.length() && i < first + rows; i++) {
			page.put(list.get(i));
		}
		return new JSONObject().put("fOrderList", page).put("count", count);
	}

	private JSONObject listed(JSONObject order) throws JSONException {
		JSONObject go = order.getJSONObject("go");
		JSONObject back = order.optJSONObject("return");
		JSONObject flight = go.getJSONObject("flight");
		JSONObject listed = state(new JSONObject(), order.getString("sts")).put("orderId", order.getString("orderId"))
				.put("code", order.getString("code")).put("totalMoney", order.getString("totalMoney"))
				.put("createTime", order.getString("createDate")).put("depAirportCode", flight.getString("departureAirportID"))
				.put("arrAirportCode", flight.getString("arrivalAirportID")).put("rmk", "")
				.put("type", back == null ? "0" : "1").put("flightNo", flight.getString("flightID"))
				.put("airlineCorp", flight.getString("companyCode")).put("modifyOrderId", "").put("consumptionType", "")
				.put("depDate", go.getString("date") + " " + flight.getString("departureTime") + ":00");
		for (String key : new String[] { "bdepAirportCode", "barrAirportCode", "bflightNo", "bairlineCorp" }) {
			listed.put(key, "");
		}
		if (back != null) {
			JSONObject flightBack = back.getJSONObject("flight");
			listed.put("bdepAirportCode", flightBack.getString("departureAirportID"))
					.put("barrAirportCode", flightBack.getString("arrivalAirportID"))
					.put("bflightNo", flightBack.getString("flightID")).put("bairlineCorp", flightBack.getString("companyCode"));
		}
		return listed;
	}

	private static JSONObject state(JSONObject target, String sts) throws JSONException {
		for (String[] state : STATES) {
			if (state[0].equals(sts)) {
				target.put("sts", state[0]).put("stsCh", state[1]).put("paySts", state[2]).put("payStsCh", state[3]);
			}
		}
		return target;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** The activity the order price reaches, and the member's coupons. */
	private JSONObject account(Map<String, String> params) throws Exception {
		JSONObject member = members.byId(params.get("memberId"));
		JSONArray activities = new JSONArray();
		JSONObject activity = seed.getJSONObject("activity");
		if (activity.getDouble("minimum") <= Double.parseDouble(params.get("orderPrice"))) {
			activities.put(new JSONObject().put("prodGift", new JSONObject().put("name", activity.getString("name"))));
		}
		JSONArray coupons = new JSONArray();
		for (JSONObject coupon : coupons(member)) {
			coupons.put(new JSONObject(coupon.toString()).put("price", coupon.getString("price")));
		}
		return new JSONObject().put("prodActiveList", activities).put("captchaList", coupons);
	}

	private JSONObject book(Map<String, String> params) throws Exception {
		String memberId = params.get("memberId");
		if (!isEmpty(memberId)) {
			members.byId(memberId);
		}
		JSONArray passengers = new JSONArray();
		for (int j = 0; params.containsKey("flightPassengerVoList[" + j + "].flightPassengerVo.name"); j++) {
			String prefix = "flightPassengerVoList[" + j + "].flightPassengerVo.";
			passengers.put(new JSONObject().put("name", params.get(prefix + "name"))
					.put("certNo", params.get(prefix + "certNo")).put("certType", params.get(prefix + "certType"))
					.put("type", params.get(prefix + "type")).put("go", "1".equals(params.get(prefix + "goInsuranceNum")))
					.put("return", "1".equals(params.get(prefix + "returnInsuranceNum"))));
		}
		if (passengers.length() == 0) {
			throw new Backend.Refusal("ERROR.BOOKING.PASSENGER", "没有乘机人");
		}
		JSONObject go = leg(params, "bookingGoFlightVo.", passengers, "go");
		JSONObject back = params.containsKey("bookingReturnFlightVo.flightNo")
				? leg(params, "bookingReturnFlightVo.", passengers, "return") : null;
		int total = go.getInt("money") + (back == null ? 0 : back.getInt("money"));
		JSONObject itinerary = new JSONObject().put("deliveryType", params.get("flightItineraryVo.deliveryType"));
		if ("1".equals(itinerary.getString("deliveryType"))) {
			itinerary.put("catchUser", params.get("flightItineraryVo.catchUser"))
					.put("mobile", params.get("flightItineraryVo.mobile"))
					.put("address", params.get("flightItineraryVo.address"));
			total += "010".equals(params.get("flightItineraryVo.city")) ? 10 : 20;
		}
		String orderId = String.valueOf(500001 + orders.size());
		JSONObject order = new JSONObject().put("orderId", orderId).put("code", "F" + orderId)
				.put("memberId", isEmpty(memberId) ? "" : memberId).put("go", go).put("return", back)
				.put("passengers", passengers).put("itinerary", itinerary)
				.put("contact", new JSONObject().put("name", params.get("flightContactVo.name"))
						.put("phone", params.get("flightContactVo.mobile")))
				.put("totalMoney", total).put("actualMoney", total).put("sts", "00")
				.put("createDate", time(System.currentTimeMillis()));
		orders.add(order);
		return new JSONObject().put("code", order.getString("code")).put("orderId", orderId)
				.put("memberId", order.getString("memberId")).put("allTotalMoney", String.valueOf(total))
				.put("actualMoney", String.valueOf(total)).put("password", order.getJSONObject("contact").getString("phone"));
	}

	/** One leg of a booking: the flight, cabin and day asked, with what its passengers pay. */
	private JSONObject leg(Map<String, String> params, String prefix, JSONArray passengers, String insurance)
			throws Exception {
		JSONObject flight = flights.flight(params.get(prefix + "airlineCompanyCode") + params.get(prefix + "flightNo"),
				params.get(prefix + "departureAirportCode"), params.get(prefix + "arrivalAirportCode"));
		JSONObject cabin = cabin(flight, params.get(prefix + "cabinCode"));
		String[] day = String.valueOf(params.get(prefix + "departureDateStr")).split("-");
		if (cabin == null || day.length != 3) {
			throw new Backend.Refusal("ERROR.BOOKING.FLIGHT", "航班或舱位不存在");
		}
		LocalDate date;
		try {
			date = LocalDate.of(Integer.parseInt(day[0]), Integer.parseInt(day[1]), Integer.parseInt(day[2]));
		} catch (RuntimeException e) {
			throw new Backend.Refusal("ERROR.BOOKING.FLIGHT", "航班日期有误");
		}
		int seats = cabin.getInt("seats");
		if (seats <= 9 && passengers.length() > seats) {
			throw new Backend.Refusal("ERROR.BOOKING.SEAT", "余票不足");
		}
		return leg(flight, cabin, date, passengers, insurance);
	}

	private static JSONObject cabin(JSONObject flight, String code) throws JSONException {
		for (int i = 0; flight != null && i < flight.getJSONArray("cabins").length(); i++) {
			if (flight.getJSONArray("cabins").getJSONObject(i).getString("cabinCode").equals(code)) {
				return flight.getJSONArray("cabins").getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject leg(JSONObject flight, JSONObject cabin, LocalDate date, JSONArray passengers, String insurance)
			throws JSONException {
		JSONObject fees = seed.getJSONObject("fees");
		int money = 0;
		for (int j = 0; j < passengers.length(); j++) {
			JSONObject passenger = passengers.getJSONObject(j);
			boolean adult = "01".equals(passenger.getString("type"));
			money += adult ? Flights.price(flight, cabin.getDouble("discount")) + fees.getInt("constructionFee")
					+ fees.getInt("adultBaf")
					: Flights.price(flight, 5) + fees.getInt("childConstructionFee") + fees.getInt("childBaf");
			money += passenger.optBoolean(insurance) ? 20 : 0;
		}
		return new JSONObject().put("flight", flight).put("cabin", cabin).put("date", date.toString()).put("money", money);
	}

	/** The silver and coupons a member can spend on the order; a guest has none. */
	private JSONObject silverAndCoupons(Map<String, String> params) throws Exception {
		JSONObject order = unpaid(params.get("orderCode"));
		int silver = 0;
		JSONArray couponList = new JSONArray();
		if (!order.getString("memberId").isEmpty()) {
			JSONObject member = members.byId(params.get("memberId"));
			silver = Math.min(member.getInt("totalSilverNum"), order.getInt("actualMoney"));
			for (JSONObject coupon : coupons(member)) {
				couponList.put(new JSONObject().put("code", coupon.getString("id")).put("name", coupon.getString("name"))
						.put("price", coupon.getString("price")).put("startDate", coupon.getString("startDate"))
						.put("endDate", coupon.getString("endDate")).put("orderCode", order.getString("code"))
						.put("prodType", "01"));
			}
		}
		return new JSONObject().put("hasRight", "0").put("xlbAmount", String.valueOf(silver))
				.put("xlbOrderDetail", new JSONArray().put(new JSONObject().put("amount", String.valueOf(silver))))
				.put("couponList", couponList);
	}

	/** The member's gold, balance, silver and coupon total; a guest's are 0. */
	private JSONObject balances(Map<String, String> params) throws Exception {
		JSONObject order = unpaid(params.get("orderCode"));
		int gold = 0, balance = 0, silver = 0, coupons = 0;
		if (!order.getString("memberId").isEmpty()) {
			JSONObject member = members.byId(params.get("memberId"));
			gold = member.getInt("totalGoldNum");
			balance = member.getInt("balance");
			silver = member.getInt("totalSilverNum");
			for (JSONObject coupon : coupons(member)) {
				coupons += coupon.getInt("price");
			}
		}
		return new JSONObject().put("Balance_G", String.valueOf(gold)).put("Balance_P", String.valueOf(balance))
				.put("Balance_S", String.valueOf(silver)).put("Balance_C", String.valueOf(coupons));
	}

	/**
	 * Pays what it can of the order: a coupon (then used up) or the usable silver, and with the
	 * right pay password the balance and gold offered for it (balanceP, then balanceG).
	 */
	private JSONObject pay(Map<String, String> params) throws Exception {
		JSONObject order = unpaid(params.get("orderCode"));
		int due = order.getInt("actualMoney");
		boolean ownFunds = params.containsKey("coupons") || params.containsKey("payPassword")
				|| "1".equals(params.get("isUseXlbPay"));
		if (order.getString("memberId").isEmpty()) {
			if (ownFunds) {
				throw new Backend.Refusal("ERROR.PAY.MEMBER", "请先登录");
			}
			return new JSONObject().put("status", "needOtherPay").put("actualMoney", String.valueOf(due));
		}
		JSONObject member = members.byId(order.getString("memberId"));
		JSONObject coupon = null;
		if (params.containsKey("coupons")) {
			for (JSONObject owned : coupons(member)) {
				if (owned.getString("id").equals(params.get("coupons"))) {
					coupon = owned;
				}
			}
			if (coupon == null) {
				throw new Backend.Refusal("ERROR.PAY.COUPON", "优惠券无效或已使用");
			}
		}
		if (params.containsKey("payPassword")) {
			checkPayPassword(member, params.get("payPassword"));
		}
		if (coupon != null) {
			coupon.put("used", order.getString("code"));
			due -= Math.min(due, coupon.getInt("price"));
		}
		if ("1".equals(params.get("isUseXlbPay"))) {
			due -= spend(member, "totalSilverNum", member.getInt("totalSilverNum"), due);
		}
		if (params.containsKey("payPassword")) {
			due -= spend(member, "balance", parse(params.get("balanceP"), 0), due);
			due -= spend(member, "totalGoldNum", parse(params.get("balanceG"), 0), due);
		}
		order.put("actualMoney", due).put("sts", due == 0 ? "02" : "00");
		return new JSONObject().put("status", due == 0 ? "success" : "needOtherPay").put("actualMoney", String.valueOf(due));
	}

	/** Spends what is offered of the member's field (at most what is due and what the member has), and returns it. */
	private static int spend(JSONObject member, String field, int offered, int due) throws JSONException {
		int spent = Math.max(0, Math.min(due, Math.min(offered, member.getInt(field))));
		member.put(field, String.valueOf(member.getInt(field) - spent));
		return spent;
	}

	private static int parse(String amount, int otherwise) {
		try {
			return Integer.parseInt(amount);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static void checkPayPassword(JSONObject member, String payPassword) throws Exception {
		if (!member.optString("payPassword").equals(payPassword) || isEmpty(payPassword)) {
			throw new Backend.Refusal("ERROR.PAY.PASSWORD", "支付密码错误");
		}
	}

	/** Binds a coupon code no member has yet to the member. */
	private JSONObject activate(Map<String, String> params) throws Exception {
		JSONObject member = members.byId(params.get("memberId"));
		for (int i = 0; i < couponCodes.length(); i++) {
			if (couponCodes.getJSONObject(i).getString("id").equals(params.get("captcha"))) {
				if (!member.has("coupons")) {
					member.put("coupons", new JSONArray());
				}
				member.getJSONArray("coupons").put(couponCodes.remove(i));
				return new JSONObject();
			}
		}
		throw new Backend.Refusal("ERROR.COUPON.CODE", "优惠券无效");
	}

	/** The order, to its member, or to whoever gives its code or its contact's mobile. */
	private JSONObject allowed(Map<String, String> params) throws Exception {
		for (JSONObject order : orders) {
			if (order.getString("orderId").equals(params.get("orderId"))
					&& (!isEmpty(params.get("memberId")) && order.getString("memberId").equals(params.get("memberId"))
							|| order.getString("code").equals(params.get("checkCode"))
							|| order.getJSONObject("contact").getString("phone").equals(params.get("checkCode")))) {
				return order;
			}
		}
		throw new Backend.Refusal("ERROR.ORDER.ID", "订单不存在");
	}

	private JSONObject detail(JSONObject order) throws JSONException {
		JSONObject detail = state(new JSONObject(), order.getString("sts")).put("orderId", order.getString("orderId"))
				.put("code", order.getString("code")).put("actualMoney", order.getString("actualMoney"))
				.put("totalMoney", order.getString("totalMoney")).put("createDate", order.getString("createDate"))
				.put("contact", order.getJSONObject("contact"))
				.put("itinerary", order.getJSONObject("itinerary"))
				.put("outBookingFlight", flight(order.getJSONObject("go")));
		if (order.has("return")) {
			detail.put("inBookingFlight", flight(order.getJSONObject("return")));
		}
		JSONArray passengers = new JSONArray();
		JSONObject fees = seed.getJSONObject("fees");
		JSONObject go = order.getJSONObject("go");
		for (int j = 0; j < order.getJSONArray("passengers").length(); j++) {
			JSONObject passenger = order.getJSONArray("passengers").getJSONObject(j);
			boolean adult = "01".equals(passenger.getString("type"));
			passengers.put(new JSONObject(passenger.toString())
					.put("ticketPrice", adult ? Flights.price(go.getJSONObject("flight"), go.getJSONObject("cabin").getDouble("discount"))
							: Flights.price(go.getJSONObject("flight"), 5))
					.put("constructionPrice", fees.getString(adult ? "constructionFee" : "childConstructionFee"))
					.put("bafPrice", fees.getString(adult ? "adultBaf" : "childBaf"))
					.put("insurance", passenger.optBoolean("go") ? "20" : "0"));
		}
		return detail.put("flightPassenger", passengers);
	}

	private JSONObject flight(JSONObject leg) throws JSONException {
		JSONObject flight = leg.getJSONObject("flight");
		String code = flight.getString("companyCode");
		return new JSONObject().put("airlineCompanyCode", code).put("flightNo", flight.getString("flightID").substring(2))
				.put("airlineCompany", Flights.name(seed.getJSONArray("companies"), "code", code))
				.put("cabinCode", leg.getJSONObject("cabin").getString("cabinCode")).put("departureDate", leg.getString("date"))
				.put("departureTime", flight.getString("departureTime")).put("arrivalTime", flight.getString("arrivalTime"))
				.put("depAirportCN", flights.airport(flight.getString("departureAirportID")))
				.put("depCityCN", flights.airport(flight.getString("departureAirportID")))
				.put("arrAirportCN", flights.airport(flight.getString("arrivalAirportID")))
				.put("cabinRule", seed.getJSONObject("cabinRules").getString(leg.getJSONObject("cabin").getString("cabinCode")));
	}

	private JSONObject unpaid(String code) throws Exception {
		JSONObject order = order(code);
		if (!"00".equals(order.getString("sts"))) {
			throw new Backend.Refusal("ERROR.ORDER.STATE", "该订单" + state(new JSONObject(), order.getString("sts")).getString("stsCh"));
		}
		return order;
	}

	JSONObject order(String code) throws Exception {
		for (JSONObject order : orders) {
			if (order.getString("code").equals(code)) {
				return order;
			}
		}
		throw new Backend.Refusal("ERROR.ORDER.CODE", "订单不存在");
	}

	/** The member's coupons not used yet nor expired. */
	private static List<JSONObject> coupons(JSONObject member) throws JSONException {
		List<JSONObject> unused = new java.util.ArrayList<JSONObject>();
		JSONArray coupons = member.optJSONArray("coupons");
		for (int i = 0; coupons != null && i < coupons.length(); i++) {
			if (!coupons.getJSONObject(i).has("used") && !LocalDate.parse(
					coupons.getJSONObject(i).getString("endDate").substring(0, 10)).isBefore(LocalDate.now())) {
				unused.add(coupons.getJSONObject(i));
			}
		}
		return unused;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.length() == 0 || "null".equals(text);
	}
}
