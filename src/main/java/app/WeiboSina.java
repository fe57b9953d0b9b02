package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.weibo.sdk.android.sso.SsoHandler;

/** Sina Weibo: sign-in and sharing. */
public class WeiboSina {

	public static String uid;
	public static String token;

	/** Signs in, keeps the binding in the "login" preferences and sends 2 to the handler. */
	public static void weiboLogin(Activity activity, Handler handler) {
		Bundle values = new SsoHandler(activity).authorize();
		uid = values.getString("uid");
		token = values.getString("access_token");
		activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("isBindSina", true)
				.putString("useIdSina", uid).putString("access_tokenSina", token).commit();
		handler.sendEmptyMessage(2);
	}

	/** Shares a text to Sina Weibo through Android's share sheet. */
	public static void sendSinaweibo(String text, Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, "分享到新浪微博"));
	}
}
