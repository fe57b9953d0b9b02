// Stand-in for the QQ sign-in screen (a sign-in service, not rebuilt): it grants the sign-in at once
// with a token made on this device and tells the app through the broadcast the real screen sends
// ("com.tencent.auth.BROWSER" with access_token, expires_in and raw).
package com.tencent.tauth;

import java.util.UUID;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TAuthView extends Activity {

	public static final String AUTH_BROADCAST = "com.tencent.auth.BROWSER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String token = UUID.randomUUID().toString().replace("-", "");
		Intent result = new Intent(AUTH_BROADCAST);
		result.putExtra("access_token", token);
		result.putExtra("expires_in", "7776000");
		result.putExtra("raw", getIntent().getStringExtra("callback") + "#access_token=" + token);
		sendBroadcast(result);
		finish();
	}
}
