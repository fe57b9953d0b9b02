package app;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Member sign-in. The reply reaches the handler as HttpUtils.getString gives it (3 with the reply
 * text, 4 on failure). The source the sign-in is made for is kept in the "login" preferences,
 * where the screens read it back to sign their requests.
 */
public class LoginTool {

	private static final String LOGIN_URL = HttpUtils.SECURE_BASE_URL + "/web/phone/member/login.jsp";
	private static final String THIRD_LOGIN_URL = HttpUtils.SECURE_BASE_URL + "/web/phone/member/thirdLogin.jsp";

	public static void login(String account, String password, Handler handler, Activity activity) {
		List<BasicNameValuePair> params = params(activity, AppContext.Source);
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("pwd", password));
		HttpUtils.getString(LOGIN_URL, params, HttpUtils.METHOD_POST, handler);
	}

	/** Signs in with a third-party account: its access token and user id, and the source that names the party. */
	public static void thirdLogin(String accessToken, String source, String openId, Handler handler, Activity activity) {
		List<BasicNameValuePair> params = params(activity, source);
		params.add(new BasicNameValuePair("accessToken", accessToken));
		params.add(new BasicNameValuePair("openId", openId));
		HttpUtils.getString(THIRD_LOGIN_URL, params, HttpUtils.METHOD_POST, handler);
	}

	private static List<BasicNameValuePair> params(Activity activity, String source) {
		activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("source", source).commit();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		params.add(new BasicNameValuePair("serviceCode", "01"));
		return params;
	}
}
