// Stand-in for the payment part of the backend: what the card, bank and Alipay payments of an
// unpaid order need (a trade number, the bank's command, a signature, the ICBC serial), the pages
// the bank and Alipay web payments show, and the travel-card recharge of a member's balance. The
// payment services themselves are not rebuilt: no payment here ever completes, each page and ICBC
// answer says the order is unpaid. The travel cards are the seed's; a used one is kept in memory.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Payments {

	private final JSONArray cards;
	private final Booking booking;
	private final Members members;
	/** The ICBC serial numbers given out. */
	private final Set<String> icbcSerials = ConcurrentHashMap.newKeySet();

	Payments(JSONObject seed, Booking booking, Members members) throws JSONException {
		this.cards = new JSONArray(seed.getJSONArray("travelCards").toString());
		this.booking = booking;
		this.members = members;
	}

	void addRoutes(Map<String, Backend.Route> routes) {
		routes.put("/web/phone/pay/fPhonePay.jsp", this::pay);
		routes.put("/ALIWAPPaymentServlet", params -> unpaidPage(params.get("orderNum")));
		routes.put("/cmbPay.jsp", params -> unpaidPage("F" + params.get("BillNo")));
		routes.put("/web/phone/pay/fPhonePaySign.jsp", params -> new JSONObject().put("sign", Base64.getEncoder()
				.encodeToString(MessageDigest.getInstance("SHA-256").digest(
						URLDecoder.decode(params.get("plain"), "UTF-8").getBytes(StandardCharsets.UTF_8)))));
		routes.put("/EPayICBCWapTradeServlet", this::icbc);
		routes.put("/EPayICBCWapTradeAgainServlet", params -> {
			throw icbcSerials.contains(params.get("paySerialNo")) ? new Backend.Refusal("ERROR.ICBC.UNPAID", "未支付")
					: new Backend.Refusal("ERROR.ICBC.SERIAL", "流水号不存在");
		});
		routes.put("/web/phone/pay/fPhoneRechargeWish.jsp", this::recharge);
	}

	/** By payType: umpay a trade number (text), cmbpay the bank's command, spdbwappay the bank's page. */
	private Object pay(Map<String, String> params) throws Exception {
		JSONObject order;
		try {
			order = booking.order(params.get("orderCode"));
		} catch (Backend.Refusal refusal) {
			if ("cmbpay".equals(params.get("payType"))) {
				throw refusal;
			}
			return "umpay".equals(params.get("payType")) ? "" : unpaidPage(params.get("orderCode"));
		}
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if ("umpay".equals(params.get("payType"))) {
			return "UM" + order.getString("code") + today;
		}
		if ("cmbpay".equals(params.get("payType"))) {
			return new JSONObject().put("PostUrl", "http://pay.example/cmbPay.jsp?").put("MfcISAPICommand", "PrePayWAP")
					.put("MerchantCode", "CMB0001").put("Date", today)
					.put("BillNo", order.getString("code").substring(1)).put("BranchID", "0755").put("CoNo", "000001")
					.put("MerchantPara", order.getString("code")).put("Amount", order.getString("actualMoney"))
					.put("MerchantUrl", "http://eai.travel.example/web/phone/pay/cmbNotify.jsp");
		}
		return unpaidPage(order.getString("code"));
	}

	private String unpaidPage(String code) throws Exception {
		JSONObject order;
		try {
			order = booking.order(code);
		} catch (Backend.Refusal refusal) {
			return "<html><body><p>订单不存在</p></body></html>";
		}
		return "<html><body><p>订单 " + order.getString("code") + "</p><p>应付 ￥" + order.getString("actualMoney")
				+ "</p><p>未支付</p></body></html>";
	}

	/** Starts an ICBC payment: its dates and serial numbers, kept for the second step. */
	private JSONObject icbc(Map<String, String> params) throws Exception {
		JSONObject order = booking.order(params.get("orderNum"));
		if (params.get("mobile") == null || !params.get("mobile").matches("\\d{11}")) {
			throw new Backend.Refusal("ERROR.ICBC.MOBILE", "手机号有误");
		}
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String serial = "ICBC" + order.getString("code") + (icbcSerials.size() + 1);
		icbcSerials.add(serial);
		return new JSONObject().put("tranDate", today).put("signDate", today).put("paySerialNo", serial)
				.put("fSeqno", "SEQ" + serial).put("orderNo", order.getString("code"));
	}

	/** A travel card adds its value to the member's balance once; its password is checked in the sign. */
	private JSONObject recharge(Map<String, String> params) throws Exception {
		JSONObject member = members.byId(params.get("memberId"));
		for (int i = 0; i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			String sign = md5(member.getString("memberId") + card.getString("password") + card.getString("cardNo")
					+ "android" + member.optString("token"));
			if (card.getString("cardNo").equals(params.get("cardNo")) && sign.equals(params.get("sign"))) {
				if (card.has("used")) {
					throw new Backend.Refusal("ERROR.RECHARGE.USED", "该卡已使用");
				}
				card.put("used", true);
				member.put("balance", String.valueOf(member.getInt("balance") + card.getInt("value")));
				return new JSONObject().put("success", "充值成功" + card.getInt("value") + "元");
			}
		}
		throw new Backend.Refusal("ERROR.RECHARGE.CARD", "卡号或密码错误");
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
