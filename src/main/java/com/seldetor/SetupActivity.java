/*
 * Provides a settings screen with push and SMS notification toggles, default departure and arrival
 * airport pickers, and a clear-data action. The toggle states are read from the "login"
 * preferences under ReceivePUSH and ReceiveSMS. Each toggle change posts the new value to the
 * server through HttpUtils, and the reply reaches the shared handler, which writes the values it
 * returns back into those preferences. Airport choices arrive through a static handler installed
 * on SelectAirportActivity before it is launched, and they are saved in the "defaultAirport"
 * preferences.
 */
package com.seldetor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.CacheManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AccessTokenKeeper;
import app.AppContext;
import app.HttpUtils;

import com.welrofen.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import models.Airport;
import models.SetReceive;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.SetReceiveResponse;

public class SetupActivity extends BaseActivity implements View.OnClickListener {

	private TextView push, sms, startAirportName, arriveAirportName;
	private String pushText, smsText;
	private RelativeLayout startAirport, arriveAirport, clear;
	private Handler handler;
	Airport airport;
	private MyToggle switchButtonPush, switchButtonSms;
	public static boolean issms = false;
	public static boolean ispush = false;
	/**
	 * Store holding memberId, token and the ReceivePUSH/ReceiveSMS values; the clear action wipes
	 * all of it.
	 */
	private SharedPreferences pref;
	/**
	 * Store holding the default airports' names, codes and city names.
	 */
	private SharedPreferences preferences;
	/**
	 * Entries from the most recently parsed setting response.
	 */
	private List<SetReceive> setReceives;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup_activity);
		pref = getSharedPreferences("login", MODE_PRIVATE);
		preferences = getSharedPreferences("defaultAirport", MODE_PRIVATE);
		init();
	}

	private void init() {

		// Built inside onCreate, so it is tied to the main thread's looper and may touch views and
		// preferences directly.
		handler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String status = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(status);
						SetReceiveResponse receiveResponse = new SetReceiveResponse();
						// Results are read from receiveResponse only when the parser reports that
						// the reply carries information.
						boolean haveInfo = CommonParser.commonParser(
								SetupActivity.this, jsonObject, receiveResponse);
						if (haveInfo) {
							setReceives = receiveResponse.setReceives;
							SharedPreferences.Editor editor = pref.edit();
							// With two or more entries only the first two are used; the first
							// entry's type picks its key and the second takes the other key. For
							// example, [M:"0", P:"1"] stores ReceiveSMS="0" and ReceivePUSH="1".
							if (setReceives.size() > 1) {
								if (setReceives.get(0).type.equals("P")) {
									editor.putString("ReceivePUSH",
											setReceives.get(0).value);
									editor.putString("ReceiveSMS",
											setReceives.get(1).value);
								} else {
									editor.putString("ReceiveSMS",
											setReceives.get(0).value);
									editor.putString("ReceivePUSH",
											setReceives.get(1).value);
								}
							} else {
								// A single entry is stored under the key matching its type, and
								// the other key keeps its previous value.
								if (setReceives.get(0).type.equals("P")) {
									editor.putString("ReceivePUSH",
											setReceives.get(0).value);
								} else {
									editor.putString("ReceiveSMS",
											setReceives.get(0).value);
								}
							}
							editor.commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(SetupActivity.this, "访问网络失败", 3000).show();
				}
			}

		};

		pushText = "用于接收预订通知和航班变动等重要信息，建议开启。如手机设置未开启，请在手机设置—通知里开启。";
		smsText = "重要航班信息会给您发送短信，建议开启。使用完全免费";
		push = (TextView) findViewById(R.id.push_text);
		sms = (TextView) findViewById(R.id.sms_text);
		startAirportName = (TextView) findViewById(R.id.start_airport_name);
		arriveAirportName = (TextView) findViewById(R.id.arrive_airport_name);
		startAirportName.setText(preferences.getString("startAirport", "北京首都"));
		arriveAirportName.setText(preferences.getString("arriveAirport", "上海虹桥"));
		startAirport = (RelativeLayout) findViewById(R.id.select_start_airport);
		arriveAirport = (RelativeLayout) findViewById(R.id.select_arrive_airport);
		clear = (RelativeLayout) findViewById(R.id.clear);
		startAirport.setOnClickListener(this);
		arriveAirport.setOnClickListener(this);
		clear.setOnClickListener(this);
		push.setText(pushText);
		sms.setText(smsText);

		switchButtonPush = (MyToggle) findViewById(R.id.switchButton_push);
		switchButtonSms = (MyToggle) findViewById(R.id.switchButton_sms);
		switchButtonPush.setImageRes(R.drawable.switch_on,
				R.drawable.switch_off, R.drawable.rotundity_btn);
		// A missing key defaults to "1", so after a login store is cleared both switches start in
		// the on position.
		if (pref.getString("ReceivePUSH", "1").equals("1")) {
			switchButtonPush.setSwitchState(true);
			switchButtonPush.old(true);
		} else {
			switchButtonPush.setSwitchState(false);
			switchButtonPush.old(false);
		}
		switchButtonSms.setImageRes(R.drawable.switch_on, R.drawable.switch_off,
				R.drawable.rotundity_btn);
		if(pref.getString("ReceiveSMS", "1").equals("1")) {
			switchButtonSms.setSwitchState(true);
			switchButtonSms.old(true);
		} else {
			switchButtonSms.setSwitchState(false);
			switchButtonSms.old(false);
		}
		

		// Each flip sends a request at once; the matching preference is only rewritten when the
		// server's reply is handled.
		switchButtonPush.setOnSwitchStateListener(new MyToggle.OnSwitchStateListener() {

			@Override
			public void onSwitch(boolean state) {
				if (state) {
					// "P" is the same type code the response handler maps to ReceivePUSH.
					setReceive("P", "1");
				} else {
					setReceive("P", "0");
				}
			}
		});

		switchButtonSms.setOnSwitchStateListener(new MyToggle.OnSwitchStateListener() {

			@Override
			public void onSwitch(boolean state) {
				if (state) {
					// "M" is sent for SMS; the response handler stores any entry whose type is not
					// "P" under ReceiveSMS.
					setReceive("M", "1");
				} else {
					setReceive("M", "0");
				}
			}
		});

	}

	/**
	 * Builds a POST request for one setting: envType is the type code and envValue is "1" or "0".
	 * memberId and token come from the login store and are null when absent. The reply goes to the
	 * shared handler.
	 */
	private void setReceive(String type, String value) {
		SharedPreferences preferencesSet = getSharedPreferences("login", MODE_PRIVATE);
		String url = "https://my.flightco.example/web/phone/prod/flight/environmentSet.jsp";
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("memberId",
				preferencesSet.getString("memberId", null)));
		parameters.add(new BasicNameValuePair("orgSource",
				"FLIGHTCO"));
		parameters.add(new BasicNameValuePair("type", "1"));
		parameters.add(new BasicNameValuePair("envType", type));
		parameters.add(new BasicNameValuePair("envValue", value));
		parameters.add(new BasicNameValuePair("hwId",
				AppContext.hardwareId));
		parameters.add(new BasicNameValuePair("token", preferencesSet
				.getString("token", null)));
		parameters.add(new BasicNameValuePair("source",
				"android-flight-flightco-v3.0"));
		parameters.add(new BasicNameValuePair("ServiceCode",
				"01"));
		HttpUtils.getString(url, parameters, HttpUtils.METHOD_POST,
				handler);
	}

	@Override
	public void onClick(View v) {
		// Created once per click and captured by the selection handler below, so a later selection
		// commits through this same editor.
		SharedPreferences.Editor editor = preferences.edit();
		if (v.getId() == R.id.select_start_airport) {
			// The callback is a static field, replaced on every click, so the picker opened last
			// decides which label is updated; the chosen airport is read from a static field when
			// the message arrives.
			SelectAirportActivity.airportSelectionHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					airport = SelectAirportActivity.selectedAirport;
					// Duplicates are detected by display name only, comparing against the other
					// label's current text.
					if (airport.name.equals(arriveAirportName.getText()
							.toString())) {
						Toast.makeText(SetupActivity.this, "出发机场与到达机场相同，请重新选择！",
								Toast.LENGTH_LONG).show();
					} else {
						startAirportName.setText(airport.name);
						editor.putString("startAirport", airport.name);
						editor.putString("startCode", airport.id);
						editor.putString("startCity", airport.cityName);
						editor.commit();
					}
				}
			};
			// Both hints are cleared before launch so the picker does not start from an earlier
			// search's airports.
			SelectAirportActivity.indicatedDepartureAirport = null;
			SelectAirportActivity.indicatedArrivalAirport = null;
			Intent intent = new Intent(this, SelectAirportActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.select_arrive_airport) {
			SelectAirportActivity.airportSelectionHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					airport = SelectAirportActivity.selectedAirport;
					if (airport.name.equals(startAirportName.getText()
							.toString())) {
						Toast.makeText(SetupActivity.this, "出发机场与到达机场相同，请重新选择！",
								Toast.LENGTH_LONG).show();
					} else {
						arriveAirportName.setText(airport.name);
						editor.putString("arriveAirport", airport.name);
						editor.putString("arriveCode", airport.id);
						editor.putString("arriveCity", airport.cityName);
						editor.commit();
					}
				}
			};
			SelectAirportActivity.indicatedDepartureAirport = null;
			SelectAirportActivity.indicatedArrivalAirport = null;
			Intent intent = new Intent(this, SelectAirportActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.clear) {
			// The spinner is shown and cancelled within this same main-thread call.
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			File cacheDir = CacheManager.getCacheFileBaseDir();
			if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
				// Only direct children are deleted; File.delete on a directory succeeds only once
				// it is empty.
				for (File item : cacheDir.listFiles()) {
					item.delete();
				}
				cacheDir.delete();
			}
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
			AccessTokenKeeper.clear(SetupActivity.this);
			// Clearing this store removes memberId, token and both notification settings.
			SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
			SharedPreferences.Editor lgEditor = login.edit();
			lgEditor.clear();
			lgEditor.commit();
			dialog.cancel();
			// Only the labels are reset, to the same defaults that init falls back to.
			startAirportName.setText("北京首都");
			arriveAirportName.setText("上海虹桥");
			Toast.makeText(SetupActivity.this, "清除完毕！", Toast.LENGTH_SHORT).show();
		}
	}

}
