/*
 * Shows one flight order's details and lets the user pay for it or cancel it. onResume takes the
 * order JSON from the "detailInfo" extra, or fetches it over HTTP when the extra is absent.
 * GetData then parses it into the views and into fields that later requests reuse: order id, order
 * code, actual amount and contact phone. It also copies some of these into static OrderPay fields.
 * Paying chains pay, getCoinsC and getCoinsG, then opens either PayActivity or
 * UseCouponOrCoinsActivity. Cancelling goes from the confirm dialog through cancleOrder to
 * cancleHandler. A payment result of 1 triggers getDetail, whose detailHandler reloads the order
 * and marks it as paid.
 */
package com.seldetor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;
import app.Util;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;
import com.tencent.mm.sdk.platformtools.Log;
import com.umpay.creditcard.android.UmpayActivity;

import db.OrderDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.JPengUser;
import models.ModelCoupon;
import models.ModelCouponOrCoins;
import models.OrderPay;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.CommonParser;
import response.JinpengFrequentFlyerResponse;

import views.MyOrderUserinfoView;

/**
 * 飞机订单详细信息
 * 
 */
public class MyOrderInfoActivity extends BaseActivity {

	// 当前用户
	static JPengUser userconf;
	// 支付按钮
	private Button payBtn;
	// 取消订单按钮
	private Button cancleOrderBtn;
	// 订单id
	private String orderID;
	// 订单pnr码
	private String orderCode;
	// 取消页面提醒(提示框)
	private AlertDialog alertDialog;
	// 支付结果处理
	private Handler payHandler;
	// 取消订单结果处理
	private Handler cancleHandler;
	// 获取详情的Handler处理事件
	private Handler detailHandler;
	// 详细信息的listview
	private MyOrderUserinfoView mListView;
	// listViewAdapter
	listViewAdapter mAdapter;
	boolean prodCaptchaFlag = false;
	// 更改三角符号改变变量
	boolean showOrHide = false;
	// 行李规定是否展开
	boolean cabinRuleShow = false;
	// 回程行李规定是否展开
	boolean cabinRuleInShow = false;
	// 查询金币所需的数据
	private String source = "android-flight-demo-v3.0";
	/**
	 * Login token read from the "login" preferences in pay(), defaulting to "", and then handed to
	 * getCoinsC.
	 */
	private String token;
	// 存储金币传输的值(UI)
	private ModelCouponOrCoins modelCouponOrCoins = new ModelCouponOrCoins();
	// 存储优惠券传输的值
	private List<ModelCoupon> listModelCoupon = new ArrayList<ModelCoupon>();
	// 存储单个优惠券
	private ModelCoupon modelCoupon;
	// 要支付的实际金额
	private String actualMoney;
	// 联系人电话，作为校验码
	private String checkCode;
	/**
	 * 是否有优惠券和金币
	 */
	private boolean isHaveCoinsCoupon=false;
	
	/** onCreate方法 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay above the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorderinfo_activity);
		try {
			// If getting the singleton fails, the exception is only printed and userconf keeps its
			// previous static value, so init still runs.
			userconf = JPengUser.getInstance();//单例设计模式
		} catch (Exception e) {
			e.printStackTrace();
		}
		// init looks up views by id, so it depends on setContentView having run first.
		init();
	}
	
	/** onResume方法 */
	@Override
	public void onResume(){
		// Dismisses any progress dialog still showing, for example one left open when a child
		// activity started on top of this screen.
		ProgressDialogTool.cancel();
		// onResume runs on every return to the foreground, so the order details are repopulated
		// each time, not just on first creation.
		Intent intent = getIntent();
		String info = intent.getStringExtra("detailInfo");
		// A null or empty "detailInfo" extra means there is nothing to parse locally, so the
		// details are requested from the server instead.
		if (info != null && !"".equals(info)) {
			GetData(info);
		} else {
			skipMyOrderInfoActivity();
		}
		super.onResume();
	}
	
