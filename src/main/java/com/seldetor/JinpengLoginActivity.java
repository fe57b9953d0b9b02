/*
 * Logs a member in by card number and password, fills the JPengUser singleton from the reply and
 * moves to JinpengMemberActivity. onCreate fetches the singleton and then calls init, which
 * restores saved credentials from the "jinpeng" preferences, builds the reply handler and attaches
 * the login listener. A tap validates both fields and POSTs them through HttpUtils. On success the
 * handler runs GetData, replaces this screen with the member screen, and saves or clears the
 * credentials according to the checkbox.
 */
package com.seldetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import models.JPengUser;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import response.CommonParser;
import response.JinpengFrequentFlyerResponse;

public class JinpengLoginActivity extends BaseActivity {
	private CheckBox remember_password;
	private Handler handler;
	private InputStream responseInputStream;
	private EditText account;
	private EditText password;
	private Button login;
	/**
	 * Assigned in onCreate. If getInstance throws, it stays null, GetData's setters then throw
	 * inside the handler's catch, and no navigation happens.
	 */
	static JPengUser userconf ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jinpeng_login_activity);
		try {
			userconf = JPengUser.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		init();
	}

	private void init() {
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		// Combining the text class with the password variation masks the typed characters.
		password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		login = (Button) findViewById(R.id.login);
		remember_password = (CheckBox) findViewById(R.id.remember_password);
		//复选框存储
		SharedPreferences preferences = getSharedPreferences("jinpeng",
				Context.MODE_PRIVATE);
		// The fields are filled only when isRemember was saved as true. Otherwise the box is set
		// unchecked, because the lookup returns false, and the fields are not touched.
		if (preferences.getBoolean("isRemember",false)) {
			remember_password.setChecked(preferences.getBoolean("isRemember", true));
			account.setText(preferences.getString("account", null));
			password.setText(preferences.getString("password", null));
		} else {
			remember_password.setChecked(preferences.getBoolean("isRemember", false));
		}
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String json = (String) msg.obj;
						Log.e("csds",json);
						JSONObject resultObject = new JSONObject(
								json);
						JinpengFrequentFlyerResponse jinpengresponse = new JinpengFrequentFlyerResponse();
						// Only a true result from CommonParser leads on; a false result ends
						// handling here with nothing else done.
						boolean issucess = CommonParser.commonParser(
								JinpengLoginActivity.this, resultObject,
								jinpengresponse);
						if (issucess) {
							GetData(json);
							Intent login = new Intent();
							login.setClass(JinpengLoginActivity.this,
									JinpengMemberActivity.class);
							// finish comes before startActivity, but the member screen still
							// launches. The rest of this block still runs and reads this screen's
							// views to save the login.
							finish();
							startActivity(login);
							SharedPreferences mSharedPreferences = getSharedPreferences(
									"jinpeng", Context.MODE_PRIVATE);
							// 将登录信息存储到sharesdpreferences中
							SharedPreferences.Editor editor = mSharedPreferences
									.edit();
							// When checked, account, password and isRemember=true are written.
							// When unchecked, all three keys are removed, so the next init
							// restores nothing. commit writes synchronously on the UI thread.
							if (remember_password.isChecked()) {
								// 存储密码
								editor.putString("account",
										account.getText().toString());
								editor.putString("password",
										password.getText().toString());
								editor.putBoolean("isRemember", true);
								editor.commit();
							} else {
								// 清除密码信息
								editor.remove("account");
								editor.remove("password");
								editor.remove("isRemember");
								editor.commit();
							}
						}
					} catch (Exception e) {

						// A reply that fails to parse, or a null userconf, lands here: the trace
						// is printed and the user stays on this screen.
						e.printStackTrace();
					}

					break;

				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(JinpengLoginActivity.this, "访问网络失败",
							3000).show();
					break;
				}

			}

		};

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account is checked first, so with both fields empty only the account toast
				// shows; no request is sent until both are filled.
				if (account.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(JinpengLoginActivity.this, "账号为空!", Toast.LENGTH_LONG).show();
				} else if (password.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(JinpengLoginActivity.this, "密码为空!", Toast.LENGTH_LONG).show();
				} else {
					String uri = "https://member.example/3GPlusPlatform/"
							+ "User/SearchFfpMember.json";
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cardNo", account
							.getText().toString()));
					params.add(new BasicNameValuePair("psw", password.getText()
							.toString()));
					// hwId, serviceCode and source are fixed values sent with every login.
					params.add(new BasicNameValuePair("hwId", "123"));
					params.add(new BasicNameValuePair("serviceCode", "01"));
					params.add(new BasicNameValuePair("source", "android"));
					HttpUtils.getString(uri, params, HttpUtils.METHOD_POST,
							handler);
				}

			}

		});
	}

	/**
	 * Copies the frequentFlyer object's fields into userconf as strings, with the cid key feeding
	 * the card number, and skips an empty reply. A missing key throws JSONException at that line,
	 * so setters before it stay applied and later ones do not.
	 */
	public void GetData(String data) {

		if (!data.equals("")) {
			try {
				JSONObject json = new JSONObject(data);
				JSONObject frequentFlyer = json.getJSONObject("frequentFlyer");
				userconf.setU_name(frequentFlyer.getString("name"));
				userconf.setU_cardNo(frequentFlyer.getString("cid"));
				userconf.setU_grade(frequentFlyer.getString("grade"));
				userconf.setU_balance(frequentFlyer.getString("balance"));
				userconf.setU_expireDate(frequentFlyer.getString("expireDate"));
				userconf.setU_airlinePoints(frequentFlyer.getString("airlinePoints"));
				userconf.setU_notAirlinePoints(frequentFlyer.getString("notAirlinePoints"));
				userconf.setU_upgradePoints(frequentFlyer.getString("upgradePoints"));
				userconf.setU_upgradeSegments(frequentFlyer.getString("upgradeSegments"));
				userconf.setU_expirePoints(frequentFlyer.getString("expirePoints"));
				userconf.setU_otherPoints(frequentFlyer.getString("otherPoints"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
