// Stand-in for the Tencent Weibo sign-in screen (a sign-in service, not rebuilt): it grants the
// sign-in at once with a new token made on this device, for one user a phone: the open id is made
// at the first grant and kept in the stand-in's own preferences. It returns the "oauth" holder it
// was given, filled in, with the result code the real screen uses (RESULT_CODE = 2).
package com.tencent.weibo.webview;

import java.util.UUID;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

public class OAuthV2AuthorizeWebView extends Activity {

	public static final int RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		if (oAuth == null) {
			oAuth = new OAuthV2();
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		SharedPreferences user = getSharedPreferences("tencentWeiboStandIn", MODE_PRIVATE);
		if (!user.contains("openid")) {
			user.edit().putString("openid", Integer.toHexString(token.hashCode()).toUpperCase()).commit();
		}
		oAuth.setAccessToken(token);
		oAuth.setOpenid(user.getString("openid", null));
		oAuth.setOpenkey(Integer.toHexString(token.substring(16).hashCode()).toUpperCase());
		setResult(RESULT_CODE, new Intent().putExtra("oauth", oAuth));
		finish();
	}
}
