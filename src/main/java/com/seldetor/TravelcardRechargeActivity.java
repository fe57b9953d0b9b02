/*
 * Sends a travel-card recharge request for the logged-in member and reports the reply. init binds
 * the fields and builds a Handler that parses the JSON reply with CommonParser. It also wires the
 * recharge button, whose click reads memberId and token from the "login" preferences, signs the
 * request with MD5 and posts the form, and HttpUtils returns the result to that Handler. A reply
 * with info shows response.recharge; a reply without info, or a network failure, opens
 * PersonalCenterActivity.
 */
package com.seldetor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.RechargeResponse;

public class TravelcardRechargeActivity extends BaseActivity{
	private EditText cardNumber;
	private EditText cardPsw;
	private Button recharge;
	/**
	 * Receives both the success and the failure result of the recharge post.
	 */
	private Handler handler;
	private InputStream responseInputStream;
	/**
	 * Only ever cancelled here, and each path checks for null first.
	 */
	private ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.travel_card_recharge_activity);
		init();
	}
	private void init(){
		cardNumber = (EditText) this.findViewById(R.id.login_card_number);
		cardPsw = (EditText) this.findViewById(R.id.card_password);
		recharge = (Button) this.findViewById(R.id.recharge);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(jsonStr);
						RechargeResponse response = new RechargeResponse();
						// commonParser fills response from jsonObject. A true result means the
						// reply carries text to show; false leads to PersonalCenterActivity.
						boolean haveInfo =CommonParser.commonParser(TravelcardRechargeActivity.this,jsonObject,response);
						if(haveInfo){
							if (progressDialog != null) {
								progressDialog.cancel();
							}
							Toast.makeText(TravelcardRechargeActivity.this, response.recharge, 3000).show();
						}else{
							if (progressDialog != null) {
								progressDialog.cancel();
							}
							Intent intent = new Intent(TravelcardRechargeActivity.this,PersonalCenterActivity.class);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(TravelcardRechargeActivity.this
							, "访问网络失败", 3000).show();
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					Intent intent = new Intent(TravelcardRechargeActivity.this,PersonalCenterActivity.class);
					startActivity(intent);
				default:
					break;
				}
			}
		};
		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uri = "https://service.example/web/phone/pay/fPhoneRechargeWish.jsp";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				SharedPreferences preferences = getSharedPreferences("login",
						Context.MODE_PRIVATE);
				// The password goes only into this signed string, never into the form. The sign
				// joins memberId, password, card number, "android" and token in that order, and
				// reordering them changes the MD5.
				String sign = preferences.getString("memberId", null)
						+ cardPsw.getText().toString()+cardNumber.getText().toString() + "android"
						+ preferences.getString("token", null);
				Mademd5 md5 = new Mademd5();
				String signMd5 = md5.toMd5(sign);
				params.add(new BasicNameValuePair("memberId", preferences
						.getString("memberId", null)));
				params.add(new BasicNameValuePair("cardNo", cardNumber.getText()
						.toString()));
				params.add(new BasicNameValuePair("sign", signMd5));
				// Repeats the "android" literal used inside the sign.
				params.add(new BasicNameValuePair("source", "android"));
				params.add(new BasicNameValuePair("edition", "v1.0"));
				HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
			}
		});
	}
}
