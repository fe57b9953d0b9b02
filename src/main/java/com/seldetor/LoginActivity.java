/*
 * Shows the login screen and signs a user in, either with a typed account and password or through
 * Weibo, Tencent or QQ authorization. Every path ends in a LoginTool call that reports back
 * through the one shared handler. Taps in onClick pick the path: a third-party account that is
 * already bound reuses tokens stored in the login preferences, while an unbound one starts an
 * authorization flow. That flow's result arrives in onActivityResult (Tencent web view) or in
 * AuthReceiver (QQ broadcast). The handler parses the server reply, saves member data and
 * remember-me state, then leaves the screen. Each branch sets the static isThirdLogin before
 * sending, because the handler reads it to decide whether typed credentials are saved.
 */
package com.seldetor;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.LoginTool;
import app.ProgressDialogTool;
import app.TencentV2;
import app.WeiboSina;

import com.welrofen.android.R;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import org.json.JSONObject;

import response.CommonParser;
import response.LoginRegeistResponse;

/**
 * 登陆界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox remember_password;

	private EditText account;
	private EditText password;
	/**
	 * Weibo token copied from WeiboSina.token right after weiboLogin returns; sinaHandler later
	 * sends this field rather than reading WeiboSina again.
	 */
	private String token;

	private ImageButton weiBoLogin;
	private ImageButton tencentLogin;
	private ImageButton qqLogin;

	private Button login;
	private Button regeist;

	private TextView findPsw;
	private String uid;
	private Handler handler;
	/**
	 * Static, so its value outlives any one instance; each login branch in onClick sets it before
	 * sending a request.
	 */
	public static boolean isThirdLogin = false;
	private ProgressDialog progressDialog;

	/** 第三方登录的返回的access_token */
	public String mAccessToken;
	/** 第三方登录的返回的OpenId */
	public String mOpenId;
	private AuthReceiver receiver;
	public int myRrequestCode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置不要标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		init();
	}

	private void init() {
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		regeist = (Button) findViewById(R.id.regeist);
		weiBoLogin = (ImageButton) findViewById(R.id.weibo_login);
		tencentLogin = (ImageButton) findViewById(R.id.tencent_login);
		qqLogin = (ImageButton) findViewById(R.id.qq_login);
		remember_password = (CheckBox) findViewById(R.id.remember_password);
		findPsw = (TextView) findViewById(R.id.find_psw);

		findPsw.setOnClickListener(this);
		login.setOnClickListener(this);
		regeist.setOnClickListener(this);
		weiBoLogin.setOnClickListener(this);
		tencentLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		// 读取保存的登录信息
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		// isRemember defaults to true, so on a first run the box starts checked and both fields
		// are filled from whatever is stored, which may be nothing.
		if (preferences.getBoolean("isRemember", true)) {
			remember_password.setChecked(true);
			account.setText(preferences.getString("account", null));
			password.setText(preferences.getString("password", null));
		}
		// Single callback handed to every LoginTool call on this screen, for password and
		// third-party logins alike.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(jsonStr);
						LoginRegeistResponse loginResponse = new LoginRegeistResponse();
						// 解析登录返回的数据
						boolean haveInfo = CommonParser.commonParser(LoginActivity.this, jsonObject, loginResponse);
						if (haveInfo) {
							SharedPreferences mSharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							if (remember_password.isChecked()) {
								// A third-party login has no typed account or password to
								// remember, so for it only isLogin is written here.
								if (!isThirdLogin) {
									editor.putString("account", account.getText().toString());
									editor.putString("password", password.getText().toString());
									editor.putBoolean("isRemember", true);
								}
								editor.putBoolean("isLogin", true);
								editor.commit();
							} else {
								editor.putBoolean("isLogin", true);
								editor.putBoolean("isRemember", false);
								editor.commit();
							}
							// These puts come after the branch has already committed, so the
							// second commit below is what persists them.
							editor.putBoolean("isThirdLogin", isThirdLogin);
							editor.putString("memberId", loginResponse.loginRegeist.memberId);
							editor.putString("memberCode", loginResponse.loginRegeist.memberCode);
							editor.putString("token", loginResponse.loginRegeist.token);
							editor.putString("mobile", loginResponse.loginRegeist.mobile);
							editor.commit();
							AppContext.isFirstIn = true;
							AppContext.isFirstInOrderSelectCommonPassenger = true;
							// Callers that came from order filling just get this screen popped and
							// return there; others are sent to the personal centre first. The
							// pop() after this if/else runs in both cases.
							if (getIntent().getBooleanExtra("isFillOrder", false))
								pop();
							else {
								Intent intent = new Intent(LoginActivity.this, PersonalCenterActivity.class);
								startActivity(intent);
							}
							pop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(LoginActivity.this, "访问网络失败", 3000).show();
					break;
				}
				// Runs for every message whatever its what value, so the dialog closes after
				// success, network failure or a parse error.
				ProgressDialogTool.cancel();
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			isThirdLogin = false;
			// The account is checked before the password, so with both empty only the account
			// toast appears.
			if (account.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(this, "账号为空!", Toast.LENGTH_LONG).show();
			} else if (password.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(this, "密码为空!", Toast.LENGTH_LONG).show();
			} else {
				LoginTool.login(account.getText().toString(), password.getText().toString(), handler, this);
				ProgressDialogTool.show(this, "正在登录中......");
			}
			break;
		case R.id.find_psw:
			Intent findPassword = new Intent(this, FindPasswordActivity.class);
			startActivity(findPassword);
			// Unlike registration, opening password recovery also pops this screen.
			pop();
			break;
		case R.id.regeist:
			Intent intent = new Intent(this, RegeistActivity.class);
			startActivity(intent);
			break;
		case R.id.weibo_login:
			isThirdLogin = true;

			SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
			Handler sinaHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The handler acts only on what == 2 from WeiboSina, then logs in with
					// WeiboSina.uid and the saved token field.
					if (msg.what == 2) {
						LoginTool.thirdLogin(WeiboSina.uid, "android-flight-sina-v3.0", token, handler, LoginActivity.this);
						ProgressDialogTool.show(LoginActivity.this, "正在登录中......");
					}
				}
			};
			boolean isBindSina = pref.getBoolean("isBindSina", false);
			// A stored Weibo binding skips authorization and logs in with the saved user id and
			// token; no progress dialog is shown on this path.
			if (isBindSina) {
				LoginTool.thirdLogin(pref.getString("useIdSina", null), "android-flight-sina-v3.0", pref.getString("access_tokenSina", null),
						handler, this);
			} else {
				WeiboSina.weiboLogin(this, sinaHandler);
				token = WeiboSina.token;
			}
			break;
		case R.id.tencent_login:
			isThirdLogin = true;

			SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
			boolean isBindTencent = preferences.getBoolean("isBindTencent", false);
			// A bound Tencent account logs in directly from the token and openId kept in the login
			// preferences.
			if (isBindTencent) {
				LoginTool.thirdLogin(preferences.getString("accessTokenTencent", null), "android-flight-tencent-v3.0",
						preferences.getString("openIdTencent", null), handler, this);
				ProgressDialogTool.show(LoginActivity.this, "正在登录中......");
			} else {
				Intent tencent = new Intent(this, OAuthV2AuthorizeWebView.class);
				tencent.putExtra("oauth", TencentV2.oAuth);
				// Request code 1 matches the check in onActivityResult, which completes this path.
				startActivityForResult(tencent, 1);
			}

			break;
		case R.id.qq_login:
			isThirdLogin = true;
			SharedPreferences preferencesQQ = getSharedPreferences("login", MODE_PRIVATE);
			boolean isBindQQ = preferencesQQ.getBoolean("isBindQQ", false);
			// A bound QQ account reuses the token and openId that AuthReceiver saved.
			if (isBindQQ) {
				String qqToken = preferencesQQ.getString("qqToken", null);
				String useId = preferencesQQ.getString("qqUseId", null);
				LoginTool.thirdLogin(qqToken, "android-flight-qq-v3.0", useId, handler, this);
				ProgressDialogTool.show(LoginActivity.this, "正在登录中......");
			} else {
				qqAuthorization();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 2 is handled; any other outcome of the web view
		// leaves the screen unchanged.
		if (requestCode == 1) {
			if (resultCode == 2) {
				TencentV2.oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
				// These values go to the tencentSP preferences file under their own key names,
				// while the tencent_login branch reads isBindTencent from the login file.
				SharedPreferences pref = getSharedPreferences("tencentSP", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("isBindTencent", true);
				editor.putString("accessToken", TencentV2.oAuth.getAccessToken());
				editor.putString("openId", TencentV2.oAuth.getOpenid());
				editor.putString("openKey", TencentV2.oAuth.getOpenkey());
				editor.commit();
				LoginTool.thirdLogin(TencentV2.oAuth.getAccessToken(), "android-flight-tencent-v3.0", TencentV2.oAuth.getOpenid(), handler,
						this);
				ProgressDialogTool.show(LoginActivity.this, "正在登录中......");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void qqAuthorization() {
		// The receiver has to be registered before TAuthView starts so its result broadcast can be
		// caught.
		registerIntentReceivers();
		Intent intentQQ = new Intent(this, TAuthView.class);
		intentQQ.putExtra("client_id", "YOUR_QQ_APP_ID");
		intentQQ.putExtra("target", "_slef");
		intentQQ.putExtra("scope", "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album");
		intentQQ.putExtra("callback", "auth://tauth.qq.com/");
		startActivity(intentQQ);
	}

	private void registerIntentReceivers() {
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		registerReceiver(receiver, filter);
	}

	private void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver stays null unless QQ authorization ran, and unregisterReceiver throws for a
		// receiver that was never registered.
		if (receiver != null) {
			unregisterIntentReceivers();
		}
	}

	/**
	 * Receives the QQ authorization result as a broadcast, turns the access token into an openId
	 * through TencentOpenAPI, saves both as the QQ binding, then logs in.
	 */
	public class AuthReceiver extends BroadcastReceiver {
		private static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle extras = intent.getExtras();
			String raw = extras.getString("raw"); // 完整的url路径
			final String access_token = extras.getString("access_token"); // 授权令牌，
			String expires_in = extras.getString("expires_in"); // 该access token的有效期，单位为秒。
			String error = extras.getString("error"); // 这三个仅当授权失败时，会有这个值。表示,错误码;错误提示;错误详情
			String error_description = extras.getString("error_description");
			Log.i(TAG, String.format("expires_in:%s", expires_in));
			// With no token in the extras nothing is requested, yet the progress dialog below is
			// still shown.
			if (access_token != null) {
				mAccessToken = access_token;
				final Callback tencentCB = new Callback() {
					@Override
					public void onCancel(int flag) {
					}

					@Override
					public void onSuccess(Object obj) {
						OpenId openId = (OpenId) obj;
						final String openid = openId.getOpenId();
						Log.e("openId", openid);
						SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("qqToken", access_token);
						editor.putString("qqUseId", openid);
						editor.putBoolean("isBindQQ", true);
						editor.commit();
						LoginTool.thirdLogin(mAccessToken, "android-flight-qq-v3.0", openid, handler, LoginActivity.this);
					}

					@Override
					public void onFail(int ret, String msg) {
					}
				};
				// Asynchronous, and onCancel and onFail do nothing, so only a successful lookup
				// leads to a login.
				TencentOpenAPI.openid(access_token, tencentCB);
			}
			ProgressDialogTool.show(LoginActivity.this, "正在登录中......");
		}
	}
}
