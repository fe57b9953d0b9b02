/*
 * Lists locally saved orders and fetches the server-side detail of the one the user taps. Tapping
 * a row copies its order id and price into OrderInfoHelper statics and opens a reused dialog that
 * asks for the contact phone number. Confirming passes that number to getDetail as the check code,
 * and getDetail sends the detail request. detailHandler receives the result on the main thread.
 * When the parser accepts the response, it keeps the phone number in OrderPay.password and opens
 * MyOrderInfoActivity with the raw JSON.
 */
package com.seldetor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;

import db.OrderDB;

import java.util.ArrayList;
import java.util.List;

import models.OrderPay;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.JinpengFrequentFlyerResponse;

import views.MyOrderAdapter;

/**
 * 我的本地订单
 */
public class MyLocalOrderActivity extends BaseActivity {
	private ListView listView;
	private MyOrderAdapter adapter;
	private AlertDialog alertDialog;
	/**
	 * Holds the number from the last dialog confirm; detailHandler reads it only after the
	 * response arrives.
	 */
	private String phone = "";
	private Handler detailHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.myorder_local);
		
		// Order matters: initData needs the ListView found by initViews, and initListeners reads
		// the adapter that initData creates.
		initViews();
		initData();
		initListeners();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.my_local_list);
	}

	private void initData() {
		adapter = new MyOrderAdapter(this);
		listView.setAdapter(adapter);
		
		// The dialog and its EditText are built once and reused for every row, so the previously
		// typed number stays in the field.
		View view = LayoutInflater.from(this).inflate(R.layout.cancle_order_dialog, null);
		final EditText contactNumberEt = (EditText) view.findViewById(R.id.contact_number);
		
		alertDialog = new AlertDialog.Builder(this)
		.setTitle("请输入联系人手机号：").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				phone = contactNumberEt.getText().toString();
				getDetail(phone);
			}
			
		}).setNegativeButton("取消", null).create();
		
		
		// A Handler built without a Looper binds to the thread running onCreate, so handleMessage
		// updates the UI on the main thread.
		detailHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(jsonStr);
						JinpengFrequentFlyerResponse response = new JinpengFrequentFlyerResponse();
						// Navigation happens only when the parser reports usable info; otherwise
						// the handler just closes the progress dialog.
						boolean haveInfo = CommonParser.commonParser(
								MyLocalOrderActivity.this, jsonObject,
								response);
						if (haveInfo) {
							// Kept in a static field, so the value outlives this activity.
							OrderPay.password = phone;
							Intent intent = new Intent(MyLocalOrderActivity.this,
									MyOrderInfoActivity.class);
							intent.putExtra("detailInfo", jsonStr);
							startActivity(intent);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(MyLocalOrderActivity.this, "访问网络失败",
							3000).show();
					break;

				default:
					break;
				}
				// Runs after every message type, and after a caught parse error, so the progress
				// dialog opened in getDetail always closes.
				ProgressDialogTool.cancel();
			}
		};

	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getDetail reads the order id from OrderInfoHelper rather than from the list, so
				// it must be stored before the dialog can be confirmed.
				OrderDB orderDB = adapter.getItem(position);
				OrderInfoHelper.orderId = orderDB.orderid;
				OrderInfoHelper.totalMoney = orderDB.price;
				alertDialog.show();
			}
		});
	}

	private void getDetail(String checkCode) {
		// A blank field shows a toast and sends nothing; for example, an empty EditText gives "",
		// which fails the first test.
		if (!"".equals(checkCode) && checkCode != null) {
		OrderInfoHelper.checkCode = checkCode;

		SharedPreferences preference = getSharedPreferences("login",
				MODE_PRIVATE);
		boolean isLogin = preference.getBoolean("isLogin", false);
		String memberId = preference.getString("memberId", "");
		String sign = preference.getString("sign", "");
		String source = preference.getString("source",
				"android-flight-example-v3.0");
		String edition = preference.getString("edition",
				"v1.0");
		String orderId = OrderInfoHelper.orderId;
		// A logged-out user sends an empty memberId and sign, so the request relies on orderId and
		// checkCode alone.
		if (!isLogin) {
			memberId = "";
			sign = "";
		}
		String uri = "https://my.example/web/phone/order/flight/orderFlightDetail.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("orderId", orderId));
		params.add(new BasicNameValuePair("checkCode", checkCode));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		params.add(new BasicNameValuePair("edition", edition));
		
		// The progress dialog is closed by detailHandler when the reply, success or failure, comes
		// back.
		ProgressDialogTool.show(this,
				AppContext.loadingMessages.find("06_02"));
		HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_GET,
				detailHandler);

		} else {
			Toast.makeText(this, "校验码为空", 3000).show();
		}
	}

}
