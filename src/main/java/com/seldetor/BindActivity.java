/*
 * Lets the user link or unlink three sign-in accounts, shown as the check_weibo, check_tencent and
 * check_qq checkboxes, and records each link in the private "login" SharedPreferences. Checking a
 * box starts an authorization flow. The first box calls WeiboSina.weiboLogin. The second opens
 * OAuthV2AuthorizeWebView for a result, and onActivityResult stores its tokens. The third opens
 * TAuthView and registers an AuthReceiver, which exchanges the broadcast access token for an
 * openid and stores both. Unchecking a box only writes its isBind flag as false.
 */
package com.seldetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.TencentV2;
import app.WeiboSina;

import com.welrofen.android.R;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.bean.OpenId;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.sso.SsoHandler;

public class BindActivity extends BaseActivity {

	private CheckBox check_weibo;
	private CheckBox check_tencent;
	private CheckBox check_qq;
	private TextView nameWeiBo;
	private TextView nameTencent;
	private TextView nameQQ;
	SsoHandler mSsoHandler;

	public static final String TAG = "sinasdk";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_activity);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		check_weibo = (CheckBox) findViewById(R.id.check_weibo);
		check_tencent = (CheckBox) findViewById(R.id.check_tencent);
		check_qq = (CheckBox) findViewById(R.id.check_qq);
		nameWeiBo = (TextView) findViewById(R.id.name_weibo);
		nameTencent = (TextView) findViewById(R.id.name_tencent);
		nameQQ = (TextView) findViewById(R.id.name_qq);
		// The three listeners below capture this one editor. A toggle therefore commits through
		// the same editor, and only onActivityResult and AuthReceiver open their own.
		SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		// The checked states are restored here, before any listener is attached. Restoring a saved
		// true value therefore does not start a new authorization.
		if (pref.getBoolean("isBindSina", false)) {
			check_weibo.setChecked(true);
		} else {
			check_weibo.setChecked(false);
		}

		if (pref.getBoolean("isBindTencent", false)) {
			check_tencent.setChecked(true);
		} else {
			check_tencent.setChecked(false);
		}

		if (pref.getBoolean("isBindQQ", false)) {
			check_qq.setChecked(true);
		} else {
			check_qq.setChecked(false);
		}

		check_weibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// This handler ignores every message, including what 1. Any bind result for
					// this account has to be recorded by WeiboSina itself.
					Handler sinaHandler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:
								break;
							}
						}
					};
					WeiboSina.weiboLogin(BindActivity.this, sinaHandler);
				} else {
					// Only the flag is cleared. Tokens written by earlier bindings stay in the
					// preferences file.
					editor.putBoolean("isBindSina", false);
					editor.commit();
				}

			}
		});
		check_tencent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Intent intent = new Intent(BindActivity.this,
							OAuthV2AuthorizeWebView.class);
					intent.putExtra("oauth", TencentV2.oAuth);
					// Request code 1 is the value that onActivityResult checks for.
					startActivityForResult(intent, 1);
				} else {
					editor.putBoolean("isBindTencent", false);
					editor.commit();
				}

			}
		});
		check_qq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					qqAuthorization();
				} else {
					editor.putBoolean("isBindQQ", false);
					editor.commit();
				}

			}
		});
	}

	/**
	 * get Auth
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 from request 1 counts as a successful authorization. Any other result
		// leaves the stored flag and tokens as they were.
		if (requestCode == 1 && resultCode == 2) {
			@SuppressWarnings("static-access")
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			// The static TencentV2.oAuth is replaced first, so that the three values below are
			// read from the returned object.
			TencentV2.oAuth = oAuth;
			SharedPreferences pref = getSharedPreferences("login",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isBindTencent", true);
			editor.putString("accessTokenTencent", TencentV2.oAuth.getAccessToken());// 得到获得腾讯授权后的accesstoken
			editor.putString("openIdTencent", TencentV2.oAuth.getOpenid());// 得到获得腾讯授权后的openid
			editor.putString("openKeyTencent", TencentV2.oAuth.getOpenkey());// 得到获得腾讯授权后的openkey
			editor.commit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * qq auth
	 */
	private void qqAuthorization() {
		// The receiver is registered before TAuthView starts, so it is already listening when the
		// authorization page broadcasts its result.
		registerIntentReceivers();
		Intent intentQQ = new Intent(BindActivity.this, TAuthView.class);
		intentQQ.putExtra("client_id", "YOUR_QQ_APP_ID");
		intentQQ.putExtra("target", "_slef");
		intentQQ.putExtra(
				"scope",
				"get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album");
		intentQQ.putExtra("callback", "auth://tauth.qq.com/");
		startActivity(intentQQ);
	}

	private AuthReceiver receiver;

	private void registerIntentReceivers() {
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		registerReceiver(receiver, filter);
	}

	private void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}

	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only after a QQ authorization has started. Calling
		// unregisterReceiver for a receiver that was never registered throws
		// IllegalArgumentException, hence the null check.
		if (receiver != null)
			unregisterIntentReceivers();
	}

	/**
	 * Handles the "com.tencent.auth.BROWSER" broadcast that carries the access token from the QQ
	 * authorization page.
	 */
	public class AuthReceiver extends BroadcastReceiver {
		private static final String TAG = "AuthReceiver";

		public void onReceive(Context context, Intent intent) {

			Bundle extras = intent.getExtras();
			final String access_token = extras.getString("access_token");

			// If the token is missing, nothing is requested or stored.
			if (access_token != null) {
				com.tencent.tauth.TencentOpenAPI
						.openid(
								access_token,
								new com.tencent.tauth.http.Callback() {
									// A cancel or a failure stores nothing, so isBindQQ keeps its
									// previous value.
									public void onCancel(int flag) {
									}

									public void onSuccess(Object obj) {
										String openid = ((OpenId) obj)
												.getOpenId();
										// This runs in the asynchronous openid callback, and only
										// here does the token get saved. The token and openid are
										// written together with the flag in a single commit.
										SharedPreferences preferences = getSharedPreferences(
												"login", MODE_PRIVATE);
										SharedPreferences.Editor editor = preferences.edit();
										editor.putString("qqToken",
												access_token);
										editor.putString("qqUseId", openid);
										editor.putBoolean("isBindQQ", true);
										editor.commit();
									}

									public void onFail(int ret, String msg) {
									}
								});

			}
		}
	}
}
