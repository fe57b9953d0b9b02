package response;

import org.json.JSONObject;

/** The reply of the update check: where the newer version is downloaded. */
public class CheckUpdataResponse extends Response {

	public String downloadURL;

	@Override
	public void parse(JSONObject json) {
		downloadURL = json.optString("downloadURL", null);
	}
}
