// Stand-in for the QQ open API (a sign-in service, not rebuilt): the open id of a token that the
// stand-in sign-in screen gave out is the token's beginning, where that screen put it.
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

public class TencentOpenAPI {

	static final int OPENID_LENGTH = 8;

	public static void openid(String accessToken, Callback callback) {
		if (accessToken == null || accessToken.length() < OPENID_LENGTH) {
			callback.onFail(-1, "no access token");
			return;
		}
		callback.onSuccess(new OpenId(accessToken.substring(0, OPENID_LENGTH)));
	}
}
