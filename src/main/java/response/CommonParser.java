package response;

import org.json.JSONObject;

import android.content.Context;
import android.widget.Toast;

public class CommonParser {

	/**
	 * Checks a reply's result: an empty result.resultCode means success, and then the response (if
	 * one is given) is parsed from the reply and true returned. Otherwise the server's message is
	 * shown and false returned.
	 */
	public static boolean commonParser(Context context, JSONObject json, Response response) {
		JSONObject result = json.optJSONObject("result");
		if (result == null) {
			Toast.makeText(context, "解析错误", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (result.optString("resultCode").trim().length() > 0) {
			String message = result.optString("message");
			Toast.makeText(context, message.length() > 0 ? message : "操作失败", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (response != null) {
			response.parse(json);
		}
		return true;
	}
}
