/*
 * Builds one PersonalCenterData from the reply's "resultBean" object by copying ten string fields
 * into it. Each read looks up resultBean again, so a missing resultBean or key stops parsing at
 * that point.
 */
package response;

import models.PersonalCenterData;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterResponse extends Response {

	public PersonalCenterData personalCenter;

	public void parse(JSONObject json) {
		personalCenter = new PersonalCenterData();
		try {
			personalCenter.memberid = json.getJSONObject("resultBean")
					.getString("memberid");
			personalCenter.code = json.getJSONObject("resultBean").getString(
					"code");
			personalCenter.name = json.getJSONObject("resultBean").getString(
					"name");
			personalCenter.email = json.getJSONObject("resultBean").getString(
					"email");
			personalCenter.sex = json.getJSONObject("resultBean").getString(
					"sex");
			personalCenter.account = json.getJSONObject("resultBean").getString(
					"account");
			personalCenter.mobile = json.getJSONObject("resultBean").getString(
					"mobile");
			personalCenter.addr = json.getJSONObject("resultBean").getString(
					"addr");
			// xlgb and xlyb are filled from the keys totalGoldNum and totalSilverNum.
			personalCenter.xlgb = json.getJSONObject("resultBean").getString(
					"totalGoldNum");
			personalCenter.xlyb = json.getJSONObject("resultBean").getString(
					"totalSilverNum");

		} catch (JSONException e) {
			// Fields read before the failing key stay set and the rest keep their defaults; the
			// exception is only printed, never stored in exception.
			e.printStackTrace();
		}
	}

}
