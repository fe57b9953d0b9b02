// Stand-in for the QQ open API (a sign-in service, not rebuilt): the open id of a token that the
// stand-in sign-in screen gave out is derived from that token.
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

public class TencentOpenAPI {

	public static void openid(String accessToken, Callback callback) {
		if (accessToken == null || accessToken.length() == 0) {
			callback.onFail(-1, "no access token");
			return;
		}
		callback.onSuccess(new OpenId(Integer.toHexString(accessToken.hashCode()).toUpperCase()));
	}
}
