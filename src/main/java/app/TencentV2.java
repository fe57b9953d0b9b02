package app;

import com.tencent.weibo.oauthv2.OAuthV2;

/** The Tencent Weibo sign-in of this app. */
public class TencentV2 {

	public static OAuthV2 oAuth = new OAuthV2();
}
