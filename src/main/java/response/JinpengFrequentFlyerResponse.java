package response;

import org.json.JSONObject;

/**
 * A reply whose callers read the fields they need from the JSON themselves: CommonParser checks
 * its result, and there is nothing more to parse here.
 */
public class JinpengFrequentFlyerResponse extends Response {

	@Override
	public void parse(JSONObject json) {
	}
}
