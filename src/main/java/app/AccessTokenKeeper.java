package app;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the Sina Weibo binding (WeiboSina) in the "login" preferences. */
public class AccessTokenKeeper {

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
		editor.remove("isBindSina");
		editor.remove("useIdSina");
		editor.remove("access_tokenSina");
		editor.commit();
	}
}
