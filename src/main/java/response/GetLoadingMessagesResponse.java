/*
 * Hands the loadingMessages array to LoadingMessages to read. If the key is missing or reading
 * throws, loadingMessages stays null and the exception is stored.
 */
package response;

import models.LoadingMessages;

import org.json.JSONObject;

/** The texts of the waiting boxes. */
public class GetLoadingMessagesResponse extends Response {

	public LoadingMessages loadingMessages;

	@Override
	public void parse(JSONObject json) {
		try {
			loadingMessages = new LoadingMessages(json.getJSONArray("loadingMessages"));
		} catch (Exception e) {
			this.exception = e;
			e.printStackTrace();
		}
	}
}
