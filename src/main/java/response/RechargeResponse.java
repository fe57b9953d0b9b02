/*
 * Copies the reply's "success" value as a string; if that value is missing, recharge stays null.
 */
package response;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeResponse extends Response {

	public String recharge;

	public void parse(JSONObject json) {

		try {

			recharge = json.getString("success");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
