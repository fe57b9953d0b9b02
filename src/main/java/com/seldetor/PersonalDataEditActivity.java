/*
 * Edits the signed-in member's name, sex and address, prefilled from
 * ApplicationContext.personalCenterData. The save button posts these fields to the member update
 * endpoint, along with memberId, mobile, source and the "sign" value saved by the personal center
 * screen. A reply the parser accepts replaces the cached profile, then this screen starts
 * PersonalDataActivity and calls pop. A rejected reply leaves the screen as it is, and a network
 * failure shows a toast.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ApplicationContext;
import app.HttpUtils;

import com.welrofen.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.PersonalCenterResponse;

public class PersonalDataEditActivity extends BaseActivity {

	private Button save;

	private EditText nameEdit;
	private EditText sexEdit;
	private EditText addressEdit;

	private Handler handler;
	private InputStream responseInputStream;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.personal_data_edit_activity);

		init();
	}

	private void init() {
		nameEdit = (EditText) findViewById(R.id.name_edit);
		sexEdit = (EditText) findViewById(R.id.sex_edit);
		addressEdit = (EditText) findViewById(R.id.address_edit);
		save = (Button) findViewById(R.id.save);

		// Reads the same cached profile that PersonalDataActivity showed, so the edits start from
		// the values on display.
		nameEdit.setText(ApplicationContext.personalCenterData.name);
		sexEdit.setText(ApplicationContext.personalCenterData.sex);
		addressEdit.setText(ApplicationContext.personalCenterData.addr);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK: {
					try {
						String jsonStr = (String) msg.obj;

						JSONObject jsonObject = new JSONObject(jsonStr);

						PersonalCenterResponse response = new PersonalCenterResponse();
						boolean haveInfo = CommonParser.commonParser(PersonalDataEditActivity.this, jsonObject,
								response);

						if (haveInfo) {
							// The update reply is parsed as a full profile, so the cache holds
							// what the server saved rather than what was typed.
							ApplicationContext.personalCenterData = response.personalCenter;

							// A new PersonalDataActivity is started because the old one finished
							// when the editor opened.
							Intent intent = new Intent(PersonalDataEditActivity.this, PersonalDataActivity.class);
							startActivity(intent);
							pop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL: {
					Toast.makeText(PersonalDataEditActivity.this, "访问网络失败", 3000).show();
					break;
				}
				default:
					break;
				}
			}
		};

		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String uri = "https://my.booking.example/web/phone/member/member_info_update.jsp";

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				SharedPreferences preference = getSharedPreferences("login", MODE_PRIVATE);
				String memberId = preference.getString("memberId", null);
				String mobile = preference.getString("mobile", null);

				params.add(new BasicNameValuePair("memberId", memberId));
				params.add(new BasicNameValuePair("name", nameEdit.getText().toString()));
				Log.e("xingming\t", nameEdit.getText().toString());
				params.add(new BasicNameValuePair("birthday", ""));
				String sex;
				// Sex is free text: exactly "男" sends "0", and anything else, including blank text
				// or extra spaces, sends "1".
				if (sexEdit.getText().toString().equals("男")) {
					sex = "0";
				} else {
					sex = "1";
				}
				params.add(new BasicNameValuePair("sex", sex));
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("source", preference.getString("source", null)));
				params.add(new BasicNameValuePair("hwId", "123"));
				// Uses the signature last saved by PersonalCenterActivity rather than computing a
				// new one here.
				params.add(new BasicNameValuePair("sign", preference.getString("sign", null)));
				params.add(new BasicNameValuePair("edition", "v1.0"));
				params.add(new BasicNameValuePair("addr", addressEdit.getText().toString()));

				// Each tap sends a new request, and the reply arrives on handler.
				HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
			}
		});
	}
}
