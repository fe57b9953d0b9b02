// Stand-in for the QQ open API's open-id bean (a sign-in service, not rebuilt).
package com.tencent.tauth.bean;

public class OpenId {

	private final String openId;

	public OpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
