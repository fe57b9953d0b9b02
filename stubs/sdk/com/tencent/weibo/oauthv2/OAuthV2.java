// Stand-in for the Tencent Weibo OAuth 2 holder (a sign-in service, not rebuilt): carries the
// token, open id and open key that the sign-in screen hands back.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessToken;
	private String openid;
	private String openkey;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}
}
