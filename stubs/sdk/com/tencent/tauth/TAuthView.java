// Stand-in for the QQ sign-in screen (a sign-in service, not rebuilt): it grants the sign-in at once
// with a new token made on this device, for one user a phone: the token begins with the user's open
// id, made at the first grant and kept in the stand-in's own preferences. It tells the app through
// the broadcast the real screen sends ("com.tencent.auth.BROWSER" with access_token, expires_in
// and raw).
package com.tencent.tauth;

import java.util.UUID;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class TAuthView extends Activity {

	public static final String AUTH_BROADCAST = "com.tencent.auth.BROWSER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		SharedPreferences user = getSharedPreferences("qqStandIn", MODE_PRIVATE);
		if (!user.contains("openid")) {
			user.edit().putString("openid", token.substring(0, TencentOpenAPI.OPENID_LENGTH)).commit();
		}
		token = user.getString("openid", null) + token.substring(TencentOpenAPI.OPENID_LENGTH);
		Intent result = new Intent(AUTH_BROADCAST);
		result.putExtra("access_token", token);
		result.putExtra("expires_in", "7776000");
		result.putExtra("raw", getIntent().getStringExtra("callback") + "#access_token=" + token);
		sendBroadcast(result);
		finish();
	}
}
