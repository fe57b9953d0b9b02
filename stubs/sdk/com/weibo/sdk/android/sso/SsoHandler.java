// Stand-in for the Sina Weibo single-sign-on handler (a sign-in service, not rebuilt): it grants
// the sign-in at once with a user id and token made on this device, in the values the real
// handler hands back ("uid", "access_token", "expires_in").
package com.weibo.sdk.android.sso;

import java.util.UUID;

import android.app.Activity;
import android.os.Bundle;

public class SsoHandler {

	public SsoHandler(Activity activity) {
	}

	public Bundle authorize() {
		String token = UUID.randomUUID().toString().replace("-", "");
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(Math.abs((long) token.hashCode())));
		values.putString("access_token", token);
		values.putString("expires_in", "86400");
		return values;
	}
}
