/*
 * Copies memberId, memberCode, token and mobile from the reply's resultBean object into a new
 * LoginRegeist.
 */
package response;

import models.LoginRegeist;

import org.json.JSONException;
import org.json.JSONObject;

/** The member a sign-in or registration gives, in resultBean. */
public class LoginRegeistResponse extends Response {

	public LoginRegeist loginRegeist;

	@Override
	public void parse(JSONObject json) {
		// Made before reading, so after a missing field loginRegeist is non-null with only the
		// fields before it filled, and exception holds the error.
		loginRegeist = new LoginRegeist();
		try {
			JSONObject bean = json.getJSONObject("resultBean");
			loginRegeist.memberId = bean.getString("memberId");
			loginRegeist.memberCode = bean.getString("memberCode");
			loginRegeist.token = bean.getString("token");
			loginRegeist.mobile = bean.getString("mobile");
		} catch (JSONException e) {
			this.exception = e;
			e.printStackTrace();
		}
	}
}
