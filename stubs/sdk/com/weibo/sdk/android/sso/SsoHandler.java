// Stand-in for the Sina Weibo single-sign-on handler (a sign-in service, not rebuilt).
package com.weibo.sdk.android.sso;

public class SsoHandler {
}
