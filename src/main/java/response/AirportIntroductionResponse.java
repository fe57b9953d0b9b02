package response;

import org.json.JSONException;
import org.json.JSONObject;

/** An airport's name and the text that introduces it. */
public class AirportIntroductionResponse extends Response {

	public String airportName;
	public String introduction;

	@Override
	public void parse(JSONObject json) {
		try {
			airportName = json.getString("airportName");
			introduction = json.getString("introduction");
		} catch (JSONException e) {
			this.exception = e;
			e.printStackTrace();
		}
	}
}
