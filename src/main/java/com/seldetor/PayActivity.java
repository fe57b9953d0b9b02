/*
 * Runs the payment-choice screen for an order whose details sit in static fields of OrderPay,
 * which are saved and restored across recreation via the Bundle. Each payment button either posts
 * order parameters and waits for a reply on a main-thread Handler, or builds a GET URI into
 * OrderPay.uri and opens PayWebViewActivity. The Handler replies then launch the card-payment SDK,
 * a web page, or the com.alipay secure payer, whose result returns to a second Handler. Releasing
 * the back key fetches the order detail and opens MyOrderInfoActivity with the raw JSON.
 */
package com.seldetor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.alipay.BaseHelper;
import com.alipay.MobileSecurePayHelper;
import com.alipay.MobileSecurePayer;
import com.alipay.ResultChecker;
import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;
import com.tencent.mm.sdk.platformtools.Log;
import com.umpay.creditcard.android.UmpayActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import models.OrderPay;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import response.CommonParser;
import response.JinpengFrequentFlyerResponse;

/**
 * 支付页面
 * 
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Base host for the umPay request; the other methods spell their endpoints out in full.
	 */
	private static final String PAY_BASE_URL = "https://eai.travel.example";

	// 银联信用卡支付，银行控件，浦发，招行，支付宝快捷支付，支付宝wap支付按钮
	private Button umPayBtn, icbcBtn, puFaBtn, zhaoBtn, zfbQuickBtn, zfbWapBtn;


	private TextView tv_actualPay;

	
	// 银联支付Handler
	private Handler umPayhandler;
	/**
	 * Receives the zhaoPay POST reply; each message dismisses the shared progress dialog.
	 */
	private Handler zhaoHandler;
	private Handler zfbWapHandler;
	/**
	 * Receives the signing endpoint's reply to zfbQuick and hands the signed orderInfo to
	 * MobileSecurePayer.
	 */
	private Handler zfbQuickHandler;
	/**
	 * Receives the secure payer's result, with what equal to 1, carrying the raw result string in
	 * obj.
	 */
	private Handler zfbQuickResultHandler;
	/**
	 * Receives the order-detail reply from getDetail.
	 */
	private Handler detailHandler;

	
	/**
	 * Dialog shown while the secure payer runs; closeProgress dismisses it and sets this back to
	 * null.
	 */
	private ProgressDialog mProgress = null;
	// 支付宝快捷支付需要的字符串
	private String orderInfo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // OrderPay keeps its data in static fields, which do not survive the process being
		 // killed, so they are refilled from the Bundle written by onSaveInstanceState when the
		 // activity is recreated.
		 if(savedInstanceState != null) {
			 OrderPay.actualPay = savedInstanceState.getString("actualPay");
			 OrderPay.memberId = savedInstanceState.getString("memberId");
			 OrderPay.orderId = savedInstanceState.getString("orderId");
			 OrderPay.payType = savedInstanceState.getString("payType");
			 OrderPay.orderCode = savedInstanceState.getString("orderCode");
			 OrderPay.source = savedInstanceState.getString("source");
			 OrderPay.serviceCode = savedInstanceState.getString("serviceCode");
			 OrderPay.prodType = savedInstanceState.getString("prodType");
			 OrderPay.money = savedInstanceState.getString("money");
			 OrderPay.hwId = savedInstanceState.getString("hwId");
			 OrderPay.password = savedInstanceState.getString("password");
			 OrderPay.uri =savedInstanceState.getString("uri");
		 }

		// initViews needs the layout set first; initListeners needs the buttons that initViews
		// found, so these three calls must stay in this order.
		setContentView(R.layout.pay_activity);
		initViews();
		initData();
		initListeners();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes each OrderPay field under its own name so onCreate can restore it; the keys on
		// both sides must match.
		outState.putString("actualPay",OrderPay.actualPay);
		outState.putString("memberId",OrderPay.memberId);
		outState.putString("orderId",OrderPay.orderId);
		outState.putString("payType", OrderPay.payType);
		outState.putString("orderCode",OrderPay.orderCode);
		outState.putString("source",OrderPay.source);
		outState.putString("serviceCode",OrderPay.serviceCode);
		outState.putString("prodType",OrderPay.prodType);
		outState.putString("money",OrderPay.money);
		outState.putString("hwId",OrderPay.hwId);
		outState.putString("password", OrderPay.password);
		outState.putString("uri", OrderPay.uri);	
		super.onSaveInstanceState(outState);
	}

	private void initViews() {
		umPayBtn = (Button) findViewById(R.id.umpay_btn);
		icbcBtn = (Button) findViewById(R.id.icbc_e_btn);
		puFaBtn = (Button) findViewById(R.id.pu_fa_btn);
		zhaoBtn = (Button) findViewById(R.id.zhao_hang_btn);
		zfbQuickBtn = (Button) findViewById(R.id.zfb_quick);
		zfbWapBtn = (Button) findViewById(R.id.zfb_wap);
		
		tv_actualPay = (TextView) findViewById(R.id.tv_actualPay);
		// Shows the amount still due, taken from OrderPay.actualPay as it stands when the view is
		// built.
		tv_actualPay.setText("还需支付：￥" + OrderPay.actualPay + "元");

	}

	/**
	 * Each Handler here uses the no-argument constructor on the main thread, so its handleMessage
	 * runs on the UI thread and may touch views and start activities.
	 */
	private void initData() {

		// 银联支付回调Handler
		umPayhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case HttpUtils.HTTP_RESPONSE_OK:
					ProgressDialogTool.cancel();

					// The whole response body is used as the trade number; an empty body leaves
					// the progress dialog dismissed and nothing started.
					String jsonStr = msg.obj.toString();

					if (!jsonStr.equals("")) {
						System.out.println(jsonStr);
						ProgressDialogTool.cancel();
						// Payment type 9 is passed through to UmpayActivity as the payType extra.
						startSdkToPay(jsonStr, 9);
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					ProgressDialogTool.cancel();
					break;
				}
			}
		};

		// 招行命令参数获取回调Handler
		zhaoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is cancelled before the switch, so failure and other codes also close
				// it.
				ProgressDialogTool.cancel();
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					Log.i("info", "招行：" + msg.obj.toString());
					// zhaoGetUri returns an empty string when the server reports an error, and
					// then no page is opened.
					String uri = zhaoGetUri((String) msg.obj);
					if (!"".equals(uri)) {
						// The URI goes through the shared static rather than an intent extra;
						// PayWebViewActivity is started with no extras.
						OrderPay.uri = uri;
						Log.i("info", "招行url:" + uri);
						// 跳转到Web支付界面
						Intent intent = new Intent(PayActivity.this,
								PayWebViewActivity.class);
						startActivity(intent);
					}
					break;
				}
			}
		};

		// 支付宝WAP支付Handler
		zfbWapHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only defers to the base Handler; zfbWap opens its page directly and posts
				// nothing here.
				super.handleMessage(msg);
			}
		};

		// 支付宝快捷支付Handler(获取加密字符串)
		zfbQuickHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// On success the signature is appended to orderInfo and the payer is started; on
				// failure the error is only logged.
				switch (msg.what) {

				case HttpUtils.HTTP_RESPONSE_OK: {
					Log.i("info", "支付宝快捷：" + msg.obj.toString());

					try {
						String jsonStr = msg.obj.toString();
						JSONObject jsonObject = new JSONObject(jsonStr);
						// The signature is added in the same quoted form as the other fields, for
						// example giving …&notify_url="…"&sign="<sign>"&sign_type="RSA". If the
						// JSON cannot be parsed, the catch only prints, and pay is still called
						// with orderInfo as it stands.
						orderInfo += "&sign=\"" + jsonObject.getString("sign")
								+ "\"&sign_type=" + "\"" + "RSA" + "\"";
					} catch (Exception e) {
						e.printStackTrace();

					}

					// Result code 1 passed here is the what value that zfbQuickResultHandler
					// switches on.
					MobileSecurePayer msp = new MobileSecurePayer();
					boolean bRet = msp.pay(orderInfo, zfbQuickResultHandler,
							1, PayActivity.this);
					// A new dialog is shown only when pay reports success; closeProgress first
					// drops any earlier one, so mProgress never holds two.
					if (bRet) {
						closeProgress();
						mProgress = BaseHelper.showProgress(PayActivity.this,
								null, "正在支付", false, true);
					}

				}
					break;

				case HttpUtils.HTTP_RESPONSE_FAIL: {
					Log.i("info", "支付宝快捷支付联网失败");
				}
					break;

				default:
					break;
				}
			}
		};

		// 支付宝安全支付服务Handler(获取支付状态码)
		zfbQuickResultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					String strRet = (String) msg.obj;
					Log.e("info", strRet);
					switch (msg.what) {
					case 1: {
						closeProgress();
						BaseHelper.log("info", strRet);

						try {
							// extract the deal status from the return string
							// message
							String tradeStatus = "resultStatus={";
							// The status sits between "resultStatus={" and "};memo=". For
							// "resultStatus={9000};memo={}" the start is 0 + 14 = 14 and the end
							// is 18, so the status is "9000". If the end marker is absent,
							// substring throws, and the catch below shows the raw string.
							int imemoStart = strRet.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();
							int imemoEnd = strRet.indexOf("};memo=");
							tradeStatus = strRet.substring(imemoStart,
									imemoEnd);

							// 进行签名验证
							ResultChecker resultChecker = new ResultChecker(
									strRet);
							// A return value of 1 is treated as a failed signature check; any
							// other value goes on to judge the status code.
							int retVal = resultChecker.checkSign();

							if (retVal == 1) {
								BaseHelper.showDialog(
										PayActivity.this,
										"提示",
										getResources()
												.getString(
														R.string.check_sign_failed),
										android.R.drawable.ic_dialog_alert);
							} else {
								// Only "9000" is reported as success; every other status shows the
								// failure dialog with the code.
								if (tradeStatus.equals("9000")) {
									BaseHelper.showDialog(PayActivity.this, "提示",
											"支付成功。交易状态码：" + tradeStatus, R.drawable.infoicon);
									
								} else {
									BaseHelper.showDialog(PayActivity.this, "提示",
											"支付失败。交易状态码:" + tradeStatus, R.drawable.infoicon);
								}
							}

						} catch (Exception e) {
							// Any parse or check error still shows the user the raw result string.
							e.printStackTrace();
							BaseHelper.showDialog(PayActivity.this, "提示", strRet,
									R.drawable.infoicon);
						}

					}
						break;
					}

					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// 按后退键获取订单详情回调Handler
		detailHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is cancelled first so that every outcome, including failure, closes
				// it.
				ProgressDialogTool.cancel();

				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK: {
					try {
						String jsonStr = (String) msg.obj;

						Log.i("info", "获得成功");

						JSONObject jsonObject = new JSONObject(jsonStr);

						// 获得码值
						String message = ((JSONObject) jsonObject.get("result"))
								.getString("message");
						// A non-empty message ends this screen without opening the detail; the
						// break leaves the switch.
						if (!"".equals(message)) {
							finish();
							break;
						}

						// 解析该Response，判断是否属于session过期情形
						JinpengFrequentFlyerResponse response = new JinpengFrequentFlyerResponse();
						// CommonParser decides whether the reply holds order data; when it returns
						// false, nothing is opened and this activity stays.
						boolean haveInfo = CommonParser.commonParser(
								PayActivity.this, jsonObject, response);

						// 获取到订单信息，跳转到订单详情界面
						if (haveInfo) {
							// The raw JSON is passed along as detailInfo, and this screen is
							// finished so that back does not return to it.
							Intent intent = new Intent(PayActivity.this,
									MyOrderInfoActivity.class);
							intent.putExtra("detailInfo", jsonStr);
							startActivity(intent);
							finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL: {
					Toast.makeText(PayActivity.this, "访问网络失败", Toast.LENGTH_SHORT)
							.show();
				}
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Every payment button shares this activity's onClick, which dispatches by view id.
	 */
	private void initListeners() {
		umPayBtn.setOnClickListener(this);
		icbcBtn.setOnClickListener(this);
		puFaBtn.setOnClickListener(this);
		zhaoBtn.setOnClickListener(this);
		zfbQuickBtn.setOnClickListener(this);
		zfbWapBtn.setOnClickListener(this);
	}

	/**
	 * Fetches the order detail instead of the default finish.
	 */
	@Override
	public void onBackPressed() {
		// 要返回订单详情界面
		skipMyOrderInfoActivity();
	}

	/**
	 * Signs with OrderPay.memberId and OrderPay.source and fetches the order detail through an
	 * AsyncTask, opening MyOrderInfoActivity if CommonParser accepts the reply. Unlike
	 * detailHandler, it does not finish this activity.
	 */
	private void skipMyOrderInfoActivity() {
		SharedPreferences preference = this
				.getSharedPreferences("login", MODE_PRIVATE);
		// 获得memberId, sign,source,edition,orderId及checkCode
		String memberId = preference.getString("memberId", null);
		String sign = preference.getString("sign", null);
		String source = preference.getString("source", "android-flight-travel-v3.0");
		String edition = preference.getString("edition",
				"v1.0");

		String orderId = OrderInfoHelper.orderId;
		String checkCode = OrderInfoHelper.checkCode;

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The request parameters come from OrderPay, with orderCode sent as checkCode.
		params.add(new BasicNameValuePair("memberId", OrderPay.memberId));
		params.add(new BasicNameValuePair("orderId", OrderPay.orderId));
		params.add(new BasicNameValuePair("checkCode", OrderPay.orderCode));

		SharedPreferences preferences = getSharedPreferences("login",
				MODE_PRIVATE);
		String token = null;
		// token stays null unless the login preferences say the user is logged in.
		boolean islogin = preferences.getBoolean("isLogin", false);
		if (islogin) {
			token = preferences.getString("token", null);
		}

		Mademd5 md5 = new Mademd5();
		// String concatenation turns a null token into "null"; for memberId "42" and source
		// "android-flight-travel-v3.0" with no login, the digest is taken of
		// "42android-flight-travel-v3.0null".
		sign = md5.toMd5(OrderPay.memberId + OrderPay.source + token);

		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("source", OrderPay.source));
		params.add(new BasicNameValuePair("edition", edition));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));

		// 访问网络，获得详情
		ProgressDialogTool.show(this, "请稍候……");

		// Created on the UI thread and handed to getStringSync, which runs on the background
		// thread.
		final Handler handler = new Handler();

		new AsyncTask<Void, String, String>() {
			@Override
			protected String doInBackground(Void... nothing) {

				String url = "https://my.travel.example/web/phone/order/flight/orderFlightDetail.jsp";

				// 每次最大重连次数
				int retryTimes = 2;
				// Blocking fetch with up to 2 retries, run in doInBackground so the UI thread is
				// not blocked; the string goes to onPostExecute on the UI thread.
				String responseStr = HttpUtils.getStringSync(url, params,
						retryTimes, handler);
				return responseStr;
			}

			@Override
			protected void onPostExecute(String responseStr) {

				JSONObject jsonObject;
				try {
					// A reply that is not valid JSON is only printed, and no screen opens.
					jsonObject = new JSONObject(responseStr);

					// 解析该Response，判断是否属于session过期情形
					JinpengFrequentFlyerResponse response = new JinpengFrequentFlyerResponse();
					boolean haveInfo = CommonParser.commonParser(
							PayActivity.this, jsonObject, response);

					// 获取到订单信息，跳转到订单详情界面
					if (haveInfo) {
						Intent intent = new Intent(PayActivity.this,
								MyOrderInfoActivity.class);
						intent.putExtra("detailInfo", responseStr);
						startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}.execute();
	}

	// 选择支付提交是调用
	@Override
	public void onClick(View v) {
		// Ids not listed fall to default and do nothing.
		switch (v.getId()) {
		// 银联信用卡支付
		case R.id.umpay_btn:
			umPay();
			break;

		// 支付宝快捷支付
		case R.id.zfb_quick:
			zfbQuick();
			break;

		// 支付宝WAP支付
		case R.id.zfb_wap:
			zfbWap();
			break;

		// 工商银行信用卡支付
		case R.id.icbc_e_btn:
			icbcPay();
			break;

		// 招商银行信用卡支付
		case R.id.zhao_hang_btn:
			zhaoPay();
			break;

		// 浦发银行信用卡支付
		case R.id.pu_fa_btn:
			puFaPay();
			break;

		default:
			break;
		}
	}

	// 按后退键，松开时（onKeyUp）返回订单详情界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed;

		// Only the first back press is consumed, so the default back action does not run; onKeyUp
		// then fetches the detail. Held-key repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}

		return isConsumed;
	}

	// 银联信用卡支付调用
	private void umPay() {
		// POSTs the order with payType "umpay" and serviceCode "01"; umPayhandler turns the reply
		// into an SDK launch.
		String uri = PAY_BASE_URL + "/web/phone/pay/fPhonePay.jsp";

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("prodType", OrderPay.prodType));
		params.add(new BasicNameValuePair("payType", "umpay"));
		params.add(new BasicNameValuePair("orderCode", OrderPay.orderCode));
		params.add(new BasicNameValuePair("memberId", OrderPay.memberId));
		params.add(new BasicNameValuePair("actualPay", OrderPay.actualPay));
		params.add(new BasicNameValuePair("source", OrderPay.source));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		params.add(new BasicNameValuePair("serviceCode",
				"01"));

		// The dialog stays up until umPayhandler cancels it.
		ProgressDialogTool.show(this, "正在获取流水号");

		HttpUtils
				.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST, umPayhandler);
	}

	// 工商银行信用卡支付调用
	private void icbcPay() {
		 // No request is made here; the card data is collected in IcbcEditInfoActivity.
		 Intent intent = new Intent(PayActivity.this, IcbcEditInfoActivity.class);
		 startActivity(intent);
	}

	// 浦发银行信用卡支付调用
	private void puFaPay() {
		// Builds a GET URI with payType "spdbwappay" and opens it in the web view; no reply is
		// awaited.
		String url = "https://eai.travel.example/web/phone/pay/fPhonePay.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("prodType", OrderPay.prodType));
		params.add(new BasicNameValuePair("payType", "spdbwappay"));
		params.add(new BasicNameValuePair("orderCode", OrderPay.orderCode));
		params.add(new BasicNameValuePair("memberId", OrderPay.memberId));
		params.add(new BasicNameValuePair("source", OrderPay.source));
		params.add(new BasicNameValuePair("actualPay", OrderPay.actualPay));

		// Stored in the shared static that is read after PayWebViewActivity starts, since the
		// intent carries no extras.
		OrderPay.uri = HttpUtils.getUri(url, params);
		// 跳转到Web支付界面
		 Intent intent = new Intent(PayActivity.this, PayWebViewActivity.class);
		 startActivity(intent);
		
	}

	// 招行信用卡支付调用
	private void zhaoPay() {
		// POSTs with payType "cmbpay"; zhaoHandler builds the page URI from the reply.
		String url = "https://eai.travel.example/web/phone/pay/fPhonePay.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("prodType", OrderPay.prodType));
		params.add(new BasicNameValuePair("payType", "cmbpay"));
		params.add(new BasicNameValuePair("orderCode", OrderPay.orderCode));
		params.add(new BasicNameValuePair("memberId", OrderPay.memberId));
		params.add(new BasicNameValuePair("source", OrderPay.source));
		params.add(new BasicNameValuePair("actualPay", OrderPay.actualPay));
		ProgressDialogTool.show(this, "正在获取流水号");
		HttpUtils.getStringWhileWaiting(url, params, HttpUtils.METHOD_POST, zhaoHandler);
	}

	// 支付宝WAP支付调用
	private void zfbWap() {
		// Builds the WAP payment URI and opens it in the web view without a request of its own.
		String url = "https://eai.travel.example/ALIWAPPaymentServlet";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goodsName", "示例旅行机票"));
		// The price sent is OrderPay.money, while the bank paths send actualPay.
		params.add(new BasicNameValuePair("goodsPrice", OrderPay.money));
		params.add(new BasicNameValuePair("orderNum", OrderPay.orderCode));
		params.add(new BasicNameValuePair("memberId", OrderPay.memberId));
		params.add(new BasicNameValuePair("source", OrderPay.source));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		params.add(new BasicNameValuePair("serviceCode",
				"01"));

		// Saved to OrderPay.uri, which the web view screen receives without an intent extra.
		OrderPay.uri = HttpUtils.getUri(url, params);
		
		Log.i("info", "支付宝WAP" + OrderPay.uri);
		
		// 跳转到Web支付界面
		 Intent intent = new Intent(PayActivity.this, PayWebViewActivity.class);
		 startActivity(intent);
	}

	// 将字符串转为UTF-8编码
	private String getUtf8Str(String str) {
		// Re-decodes the bytes of the default file encoding as UTF-8; if that encoding is
		// unsupported, "TRAVELAPP" is returned.
		String s = "TRAVELAPP";

		try {
			s = new String(str.getBytes(System.getProperty("file.encoding")),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return s;

	}

	/**
	 * 银联快捷支付跳转方法
	 * 
	 */
	private void startSdkToPay(String tradNo, int payType) {
		// The trade number and payment type go to UmpayActivity as extras, and it is started for a
		// result with request code 888.
		Intent intent = new Intent();
		// 交易流水号
		intent.putExtra("tradNo", tradNo);
		intent.putExtra("payType", payType);

		// 调用支付控件
		intent.setClass(PayActivity.this, UmpayActivity.class);
		startActivityForResult(intent, 888);

	}

	/**
	 * 支付宝快捷支付跳转方法
	 */
	private void zfbQuick() {
		// Returns early if detectMobile_sp reports that the secure-pay service is missing.
		// Otherwise it sends an unquoted plain string to the signing endpoint and keeps a quoted
		// copy in orderInfo, which zfbQuickHandler later appends the returned sign to.
		String url = "https://eai.travel.example/web/phone/pay/fPhonePaySign.jsp";

		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
				PayActivity.this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();

		if (!isMobile_spExist)
			return;

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String plain = "partner=YOUR_ALIPAY_PARTNER_ID"
				+ "&seller=YOUR_ALIPAY_PARTNER_ID"
				+ "&out_trade_no=" + OrderPay.orderCode + "&subject="
				+ "机票" + "&body="
				+ "示例旅行机票" + "&total_fee="
				+ OrderPay.money + "&notify_url="
				+ "http://eai.travel.example/web/phone/pay/fPhonePayRt.jsp";

		// plain and orderInfo hold the same fields and values; the server signs plain, but the
		// payer gets the quoted form. orderInfo is reset on each call, so each reply's sign is
		// appended to the latest order.
		params.add(new BasicNameValuePair("plain", plain));
		params.add(new BasicNameValuePair("partnerId", "YOUR_ALIPAY_PARTNER_ID"));

		// 要使用加密服务，将以上请求参数通过这个连接进行加密

		// 用于最后加密的原始字符串
		orderInfo = "partner=\"YOUR_ALIPAY_PARTNER_ID\""
				+ "&seller=\"YOUR_ALIPAY_PARTNER_ID\""
				+ "&out_trade_no=\"" + OrderPay.orderCode + "\"&subject=\""
				+ "机票" + "\"&body=\""
				+ "示例旅行机票" + "\"&total_fee=\""
				+ OrderPay.money + "\"&notify_url=\""
				+ "http://eai.travel.example/web/phone/pay/fPhonePayRt.jsp" + "\"";

		// Sent as a GET request without showing a progress dialog.
		HttpUtils.getString(url, params, HttpUtils.METHOD_GET,
				zfbQuickHandler);

	}

	// 从招行解析出所需要的Uri
	private String zhaoGetUri(String json) {
		// Returns an empty string when resultCode or message is non-empty. Otherwise it returns
		// PostUrl followed directly by the query.
		StringBuilder sb = new StringBuilder();

		try {
			JSONObject jsonObject = new JSONObject(json);

			// 判读码值
			JSONObject result = jsonObject.getJSONObject("result");
			if (!"".equals(result.getString("resultCode"))
					|| !"".equals(result.get("message")))
				return sb.toString();

			// No "?" is added, so the query begins right after whatever PostUrl holds, for example
			// <PostUrl>MfcISAPICommand=<v>&MerchantCode=<v>&…&MerchantUrl=<v>.
			sb.append(jsonObject.get("PostUrl")).append("MfcISAPICommand=")
					.append(jsonObject.get("MfcISAPICommand")).append("&")
					.append("MerchantCode=")
					.append(jsonObject.get("MerchantCode")).append("&")
					.append("Date=").append(jsonObject.get("Date")).append("&")
					.append("BillNo=").append(jsonObject.get("BillNo"))
					.append("&").append("BranchID=")
					.append(jsonObject.get("BranchID")).append("&")
					.append("CoNo=").append(jsonObject.get("CoNo")).append("&")
					.append("MerchantPara=")
					.append(jsonObject.get("MerchantPara")).append("&")
					.append("Amount=").append(jsonObject.get("Amount"))
					.append("&").append("MerchantUrl=")
					.append(jsonObject.get("MerchantUrl"));

		} catch (JSONException e) {
			// On a JSON error the builder's contents so far are returned.
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * 关闭进度条
	 * 
	 */
	void closeProgress() {
		// Safe to call again, since the field is cleared after dismissing; any exception from
		// dismiss is printed and ignored.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 松开后退键时获得订单详情
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			boolean isConsumed;

			// Every back release starts a detail fetch, and the event is consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				getDetail();
				isConsumed = true;
			} else {
				isConsumed = super.onKeyUp(keyCode, event);
			}

			return isConsumed;
		}
		
		// 获得订单详情
		private void getDetail() {
			// A logged-in user is identified by memberId and a digest of memberId + source +
			// token, for example the digest of "42android-flight-travel-v3.0t". Otherwise memberId
			// and sign are sent empty, and the order is identified by orderId and checkCode.
			SharedPreferences preference = this
					.getSharedPreferences("login", MODE_PRIVATE);
			boolean isLogin = preference.getBoolean("isLogin", false);

			// 获得memberId, token, source, edition及orderId
			String memberId = preference.getString("memberId", "");
			String token = preference.getString("token", "");
			String source = preference.getString("source", "android-flight-travel-v3.0");
			String edition = preference.getString("edition",
					"v1.0");
			String orderId = OrderPay.orderId;

			if (!isLogin) {
				token = "";
				memberId = OrderPay.memberId;
			}

			String sign = memberId + source + token;
			Mademd5 md5 = new Mademd5();
			sign = md5.toMd5(sign);

			if (!isLogin) {
				sign = "";
				memberId = "";
			}

			String checkCode = OrderPay.password;

			// A missing order password sends an empty checkCode and clears memberId.
			if (checkCode == null) {
				checkCode = "";
				memberId = "";
			}

			String uri = "https://my.travel.example/web/phone/order/flight/orderFlightDetail.jsp";

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("memberId", memberId));
			params.add(new BasicNameValuePair("orderId", orderId));
			params.add(new BasicNameValuePair("checkCode", checkCode));
			params.add(new BasicNameValuePair("sign", sign));
			params.add(new BasicNameValuePair("source", source));
			params.add(new BasicNameValuePair("edition", edition));
			params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));

			// The waiting text is looked up by key from AppContext.loadingMessages.
			ProgressDialogTool.show(this,
					AppContext.loadingMessages.find("06_02"));
			// detailHandler cancels the dialog and decides whether to open the detail or finish.
			HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST,
					detailHandler);
		}
}
