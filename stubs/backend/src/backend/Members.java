// Stand-in for the member part of the backend: sign-in with an account or a third party's token,
// SMS codes, registration, password reset and change, and the member's data. The members of stubs/backend/seed.json and those added since are kept in
// memory. An SMS is not sent: its code is printed and kept in smsCodes, where the user (or a test)
// reads it.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Members {

	/** The last code sent to each mobile. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

	private final List<JSONObject> members = new CopyOnWriteArrayList<JSONObject>();
	private final SecureRandom random = new SecureRandom();

	Members(JSONObject seed) throws JSONException {
		JSONArray seeded = seed.getJSONArray("members");
		for (int i = 0; i < seeded.length(); i++) {
			members.add(new JSONObject(seeded.getJSONObject(i).toString()));
		}
	}

	void addRoutes(Map<String, Backend.Route> routes) {
		routes.put("/web/phone/member/login.jsp", this::login);
		routes.put("/web/phone/member/thirdLogin.jsp", this::thirdLogin);
		routes.put("/web/phone/sendValidaMsg.jsp", params -> sendCode(params.get("mobile")));
		routes.put("/web/phone/common/find_pwd.jsp", params -> sendCode(byAccount(params.get("account")).getString("mobile")));
		routes.put("/web/phone/register.jsp", this::register);
		routes.put("/web/phone/member/verCodeIsRight.jsp", params -> {
			checkCode(params.get("phone"), params.get("code"));
			return new JSONObject();
		});
		routes.put("/web/phone/member/get_password.jsp", this::resetPassword);
		routes.put("/web/phone/member/member_info_search.jsp", params -> info(byId(params.get("memberId"))));
		routes.put("/web/phone/member/member_info_update.jsp", this::updateInfo);
		routes.put("/web/phone/member/member_password_update.jsp", this::changePassword);
	}

	private JSONObject login(Map<String, String> params) throws Exception {
		JSONObject member = byAccount(params.get("account"));
		if (!member.getString("password").equals(params.get("pwd"))) {
			throw new Backend.Refusal("ERROR.LOGIN.PASSWORD", "密码错误");
		}
		return signedIn(member);
	}

	/**
	 * The member of the party (source) and its user id, made on the first sign-in. The user id is openId, but for
	 * Sina (android-flight-sina-v3.0), whose calls in the app send the user id as accessToken.
	 */
	private JSONObject thirdLogin(Map<String, String> params) throws Exception {
		String source = params.get("source");
		String userId = params.get("android-flight-sina-v3.0".equals(source) ? "accessToken" : "openId");
		if (isEmpty(params.get("accessToken")) || isEmpty(params.get("openId"))) {
			throw new Backend.Refusal("ERROR.LOGIN.THIRD", "第三方授权无效");
		}
		for (JSONObject member : members) {
			if (source.equals(member.optString("source")) && userId.equals(member.optString("openId"))) {
				return signedIn(member);
			}
		}
		JSONObject member = newMember("", "").put("memberCode", userId).put("source", source).put("openId", userId);
		return signedIn(member);
	}

	/** plain: Base64 of account=..&pwd=..&..&yzCode=.., the code being the last one sent to the account. */
	private JSONObject register(Map<String, String> params) throws Exception {
		Map<String, String> form = Backend.params(new String(Base64.getDecoder().decode(params.get("plain")),
				StandardCharsets.UTF_8));
		String account = form.get("account");
		checkCode(account, form.get("yzCode"));
		for (JSONObject member : members) {
			if (account.equals(member.optString("account"))) {
				throw new Backend.Refusal("ERROR.REGISTER.ACCOUNT", "该手机号已注册");
			}
		}
		if (isEmpty(form.get("pwd"))) {
			throw new Backend.Refusal("ERROR.REGISTER.PASSWORD", "密码为空");
		}
		return signedIn(newMember(account, form.get("pwd")));
	}

	private JSONObject resetPassword(Map<String, String> params) throws Exception {
		checkCode(params.get("phone"), params.get("code"));
		String password = params.get("newpassword");
		if (isEmpty(password) || !password.equals(params.get("confirmpassword"))) {
			throw new Backend.Refusal("ERROR.PASSWORD.NEW", "新密码有误");
		}
		byAccount(params.get("phone")).put("password", password);
		return new JSONObject();
	}

	private JSONObject updateInfo(Map<String, String> params) throws Exception {
		JSONObject member = byId(params.get("memberId"));
		member.put("name", params.get("name")).put("sex", "0".equals(params.get("sex")) ? "男" : "女")
				.put("addr", params.get("addr"));
		return info(member);
	}

	private JSONObject changePassword(Map<String, String> params) throws Exception {
		JSONObject member = byId(params.get("memberId"));
		if (!member.getString("password").equals(params.get("oldPassword"))) {
			throw new Backend.Refusal("ERROR.PASSWORD.OLD", "原密码错误");
		}
		if (isEmpty(params.get("newPassword"))) {
			throw new Backend.Refusal("ERROR.PASSWORD.NEW", "新密码有误");
		}
		member.put("password", params.get("newPassword"));
		return new JSONObject();
	}

	private JSONObject sendCode(String mobile) throws Exception {
		if (isEmpty(mobile)) {
			throw new Backend.Refusal("ERROR.SMS.MOBILE", "手机号为空");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS " + mobile + ": " + code);
		return new JSONObject();
	}

	private void checkCode(String mobile, String code) throws Backend.Refusal {
		if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
			throw new Backend.Refusal("ERROR.SMS.CODE", "验证码错误");
		}
	}

	private JSONObject newMember(String account, String password) throws JSONException {
		String memberId = String.valueOf(100001 + members.size());
		JSONObject member = new JSONObject().put("memberId", memberId).put("memberCode", "MF" + memberId)
				.put("account", account).put("password", password).put("mobile", account).put("name", "")
				.put("email", "").put("sex", "").put("balance", "0.00").put("addr", "").put("totalGoldNum", "0")
				.put("totalSilverNum", "0").put("passengers", new JSONArray());
		members.add(member);
		return member;
	}

	/** The member's token, made at the first sign-in. */
	private static JSONObject signedIn(JSONObject member) throws JSONException {
		if (!member.has("token")) {
			member.put("token", UUID.randomUUID().toString().replace("-", ""));
		}
		return new JSONObject().put("resultBean", new JSONObject().put("memberId", member.getString("memberId"))
				.put("memberCode", member.getString("memberCode")).put("token", member.getString("token"))
				.put("mobile", member.getString("mobile")));
	}

	private static JSONObject info(JSONObject member) throws JSONException {
		JSONObject bean = new JSONObject().put("memberid", member.getString("memberId"))
				.put("code", member.getString("memberCode")).put("account", member.getString("balance"));
		for (String key : new String[] { "name", "email", "sex", "mobile", "addr", "totalGoldNum", "totalSilverNum" }) {
			bean.put(key, member.getString(key));
		}
		return new JSONObject().put("resultBean", bean);
	}

	private JSONObject byAccount(String account) throws Backend.Refusal {
		for (JSONObject member : members) {
			if (member.optString("account").equals(account) && !isEmpty(account)) {
				return member;
			}
		}
		throw new Backend.Refusal("ERROR.MEMBER.ACCOUNT", "账号不存在");
	}

	JSONObject byId(String memberId) throws Backend.Refusal {
		for (JSONObject member : members) {
			if (member.optString("memberId").equals(memberId)) {
				return member;
			}
		}
		throw new Backend.Refusal("ERROR.MEMBER.ID", "会员不存在");
	}

	private static boolean isEmpty(String text) {
		return text == null || text.length() == 0 || "null".equals(text);
	}
}
