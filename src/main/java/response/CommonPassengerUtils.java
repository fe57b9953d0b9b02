/*
 * Builds POST parameter lists for the list, update and delete pages under one base path and hands
 * each to HttpUtils.getString with the caller's handler, which then receives the reply.
 * strToCommonPassengerList turns a list reply into CommonPassenger objects. Two patterns check
 * names and passport numbers, and isLogin reads the sign-in flag from the private "login"
 * preferences.
 */
package response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import models.CommonPassenger;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;

import app.HttpUtils;

/**
 * The signed-in member's frequent passengers on the server. Replies reach the handler as
 * HttpUtils.getString gives them (3 with the reply text, 4 on failure).
 */
public class CommonPassengerUtils {

	private static final String URL = HttpUtils.SECURE_BASE_URL + "/web/phone/member/passenger/";
	/**
	 * Matches either 2 to 20 characters from the CJK range or the middle dot, or letters, a slash,
	 * then letters and spaces, such as "AB/CD EF". matches() requires the whole string to fit.
	 */
	private static final Pattern NAME = Pattern.compile("[\u4e00-\u9fa5·]{2,20}|[A-Za-z]+/[A-Za-z ]+");
	/**
	 * Letters and digits only, 5 to 15 of them; a space or dash fails.
	 */
	private static final Pattern PASSPORT = Pattern.compile("[A-Za-z0-9]{5,15}");

	public static boolean isLogin(Context context) {
		// Gives false when the flag was never written.
		return context.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("isLogin", false);
	}

	public static void getCommonPassengersFromNet(String memberId, String sign, String source, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("source", source));
		HttpUtils.getString(URL + "list.jsp", params, HttpUtils.METHOD_POST, handler);
	}

	/** The passengers of a list reply; an empty list when it has none or cannot be read. */
	public static List<CommonPassenger> strToCommonPassengerList(String json) {
		List<CommonPassenger> passengers = new ArrayList<CommonPassenger>();
		try {
			// A reply without passengerList, or one that is not JSON, goes to the catch and yields
			// an empty list.
			JSONArray items = new JSONObject(json).getJSONArray("passengerList");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				CommonPassenger passenger = new CommonPassenger();
				// getString throws on a missing field, so one incomplete item ends the loop and
				// the list keeps only the items before it.
				passenger.id = item.getString("id");
				passenger.name = item.getString("name");
				passenger.type = item.getString("type");
				passenger.certType = item.getString("certType");
				passenger.certNo = item.getString("certNo");
				passengers.add(passenger);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return passengers;
	}

	/** Saves a passenger: a new one when id is null or empty, else the one of the id. */
	public static void updateToNet(String memberId, String token, String memberCode, String sign, String hwId,
			String id, String name, String type, String certType, String certNo, String source, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("memberCode", memberCode));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("hwId", hwId));
		// A null id is sent as an empty string, so the parameter is always present.
		params.add(new BasicNameValuePair("id", id == null ? "" : id));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("certType", certType));
		params.add(new BasicNameValuePair("certNo", certNo));
		params.add(new BasicNameValuePair("source", source));
		HttpUtils.getString(URL + "update.jsp", params, HttpUtils.METHOD_POST, handler);
	}

	public static void deleteFromNet(String memberId, String sign, String hwId, String id, String source,
			Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("hwId", hwId));
		// The id is sent as given, with no null check.
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("source", source));
		HttpUtils.getString(URL + "delete.jsp", params, HttpUtils.METHOD_POST, handler);
	}

	/** A Chinese name of 2 to 20 characters, or an English one written SURNAME/GIVEN NAMES. */
	public static boolean validateName(String name) {
		// The name is trimmed first, so spaces around it are accepted; a null name throws
		// NullPointerException.
		return NAME.matcher(name.trim()).matches();
	}

	/** 5 to 15 letters and digits. */
	public static boolean checkPassportNo(String passportNo) {
		// Unlike validateName this does not trim, so a leading or trailing space makes the number
		// fail.
		return PASSPORT.matcher(passportNo).matches();
	}
}