	/**
	 * 跳转
	 */
	private void skipMyOrderInfoActivity() {
		SharedPreferences preference = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		String memberId = preference.getString("memberId", null);
		String sign = preference.getString("sign", null);
		String source = preference.getString("source", "android-flight-demo-v3.0");
		String edition = preference.getString("edition", "v1.0");
		String orderId = OrderInfoHelper.orderId;
		String checkCode = OrderInfoHelper.checkCode;
		// The request parameters come from the static OrderPay fields rather than the preference
		// values read above, so OrderPay.memberId, orderId and orderCode must already be set
		// before this runs.
		String uri = "https://my.flightapp.example/web/phone/order/flight/orderFlightDetail.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", OrderPay.memberId));
		params.add(new BasicNameValuePair("orderId", OrderPay.orderId));
		params.add(new BasicNameValuePair("checkCode", OrderPay.orderCode));
		// 判断用户是否登录，如果已经登录则添加相应的用户Token到请求参数中
		String token = null;
		SharedPreferences preferences = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		boolean islogin = preferences.getBoolean("isLogin", false);
		if (islogin) {
			token=preferences.getString("token", null);
		}
		Mademd5 md5 = new Mademd5();
		// Sign is the MD5 of memberId + fixed source + token; for memberId "m1" and token "t" it
		// hashes "m1android-flight-demo-v3.0t".
		String sign_ = md5.toMd5(OrderPay.memberId+"android-flight-demo-v3.0"+token);
		params.add(new BasicNameValuePair("sign", sign_));
		params.add(new BasicNameValuePair("source", "android-flight-demo-v3.0"));
		params.add(new BasicNameValuePair("edition", edition));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		// The progress dialog stays up until the handler below cancels it, which it does for every
		// message it receives.
		ProgressDialogTool.show(this, "请稍候……");
		HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST,
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {

						case HttpUtils.HTTP_RESPONSE_OK:
							try {
								String resultString = (String) msg.obj;
								JSONObject obj = new JSONObject(resultString);
								JinpengFrequentFlyerResponse response = new JinpengFrequentFlyerResponse();
								// CommonParser decides whether the response carries order data;
								// only then is the raw string re-parsed by GetData to fill the
								// screen.
								boolean hasInfo = CommonParser.commonParser(
										MyOrderInfoActivity.this, obj, response);
								if (hasInfo) {
									MyOrderInfoActivity.this.GetData(resultString);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case HttpUtils.HTTP_RESPONSE_FAIL:
							Toast.makeText(MyOrderInfoActivity.this,
									"访问网络失败",
									3000).show();
							break;
						}
						// Placed after the switch so the dialog is dismissed on success, failure,
						// or any other message code.
						ProgressDialogTool.cancel();
					}
				});

	}

	/**
	 * 初始化
	 */
	private void init() {
		// Both buttons sit inside the myorderinfo_bottom container, which GetData and the handlers
		// hide once the order can no longer be paid or cancelled.
		payBtn = (Button) findViewById(R.id.myorderinfo_pay);
		cancleOrderBtn = (Button) findViewById(R.id.myorderinfo_cancle_order);

		// 绑定事件
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		
		// The confirmation dialog is built once and reused. Its positive button starts the cancel
		// request, and the negative button has no listener, so it only dismisses the dialog.
		alertDialog = new AlertDialog.Builder(this).setTitle("取消订单")
				.setMessage("您确定取消订单吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						cancleOrder();
					}
				}).setNegativeButton("取消", null).create();

		cancleOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.show();
			}
		});

		// On message code 3 this handler treats msg.obj as the trade number and opens the payment
		// SDK with pay type 9. Every other code is ignored.
		payHandler = new Handler() {

			public void handleMessage(Message msg) {
				String result = "";
				switch (msg.what) {
				case 3:
					result = msg.obj.toString();
					System.out.println(result);
					startSdkToPay(result, 9);
					break;

				}
			}
		};

		// Receives the result of cancleOrder. The cancel counts as a success only when both
		// resultCode and message in the "result" object are blank after trimming.
		cancleHandler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {

				case HttpUtils.HTTP_RESPONSE_OK:

					String result = (String) msg.obj;
					try {
						JSONObject obj = new JSONObject(result);
						JSONObject objresult = (JSONObject) obj.get("result");
						String resultCode = objresult.getString("resultCode");
						String message = objresult.getString("message");
						if ("".equals(resultCode.trim())
								&& "".equals(message.trim())) {
							// On success the pay/cancel bar is hidden and the status text is set
							// to "cancelled" locally, without reloading the order.
							findViewById(R.id.myorderinfo_bottom).setVisibility(
									View.GONE);
							((TextView) findViewById(R.id.T_Info13))
									.setText("已取消");
							Toast.makeText(MyOrderInfoActivity.this,
									"订单取消成功", 3000).show();
						}else{
							// On a business error, the server's own message is shown to the user.
							Toast.makeText(MyOrderInfoActivity.this,message,3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Log.i("info", "取消订单：" + result);
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(MyOrderInfoActivity.this,
							"订单取消失败", 3000).show();
					break;

				}
				// Closes the dialog opened in cancleOrder whatever the outcome.
				ProgressDialogTool.cancel();
			}
		};
		// Receives the reload started by getDetail after a successful payment return.
		detailHandler = new Handler() {

			public void handleMessage(Message msg) {
				ProgressDialogTool.cancel();

				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					String data = (String) msg.obj;
					// GetData sets the status text from "stsCh", so the "payment succeeded" text
					// below must be written after it or it would be overwritten.
					GetData(data);

					findViewById(R.id.myorderinfo_bottom).setVisibility(
							View.GONE);// 隐藏底部点击     
					((TextView) findViewById(R.id.T_Info13))
							.setText("支付成功");
					break;

				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(MyOrderInfoActivity.this,
							"刷新数据失败", 3000)
							.show();
					break;
				}
			}
		};
	}
	
	/**
	 * 返回
	 */
	public void onBackPressed(){
		// super is not called, so this activity is not finished; instead the order list is started
		// on top of it.
		Intent intent=new Intent(MyOrderInfoActivity.this,MyOrderActivity.class);
		startActivity(intent);
	}

	/**
	 * 支付
	 * 
	 * @param tradNo
	 *            订单号
	 * @param payType
	 *            支付渠道
	 */
	private void startSdkToPay(String tradNo, int payType) {
		Intent intent = new Intent();
		intent.putExtra("tradNo", tradNo);
		intent.putExtra("payType", payType);
		intent.setClass(MyOrderInfoActivity.this, UmpayActivity.class);
		// Request code 1 is the value onActivityResult checks to recognise a return from the
		// payment SDK.
		startActivityForResult(intent, 1);
	}

	/**
	 * 通过返回值刷新数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is acted on. With request code 1 it refreshes the order, and with any
		// other request code it shows "payment failed". Every other resultCode falls through to
		// super only.
		switch (resultCode) {
		case 1:// 更新数据
			if (requestCode == 1) {// 支付
				ProgressDialogTool.show(this,
						"正在刷新订单信息...");
				getDetail();
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Toast.makeText(MyOrderInfoActivity.this,
						"支付失败", Toast.LENGTH_LONG).show();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 支付事件
	 */
	private void pay() {

		// 判断用户是否登录
		SharedPreferences preference = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// When not logged in, the member id comes from the locally stored order row whose key is
		// orderCode, or is "" if there is no such row.
		boolean isLogin = preference.getBoolean("isLogin", false);
		String memberId_ = preference.getString("memberId", "");
		if (!isLogin) {
			OrderDB orderdb = (OrderDB) AppContext.db
					.selectOrderDB(orderCode);
			if (orderdb != null) {
				memberId_=orderdb.memberId;
			} else {
				memberId_ = "";
			}

		}

		// These static OrderPay fields outlive this activity; skipMyOrderInfoActivity reads
		// memberId and orderCode from them.
		OrderPay.memberId = memberId_;
		OrderPay.orderCode = orderCode;
		OrderPay.payType = "";
		OrderPay.prodType = "01";
		OrderPay.serviceCode="01";
		OrderPay.source = "android";

		token = preference.getString("token", "");
		// Starts the two-step lookup: coupons first, then balances in getCoinsG, which decides
		// which payment screen to open.
		getCoinsC(memberId_, source, token);
	}

	// 查询可使用的银币与优惠券
	private void getCoinsC(String memberId, String source, String token) {
		// This dialog spans both requests. It is cancelled on errors here, or by getCoinsG once
		// the second response arrives.
		ProgressDialogTool.show(this, "请稍等……");
		String uri_getXlbAndCoupon = "https://my.flightapp.example/web/phone/pay/getXlbAndCoupon.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("orderCode", orderCode));
		params.add(new BasicNameValuePair("prodType", "01"));
		params.add(new BasicNameValuePair("token", token));
		// Same signing scheme as the other requests: MD5 of memberId + source + token.
		String sign = memberId + source + token;
		Mademd5 md5 = new Mademd5();
		sign = md5.toMd5(sign);
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("version", "2.0"));

		// The request values are stored on modelCouponOrCoins so UseCouponOrCoinsActivity receives
		// them later in the bundle.
		modelCouponOrCoins.setMemberId(memberId);
		modelCouponOrCoins.setSource(source);
		modelCouponOrCoins.setToken(token);
		modelCouponOrCoins.setSign(sign);
		modelCouponOrCoins.setOrderCode(orderCode);

		HttpUtils.getStringWhileWaiting(uri_getXlbAndCoupon, params, HttpUtils.METHOD_POST,
				new Handler() {

					@Override
					public void handleMessage(Message msg) {

						super.handleMessage(msg);

						switch (msg.what) {

						case HttpUtils.HTTP_RESPONSE_OK:
							try {
								String jsonStr = (String) msg.obj;
								Log.d("-----查询可使用银币与绑定优惠券信息----jsonStr------",
										jsonStr);

								JSONObject topObject = new JSONObject(jsonStr);

								JSONObject errorObject = topObject
										.getJSONObject("result");

								// A non-empty resultCode marks a server error. The message is
								// shown, and break leaves the switch without calling getCoinsG.
								if (errorObject.getString("resultCode") != null
										&& !"".equals(errorObject
												.getString("resultCode"))) {
									ProgressDialogTool.cancel();
									Log.d("-----查询可使用银币与绑定优惠券信息----error------",
											errorObject.getString("message"));
									Toast.makeText(MyOrderInfoActivity.this,
											errorObject.getString("message"),
											3000).show();
									break;
								}

								String hasRight = Util.isNull(topObject
										.getString("hasRight"));

								// hasRight为1时直接查询金币
								if ("1".equals(hasRight)) {
									isHaveCoinsCoupon = false;
									getCoinsG(memberId, source, token,
											hasRight);
									break;
								}
								
								modelCouponOrCoins.setHasRight(hasRight);

								String xlbAmount = Util.isNull(topObject
										.getString("xlbAmount"));
								modelCouponOrCoins.setXlbAmount(xlbAmount);

								JSONArray jsonArray_xlbOrderDetail = topObject
										.getJSONArray("xlbOrderDetail");

								// Only the first xlbOrderDetail entry is read. A missing array or
								// an empty one throws and ends up in the catch below.
								JSONObject jsonO_xlbOrderDetail = jsonArray_xlbOrderDetail
										.getJSONObject(0);

								String amountS = Util
										.isNull(jsonO_xlbOrderDetail
												.getString("amount"));

								modelCouponOrCoins.setAmountS(amountS);

								JSONArray couponList = null;
								// couponList is optional in the response and stays null when
								// absent.
								if(topObject.has("couponList")){
									couponList = topObject
											.getJSONArray("couponList");
								}
								

								// Example: amountS "0" with no coupons gives false; amountS "30"
								// or one coupon gives true. A non-integer amountS makes parseInt
								// throw, so the catch only cancels the dialog.
								if (Integer.parseInt(amountS) > 0
										|| (couponList != null && couponList
												.length() > 0)) {

									isHaveCoinsCoupon = true;

									if (couponList != null
											&& couponList.length() > 0) {

										// A fresh list on each response keeps repeated taps on Pay
										// from piling up coupons from earlier lookups.
										listModelCoupon = new ArrayList<ModelCoupon>();
										for (int i = 0; i < couponList.length(); i++) {

											JSONObject couponObject = couponList
													.getJSONObject(i);

											modelCoupon = new ModelCoupon();

											modelCoupon
													.setCode(Util
															.isNull(couponObject
																	.getString("code")));

											modelCoupon
													.setName(Util
															.isNull(couponObject
																	.getString("name")));

											modelCoupon
													.setPrice(Util
															.isNull(couponObject
																	.getString("price")));

											modelCoupon
													.setStartDate(Util
															.isNull(couponObject
																	.getString("startDate")));

											modelCoupon
													.setEndDate(Util
															.isNull(couponObject
																	.getString("endDate")));

											modelCoupon
													.setOrderCode(Util
															.isNull(couponObject
																	.getString("orderCode")));

											modelCoupon
													.setProdType(Util
															.isNull(couponObject
																	.getString("prodType")));

											listModelCoupon.add(modelCoupon);
										}

									}

									modelCouponOrCoins.setList(listModelCoupon);

									// Both branches still call getCoinsG with a null hasRight;
									// only the isHaveCoinsCoupon flag differs.
									getCoinsG(memberId, source, token, null);
								} else {
									isHaveCoinsCoupon = false;

									getCoinsG(memberId, source, token, null);
								}

							} catch (Exception e) {
								e.printStackTrace();
								ProgressDialogTool.cancel();
							}

							break;
						case HttpUtils.HTTP_RESPONSE_FAIL:
							ProgressDialogTool.cancel();
							Toast.makeText(MyOrderInfoActivity.this, "访问网络失败", 3000).show();
							break;
						}

					}
				});
	}

	// 查询金币和账户资金
	private void getCoinsG(String memberId, String source, String token,
			final String hasRight) {
		String uri_getAccount = "https://my.flightapp.example/web/phone/pay/getAccount.jsp";

		List<BasicNameValuePair> paramsAccount = new ArrayList<BasicNameValuePair>();

		paramsAccount.add(new BasicNameValuePair("memberId", memberId));
		paramsAccount.add(new BasicNameValuePair("source", source));
		paramsAccount.add(new BasicNameValuePair("orderCode", orderCode));
		paramsAccount.add(new BasicNameValuePair("prodType", "01"));
		paramsAccount.add(new BasicNameValuePair("token", token));
		String sign = memberId + source + token;
		Mademd5 md5 = new Mademd5();
		sign = md5.toMd5(sign);
		paramsAccount.add(new BasicNameValuePair("sign", sign));
		paramsAccount.add(new BasicNameValuePair("version", "1.0"));
		// actualMoney is set by GetData, so it is null if order details were never loaded.
		paramsAccount.add(new BasicNameValuePair("payAmount", actualMoney));

		HttpUtils.getStringWhileWaiting(uri_getAccount, paramsAccount, HttpUtils.METHOD_POST,
				new Handler() {

					@Override
					public void handleMessage(Message msg) {

						super.handleMessage(msg);

						switch (msg.what) {

						case HttpUtils.HTTP_RESPONSE_OK:
							try {
								String jsonStrJinBi = (String) msg.obj;

								Log.d("-----查询可使用金币和账户资金信息----jsonStr------",
										jsonStrJinBi);

								JSONObject topObjectJinBi = new JSONObject(
										jsonStrJinBi);

								JSONObject errorObjectJinBi = topObjectJinBi
										.getJSONObject("result");

								if (errorObjectJinBi.getString("resultCode") != null
										&& !"".equals(errorObjectJinBi
												.getString("resultCode"))) {
									ProgressDialogTool.cancel();
									Log.d("-----查询可使用金币和账户资金信息----error------",
											errorObjectJinBi
													.getString("message"));
									Toast.makeText(
											MyOrderInfoActivity.this,
											errorObjectJinBi
													.getString("message"), 3000).show();
									break;
								}

								String Balance_G = Util.isNull(topObjectJinBi
										.getString("Balance_G"));
								String Balance_P = Util.isNull(topObjectJinBi
										.getString("Balance_P"));
								
								// Both balances are parsed if either is non-empty. If only one is
								// blank, parseInt throws on it and the catch stops the flow.
								// Example: "0" and "5" set the flag; "0" and "0" leave it as
								// getCoinsC set it.
								if(!"".equals(Balance_G) || !"".equals(Balance_P)){
									int balanceG = Integer.parseInt(Balance_G);
									int balanceP = Integer.parseInt(Balance_P);
									if(balanceG!=0 || balanceP!=0){
										isHaveCoinsCoupon=true;
									}
								}						

								// With no coins, coupons or balance to apply, the user goes
								// straight to PayActivity and the coupon screen is skipped.
								if (!isHaveCoinsCoupon) {

									ProgressDialogTool.cancel();
                                    Intent intent = new Intent( MyOrderInfoActivity.this,PayActivity.class);
                    			    startActivity(intent);
									break;
								}

								// 金币银币优惠券数量
								modelCouponOrCoins.setBalance_G(Balance_G);
								modelCouponOrCoins.setBalance_P(Balance_P);
								modelCouponOrCoins.setBalance_S(Util
										.isNull(topObjectJinBi
												.getString("Balance_S")));
								modelCouponOrCoins.setBalance_C(Util
										.isNull(topObjectJinBi
												.getString("Balance_C")));
							} catch (Exception e) {
								e.printStackTrace();
								ProgressDialogTool.cancel();
								break;
							}

							// Reached only when the try block completes without break, i.e. when
							// there is something to apply.
							ProgressDialogTool.cancel();

									Intent intent = new Intent(
											MyOrderInfoActivity.this,
											UseCouponOrCoinsActivity.class);
		
									Bundle bundle = new Bundle();
		
									bundle.putSerializable("modelCouponOrCoins",
											modelCouponOrCoins);
									// hasRight is "1" when getCoinsC skipped coupon parsing, and
									// null otherwise.
									bundle.putString("hasRight", hasRight);
									intent.putExtras(bundle);
		
									startActivity(intent);

							break;
						case HttpUtils.HTTP_RESPONSE_FAIL:
							ProgressDialogTool.cancel();
							Toast.makeText(MyOrderInfoActivity.this, "访问网络失败", 3000).show();
							break;
						}

					}
				});

	}

	/**
	 * 取消订单
	 */
	private void cancleOrder() {

		// 判断用户是否登录
		SharedPreferences preference = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		boolean isLogin = preference.getBoolean("isLogin", false);

		String memberId = preference.getString("memberId", "");
		String token = preference.getString("token", "");
		String source = preference.getString("source", "");
		String sign = "";
		// A sign is computed only when memberId, token and source are all stored; otherwise it
		// stays "".
		if (!"".equals(memberId) && !"".equals(token) && !"".equals(source)) {
			Mademd5 md5 = new Mademd5();
			sign = md5.toMd5(memberId + source + token);
		}
		// A guest cancel sends blank memberId and sign, so the order is identified only by
		// orderId, orderCode and checkCode.
		if (!isLogin) {
			memberId = "";
			sign = "";
		}

		String uri = "https://my.flightapp.example/web/phone/order/flight/fOrderCancel.jsp";

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("orderId", orderID));
		params.add(new BasicNameValuePair("orderCode", orderCode));
		params.add(new BasicNameValuePair("memberId", memberId));
		// checkCode is the contact phone taken from the "contact" object in GetData, and stays
		// null if the order had none.
		params.add(new BasicNameValuePair("checkCode", checkCode));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("source", source));
		Log.i("info", "手机硬件ID" + AppContext.hardwareId);
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		params.add(new BasicNameValuePair("edition", "v1.0"));

		ProgressDialogTool.show(this, "正在取消订单...");
		// Sent as GET, unlike the other requests; the result is handled by cancleHandler.
		HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_GET,
				cancleHandler);
	}

	/**
	 * 返回的数据分析
	 * 
	 * @param MyData
	 *            返回的数据
	 */
	public void GetData(String MyData) {

		// MyData must not be null, since equals is called on it outside the try. An empty string
		// skips all parsing.
		boolean loginResult = MyData.equals("");

		try {
			if (!loginResult) {

				JSONObject MydataObj = new JSONObject(MyData);
				// getString returns "" for absent keys, so missing fields show as blank text
				// rather than throwing.
				orderID = getString(MydataObj, "orderId");

				// 订单信息赋值.
				TextView T_Info11 = (TextView) findViewById(R.id.T_Info11);
				orderCode = getString(MydataObj, "code");
				// Kept both for getCoinsG's payAmount and on modelCouponOrCoins for the coupon
				// screen.
				actualMoney = getString(MydataObj, "actualMoney");
				
				 modelCouponOrCoins.setPayAmount(actualMoney);

				// 把订单PNR码，ID，及钱数信息，放到className。
				OrderPay.orderCode = orderCode;
				OrderPay.orderId = orderID;
				OrderPay.money = getString(MydataObj, "totalMoney");
				OrderPay.actualPay = actualMoney;
				T_Info11.setText(orderCode);

				TextView T_Info12 = (TextView) findViewById(R.id.T_Info12);
				T_Info12.setText(getString(MydataObj, "createDate"));
				TextView T_Info13 = (TextView) findViewById(R.id.T_Info13);
				T_Info13.setText(getString(MydataObj, "stsCh"));
				TextView T_Info14 = (TextView) findViewById(R.id.T_Info14);

				// The pay/cancel bar is shown only for status "00"; any other status hides it.
				if (!"00".equals(getString(MydataObj, "sts"))) {
					findViewById(R.id.myorderinfo_bottom).setVisibility(
							View.GONE);// 隐藏底部点击
				}

				T_Info14.setText(getString(MydataObj, "payStsCh"));

				TextView T_Info15 = (TextView) findViewById(R.id.T_Info15);
				T_Info15.setText("￥" + getString(MydataObj, "totalMoney"));

				// 成人、儿童票价说明
				final TextView T_Info16 = (TextView) findViewById(R.id.T_Info16);
				final TextView T_Info17 = (TextView) findViewById(R.id.T_Info17);

				final LinearLayout order_total_view = (LinearLayout) findViewById(R.id.order_total);
				
				final View ticketinfo = findViewById(R.id.ticketinfo);

				final ImageView triangle_up_or_down_iv = (ImageView) findViewById(R.id.triangle_up_or_down_iv);

				// A new listener is set on each GetData call. The showOrHide field persists
				// between calls, so the expanded state survives a reload.
				order_total_view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("info", "点击一下");
						if(!showOrHide){
							ticketinfo.setVisibility(View.VISIBLE);
							triangle_up_or_down_iv.setImageResource(R.drawable.triangle_icon_down);
						}else{
							ticketinfo.setVisibility(View.GONE);
							triangle_up_or_down_iv.setImageResource(R.drawable.triangle_icon_up);
						}
						// Flips the flag so the next tap does the opposite.
						showOrHide=!showOrHide?true:false;
					}
				});

				// 若促销信息为空，则隐藏相关的内容
				if ("".equals(getString(MydataObj, "promotionMessage").trim())) {
					findViewById(R.id.T_text1).setVisibility(View.GONE);// 消息
					findViewById(R.id.T_Info21).setVisibility(View.GONE);
				} else {
					TextView T_Info21 = (TextView) findViewById(R.id.T_Info21);
					T_Info21.setText(getString(MydataObj, "promotionMessage"));
				}
				if ("".equals(getString(MydataObj, "price").trim())) {
					findViewById(R.id.T_text2).setVisibility(View.GONE);// 消息
					findViewById(R.id.T_Info22).setVisibility(View.GONE);
				} else {
					TextView T_Info22 = (TextView) findViewById(R.id.T_Info22);
					T_Info22.setText(getString(MydataObj, "price"));
				}
				if ("".equals(getString(MydataObj, "xlbSilver").trim())) {
					findViewById(R.id.T_text3).setVisibility(View.GONE);// 消息
					findViewById(R.id.T_Info23).setVisibility(View.GONE);
				} else {
					TextView T_Info23 = (TextView) findViewById(R.id.T_Info23);
					T_Info23.setText(getString(MydataObj, "xlbSilver"));
				}
				// The row is hidden only when both netAmount and xlbGold are blank. Otherwise
				// their sum is shown, e.g. gold "20" and netAmount "480.5" show "500.5", and "20"
				// plus "480" shows "500.0".
				if ("".equals(getString(MydataObj, "netAmount").trim())
						&& "".equals(getString(MydataObj, "xlbGold"))) {
					findViewById(R.id.T_text4).setVisibility(View.GONE);// 消息
					findViewById(R.id.T_Info24).setVisibility(View.GONE);
				} else {
					String gold = getString(MydataObj, "xlbGold");
					String netAmount = getString(MydataObj, "netAmount");
					TextView T_Info24 = (TextView) findViewById(R.id.T_Info24);
					// A non-blank non-numeric value throws NumberFormatException. The outer catch
					// then stops filling every section below.
					double a = "".equals(gold) ? 0 : Double.parseDouble(gold);// 金币
					double b = "".equals(netAmount) ? 0.0 : Double
							.parseDouble(netAmount);// 实支出
					T_Info24.setText((a + b) + "");
				}
				if ("".equals(getString(MydataObj, "payOnLine").trim())) {
					findViewById(R.id.T_text5).setVisibility(View.GONE);// 消息
					findViewById(R.id.T_Info25).setVisibility(View.GONE);
				} else {
					TextView T_Info25 = (TextView) findViewById(R.id.T_Info25);
					String payonLine = getString(MydataObj, "payOnLine");
					T_Info25.setText(payonLine);
				}

				LinearLayout outBookingFlight = (LinearLayout) findViewById(R.id.outBookingFlight);
				LinearLayout inBookingFlight = (LinearLayout) findViewById(R.id.inBookingFlight);

				if (MydataObj.has("outBookingFlight")) {
					outBookingFlight.setVisibility(View.VISIBLE);
				} else {
					outBookingFlight.setVisibility(View.GONE);
				}

				// The outbound section is filled only when the key exists; otherwise its container
				// was just hidden.
				if (MydataObj.has("outBookingFlight")) {
					JSONObject outFlight = MydataObj
							.getJSONObject("outBookingFlight");
					TextView T_Info31 = (TextView) findViewById(R.id.T_Info31);
					T_Info31.setText(getString(outFlight, "airlineCompanyCode")
							+ getString(outFlight, "flightNo"));

					TextView T_Info32 = (TextView) findViewById(R.id.T_Info32);
					T_Info32.setText(getString(outFlight, "airlineCompany"));

					TextView T_Info33 = (TextView) findViewById(R.id.T_Info33);
					T_Info33.setText(getString(outFlight, "cabinCode"));

					TextView T_Info34 = (TextView) findViewById(R.id.T_Info34);
					// Unlike the getString helper, this call throws when departureDate is missing,
					// which aborts the rest of GetData.
					T_Info34.setText(outFlight.getString("departureDate"));

					// 时间加机场中文名
					String Startinfo = getString(outFlight, "departureTime")
							+ " " + getString(outFlight, "depAirportCN");
					TextView T_Info36 = (TextView) findViewById(R.id.T_Info36);
					T_Info36.setText(Startinfo);

					String endinfo = getString(outFlight, "arrivalTime") + " "
							+ getString(outFlight, "arrAirportCN");
					TextView T_Info37 = (TextView) findViewById(R.id.T_Info37);
					T_Info37.setText(endinfo);
					TextView T_Info35 = (TextView) findViewById(R.id.T_Info35);
					final TextView cabinRule = (TextView) findViewById(R.id.myorder_info_airportinfo_cabinRule);
					cabinRule.setText(getString(outFlight, "cabinRule"));

					T_Info35.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!cabinRuleShow) {
								cabinRule.setVisibility(View.VISIBLE);
							} else {
								cabinRule.setVisibility(View.GONE);
							}
							// Toggles the outbound baggage rule text; the state lives in a field
							// so it survives reloads.
							cabinRuleShow = cabinRuleShow ? false : true;
						}
					});

				}

				// Return-flight section, handled the same way as the outbound one above.
				if (MydataObj.has("inBookingFlight")) {
					inBookingFlight.setVisibility(View.VISIBLE);
				} else {
					inBookingFlight.setVisibility(View.GONE);
				}

				if (MydataObj.has("inBookingFlight")) {
					JSONObject inFlight = MydataObj
							.getJSONObject("inBookingFlight");
					TextView T_Info41 = (TextView) findViewById(R.id.T_Info41);
					T_Info41.setText(getString(inFlight,
							"airlineCompanyCode"));
					TextView T_Info42 = (TextView) findViewById(R.id.T_Info42);
					T_Info42.setText(getString(inFlight, "airlineCompany"));

					TextView T_Info43 = (TextView) findViewById(R.id.T_Info43);
					T_Info43.setText(getString(inFlight, "cabinCode"));

					TextView T_Info44 = (TextView) findViewById(R.id.T_Info44);
					T_Info44.setText(getString(inFlight, "departureDate"));

					String Startinfo = getString(inFlight, "departureTime")
							+ " " + getString(inFlight, "depCityCN");
					TextView T_Info46 = (TextView) findViewById(R.id.T_Info46);
					T_Info46.setText(Startinfo);

					String endinfo = getString(inFlight, "arrivalTime") + " "
							+ getString(inFlight, "arrAirportCN");
					TextView T_Info47 = (TextView) findViewById(R.id.T_Info47);
					T_Info47.setText(endinfo);

					TextView T_Info45 = (TextView) findViewById(R.id.T_Info45);
					final TextView cabinRule_in = (TextView) findViewById(R.id.myorder_info_airportinfo_cabinRule_in);
					cabinRule_in.setText(getString(inFlight, "cabinRule"));

					T_Info45.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!cabinRuleInShow) {
								cabinRule_in.setVisibility(View.VISIBLE);
							} else {
								cabinRule_in.setVisibility(View.GONE);
							}
							// Separate flag so the outbound and return baggage rules expand
							// independently.
							cabinRuleInShow = cabinRuleInShow ? false : true;
						}
					});

				}

				// Every passenger becomes a map with the same keys; getAdult, getChild and the
				// list adapter all read from these maps.
				if (MydataObj.has("flightPassenger")) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					try {
						JSONArray passengerinfoArray = MydataObj
								.getJSONArray("flightPassenger");

						for (int i = 0; i < passengerinfoArray.length(); i++) {
							JSONObject user_list = passengerinfoArray
									.getJSONObject(i);

							// 乘客信息存入map
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", getString(user_list, "name"));
							// certType is read directly, so a passenger without it throws. The
							// inner catch keeps the passengers parsed before it and carries on.
							map.put("certType", user_list.getString("certType"));
							map.put("certNo", getString(user_list, "certNo"));
							map.put("etNo", getString(user_list, "etNo"));
							map.put("insuranceCode", getString(user_list,
									"insuranceCode"));
							map.put("type", getString(user_list, "type"));
							map.put("ticketPrice",
									getString(user_list, "ticketPrice"));
							map.put("constructionPrice",
									getString(user_list,"constructionPrice"));
							map.put("bafPrice",
									getString(user_list, "bafPrice"));
							map.put("insurance",
									getString(user_list, "insurance"));
							list.add(map);

						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// An empty summary means no passenger of that type, so its line is hidden.
					String adult_ = getAdult(list);
					if ("".equals(adult_)) {
						T_Info16.setVisibility(View.GONE);
					} else {
						T_Info16.setText(adult_);
					}

					String child_ = getChild(list);
					if ("".equals(child_)) {
						T_Info17.setVisibility(View.GONE);
					} else {
						T_Info17.setText(child_);
					}

					mListView = (MyOrderUserinfoView) findViewById(R.id.List);
					// The adapter takes its row count from the list size now, so the list must be
					// complete before this call.
					mAdapter = new listViewAdapter(list);
					mListView.setAdapter(mAdapter);
				}

				if (MydataObj.has("itinerary")) {
					JSONObject itinerary = MydataObj.getJSONObject("itinerary");

					TextView T_Info61 = (TextView) findViewById(R.id.T_Info61);
					String deliveryType = getString(itinerary, "deliveryType");
					T_Info61.setText(getDeliveryTypeCN(deliveryType));

					String certnum = getString(itinerary, "catchUser");
					TextView T_Info62 = (TextView) findViewById(R.id.T_Info62);
					T_Info62.setText(certnum);

					TextView T_Info63 = (TextView) findViewById(R.id.T_Info63);
					T_Info63.setText(getString(itinerary, "mobile"));

					TextView T_Info64 = (TextView) findViewById(R.id.T_Info64);
					T_Info64.setText(getString(itinerary, "address"));

					// Delivery types "0" (no delivery) and "3" (airport pickup) need no recipient,
					// phone or address, so those rows are hidden.
					if ("0".equals(deliveryType) || "3".equals(deliveryType)) {
						T_Info62.setVisibility(View.GONE);
						T_Info63.setVisibility(View.GONE);
						T_Info64.setVisibility(View.GONE);
						findViewById(R.id.T_text32).setVisibility(View.GONE);
						findViewById(R.id.T_text33).setVisibility(View.GONE);
						findViewById(R.id.T_text34).setVisibility(View.GONE);
					}

				}

				if (MydataObj.has("contact")) {
					JSONObject contact = MydataObj.getJSONObject("contact");
					TextView T_Info71 = (TextView) findViewById(R.id.T_Info71);
					T_Info71.setText(getString(contact, "name"));

					String certnum = getString(contact, "phone");
					// The contact phone doubles as the checkCode that cancleOrder and getDetail
					// send.
					checkCode = certnum;
					TextView T_Info72 = (TextView) findViewById(R.id.T_Info72);
					T_Info72.setText(certnum);
				}
				
				final ScrollView scrollview = (ScrollView)findViewById(R.id.scrollview);
				// Posted so the scroll happens after the pending layout pass, when the content has
				// its final size.
				scrollview.post(new Runnable() {
					
					@Override
					public void run() {
						scrollview.scrollTo(70, 0);
					}
				});
				
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 获取json不为空值
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	private String getString(JSONObject jsonObject, String key) {
		// Returns "" when the key is absent or its value cannot be read as a string, so callers
		// never get null.
		if (jsonObject.has(key)) {
			try {
				return jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 返回配送类型
	 * @param deliveryType
	 * @return
	 */
	private String getDeliveryTypeCN(String deliveryType) {
		
		// Maps delivery codes to labels: 0 no delivery, 1 express, 2 registered mail, 3 airport
		// pickup; any other code gives "".
		if ("0".equals(deliveryType)) {
			return "无需配送";
		} else if ("1".equals(deliveryType)) {
			return "快递";
		} else if ("2".equals(deliveryType)) {
			return "挂号信";
		} else if ("3".equals(deliveryType)) {
			return "机场自取";
		}else{
			return "";
		}
	}

	/**
	 * 返回证件变量名字
	 * @param certType
	 * @return
	 */
	private String getCertTypeCN(String certType) {
		
		// Maps certificate codes: 0 ID card, 1 passport, 2 military officer ID; every other code,
		// including "9", maps to "other".
		if ("0".equals(certType)) {
			return "身份证";
		} else if ("1".equals(certType)) {
			return "护照";
		} else if ("2".equals(certType)) {
			return "军官证";
		} else {
			if ("9".equals(certType)) {
				return "其他";
			} else {
				return "其他";
			}
	  }
	}

	/**
	 * 返回成人票价说明
	 * @param list
	 * @return
	 */
	private String getAdult(List<Map<String, Object>> list) {
		int count = 0;
		String ticketPrice = "";
		String constructionPrice = "";
		String bafPrice = "";
		String insurance = "";

		Map<String, Object> map = null;
		// Counts passengers of type "01" and keeps the first one. Prices are taken from that
		// passenger on the assumption that all adults share them.
		for (Map<String, Object> m : list) {
			if ("01".equals(m.get("type"))) {
				if (map == null) {
					map = m;
				}
				count++;
			}
		}
		// count > 0 guarantees map was set. Example: two adults, the first with 1000/50/0/20, give
		// "成人 (票面价：￥1000  机建：￥50  燃油：￥0  保险：￥20)*2".
		if (count > 0) {
			ticketPrice = (String) map.get("ticketPrice");
			constructionPrice = (String) map.get("constructionPrice");
			bafPrice = (String) map.get("bafPrice");
			insurance = (String) map.get("insurance");
			return "成人 (票面价：￥" + ticketPrice + "  机建：￥" + constructionPrice
					+ "  燃油：￥" + bafPrice + "  保险：￥" + insurance + ")*" + count;
		} else {
			return "";
		}
	}

	/**
	 * 返回儿童票价说明
	 * @param list
	 * @return
	 */
	private String getChild(List<Map<String, Object>> list) {
		int count = 0;
		String ticketPrice = "";
		String constructionPrice = "";
		String bafPrice = "";
		String insurance = "";

		Map<String, Object> map = null;
		for (Map<String, Object> m : list) {
			// Same as getAdult, but for passengers of type "02".
			if ("02".equals(m.get("type"))) {
				if (map == null) {
					map = m;
				}
				count++;
			}
		}
		if (count > 0) {
			ticketPrice = (String) map.get("ticketPrice");
			constructionPrice = (String) map.get("constructionPrice");
			bafPrice = (String) map.get("bafPrice");
			insurance = (String) map.get("insurance");
			return "儿童 (票面价：￥" + ticketPrice + "  机建：￥" + constructionPrice
					+ "  燃油：￥" + bafPrice + "  保险：￥" + insurance + ")*" + count;
		} else {
			return "";
		}
	}

	/**
	 * 重新刷新
	 */
	private void getDetail() {
		SharedPreferences preference = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		String memberId = preference.getString("memberId", null);
		// Unlike the other requests, the sign here is the value stored in preferences rather than
		// one computed from memberId, source and token.
		String sign = preference.getString("sign", "");
		String source = preference.getString("source", "android-flight-demo-v3.0");
		String edition = preference.getString("edition", "v1.0");

		String uri = "https://my.flightapp.example/web/phone/order/flight/orderFlightDetail.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("memberId", memberId));
		// orderID and checkCode come from the last GetData call, so details must have been loaded
		// before a refresh.
		params.add(new BasicNameValuePair("orderId", orderID));
		params.add(new BasicNameValuePair("checkCode", checkCode));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("edition", edition));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));

		ProgressDialogTool.show(this, AppContext.loadingMessages.find("06_02"));
		// The response goes to detailHandler, which reloads the screen and shows the paid status.
		HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST,
				detailHandler);
	}

	/**
	 * listview适配器设计
	 * 
	 */
	private class listViewAdapter extends BaseAdapter {
		List<Map<String, Object>> list;
		/**
		 * Row count fixed when the adapter is built; later changes to the list are not reflected.
		 */
		int count;

		@Override
		public int getCount() {
			return count;
		}

		public listViewAdapter(List<Map<String, Object>> m_list) {
			list = m_list;
			count = m_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(MyOrderInfoActivity.this);
			// A new row view is inflated on every call; convertView is not reused.
			View currentItemView = inflater.inflate(
					R.layout.myorder_userinfo_item_view, null);

			TextView Info51 = (TextView) currentItemView
					.findViewById(R.id.T_Info51);
			TextView Info52 = (TextView) currentItemView
					.findViewById(R.id.T_Info52);
			TextView Info53 = (TextView) currentItemView
					.findViewById(R.id.T_Info53);
			TextView Info54 = (TextView) currentItemView
					.findViewById(R.id.T_Info54);
			// All map values are Strings placed by GetData via getString or getString(key), so
			// toString here is not called on null.
			String name = list.get(position).get("name").toString();
			// The certificate code is turned into its label and shown before the number, e.g. "0"
			// and "123" give "身份证 123".
			String certNo = getCertTypeCN(list.get(position).get("certType")
					.toString())
					+ " " + list.get(position).get("certNo").toString();
			String etNo = list.get(position).get("etNo").toString();
			String insuranceCode = list.get(position).get("insuranceCode")
					.toString();
			Info51.setText(name);
			Info52.setText(certNo);
			Info53.setText(etNo);
			Info54.setText(insuranceCode);

			return currentItemView;
		}

	}

}
