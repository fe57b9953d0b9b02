// Stand-in for the Sina Weibo single-sign-on handler (a sign-in service, not rebuilt): it grants
// the sign-in at once with a new token made on this device, for one user a phone: the user id is
// made at the first grant and kept in the stand-in's own preferences. It hands back the values the
// real handler does ("uid", "access_token", "expires_in").
package com.weibo.sdk.android.sso;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SsoHandler {

	private final Activity activity;

	public SsoHandler(Activity activity) {
		this.activity = activity;
	}

	public Bundle authorize() {
		String token = UUID.randomUUID().toString().replace("-", "");
		SharedPreferences user = activity.getSharedPreferences("sinaWeiboStandIn", Context.MODE_PRIVATE);
		if (!user.contains("uid")) {
			user.edit().putString("uid", String.valueOf(Math.abs((long) token.hashCode()))).commit();
		}
		Bundle values = new Bundle();
		values.putString("uid", user.getString("uid", null));
		values.putString("access_token", token);
		values.putString("expires_in", "86400");
		return values;
	}
}
