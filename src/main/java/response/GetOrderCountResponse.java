package response;

import org.json.JSONObject;

/** The number of the member's unpaid orders. */
public class GetOrderCountResponse extends Response {

	public int count;

	@Override
	public void parse(JSONObject json) {
		count = json.optInt("count");
	}
}
