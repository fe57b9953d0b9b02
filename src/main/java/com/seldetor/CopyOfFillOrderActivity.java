/*
 * Drives the flight order form: it takes the current fill-order scenario, shows the outbound
 * flight and, for a round trip, the return flight, then loads the saved passengers and contact and
 * totals the fare into the static AllPrice fields. The child screens for passengers, insurance,
 * itinerary delivery and discounts get this activity's handler through static fields and post
 * numbered messages back to it. Each message adjusts orderprice (the gross total) and addprice
 * (the amount left after discounts, shown by updatemoney). Submitting posts a booking request
 * whose reply, tracked by reqnumber, leads to the order-detail screen, a detail query, or the
 * payment activity. A payment result then triggers one more detail query.
 */
package com.seldetor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;
import com.umpay.creditcard.android.UmpayActivity;

import db.Entity;
import db.FillOrderCallPeopleDB;
import db.OrderDB;
import db.SelectedComonPassengerDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logics.FillOrderScenario;
import logics.ScenarioTracker;

import models.AllPrice;
import models.CommonPassenger;
import models.Journey;
import models.OrderPay;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.CommonParser;
import response.JinpengFrequentFlyerResponse;

import views.FlyPeopleAdapeter;
import views.MyOrderUserinfoView;

import vm.flightItineraryVo;

/**
 * 描述：提交订单的界面
 */
public class CopyOfFillOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Arrow icon on the price row; onClick swaps its drawable as the fare breakdown lines are
	 * shown or hidden.
	 */
	private ImageView iv_icon_up;
	private RelativeLayout rl_price;//价格
	private TextView tv_allprice;//总共价格
	private RelativeLayout rl_choose_safe;
	private TextView tv_safe_mess;
	private RelativeLayout rl_flypeople;
	private MyOrderUserinfoView lv_flypeople;
	private TextView tv_chengren;
	private TextView tv_ertong;
	private TextView tv_money;
	private RelativeLayout rl_roadlist;
	private TextView tv_roadlistneed;
	private RelativeLayout rl_youhui;
	private TextView tv_huodong;
	private RelativeLayout rl_huodong_fill;

	private EditText et_people_phone;
	private EditText et_people_name;
	private Button bt_addressbook;
	private Button true_fill_bt;

	/**
	 * Set to true in onCreate and not read anywhere else in this class.
	 */
	boolean isJourney = false;
	boolean islogin;

	private RelativeLayout rl_pay_fill;
	private TextView tv_filghtcabinname;
	private TextView tv_flightcode;
	private TextView tv_filghtcarrier;
	private TextView tv_flightcabintype;
	private TextView tv_flightdate;
	private Intent intent;
	private List<CommonPassenger> list;
	private Journey leaveJourney;// 去程航班信息
	private Journey returnJourney;// 回程航班信息
	private LinearLayout return_Journey;

	private TextView leaveairport;
	private TextView tv_arrairport;
	private TextView tv_leavetime;
	private TextView tv_arrtime;
	/**
	 * Itinerary mailing fee now included in both totals: 0 when none, else 10 or 20 from message
	 * 55. Messages 33 and 44 subtract it, and message 55 adds a fee only while this is 0.
	 */
	private double isroadlistneed = 0;// 邮寄行程单的费用
	private TextView tv_return_filghtcabinname;
	private TextView tv_return_flightcode;
	private TextView tv_return_filghtcarrier;
	private TextView tv_return_flightcabintype;
	private TextView tv_return_flightdate;
	private TextView tv_return_leavetime;
	private TextView tv_return_arrtime;
	private TextView tv_return_leaveairport;
	private TextView tv_return_arrairport;
	/**
	 * Zero-padded outbound month and day (3 becomes "03"), used for the date label and for the
	 * booking request's date fields.
	 */
	private String month;
	private String day;
	/**
	 * Zero-padded return month and day; assigned only for a round trip, so they stay null on
	 * one-way orders.
	 */
	private String remonth;
	private String reday;
	private String allTotalMoney;
	private String code;
	/**
	 * Email is not read in this class; the booking request always sends an empty contact email.
	 */
	private String email = "";
	private String mobile = "";
	private String pepname = "";

	/**
	 * Adult and child counts from the last fare calculation; the booking request needs at least
	 * one adult, and the breakdown labels show these as multipliers.
	 */
	private int bigpeoplecount = 0;
	private int smallpeoplecount = 0;

	/**
	 * Request code for the payment activity; onActivityResult only runs the post-payment detail
	 * query when this code comes back with result 88888.
	 */
	private static final int requestCode = 888;
	/**
	 * Set from the booking reply; used by the post-payment detail query in onActivityResult.
	 */
	private String orderId;
	/**
	 * Stage of the booking exchange that decides how the shared handler reads an HTTP_RESPONSE_OK:
	 * 1 after the booking post, 2 once the order is created, 3 once payment is still owed.
	 */
	private int reqnumber;
	/**
	 * "0" for one-way and "1" for round trip, taken from fillOrder.isOneWay; it picks the fare
	 * formula, the return-leg fields and the booking request's prodType.
	 */
	private String prodType;
	private String actualMoney;

	/**
	 * Scenario that carries the order's journeys; it is saved in onSaveInstanceState and shared
	 * with other screens through ScenarioTracker.current.
	 */
	private FillOrderScenario fillOrder;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each view lookup below depends on setContentView having inflated fill_order_activity
		// first.
		super.onCreate(savedInstanceState);
		boolean isLogin;
		setContentView(R.layout.fill_order_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Login state lives in the "login" preferences; onResume reads it again because the login
		// screen may change it while this screen is in the background.
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		isLogin = preferences.getBoolean("isLogin", false);
		System.out.println(isLogin + "");
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		rl_choose_safe = (RelativeLayout) findViewById(R.id.rl_choose_safe);
		rl_roadlist = (RelativeLayout) findViewById(R.id.rl_roadlist);
		tv_roadlistneed = (TextView) findViewById(R.id.tv_roadlistneed);
		rl_youhui = (RelativeLayout) findViewById(R.id.rl_youhui);
		bt_addressbook = (Button) findViewById(R.id.bt_addressbook);
		et_people_phone = (EditText) findViewById(R.id.et_people_phone);
		et_people_name = (EditText) findViewById(R.id.et_people_name);

		rl_pay_fill = (RelativeLayout) findViewById(R.id.rl_pay_fill);
		tv_safe_mess = (TextView) findViewById(R.id.tv_safe_mess);
		rl_flypeople = (RelativeLayout) findViewById(R.id.rl_flypeople);
		lv_flypeople = (MyOrderUserinfoView) findViewById(R.id.lv_flypeople);
		tv_chengren = (TextView) findViewById(R.id.tv_chengren);
		tv_ertong = (TextView) findViewById(R.id.tv_ertong);
		iv_icon_up = (ImageView) findViewById(R.id.iv_icon_up);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_huodong = (TextView) findViewById(R.id.tv_huodong);
		true_fill_bt = (Button) findViewById(R.id.true_fill_bt);

		return_Journey = (LinearLayout) findViewById(R.id.return_Journey);
		tv_flightcode = (TextView) findViewById(R.id.tv_flightcode);
		tv_filghtcabinname = (TextView) findViewById(R.id.tv_filghtcabinname);
		tv_filghtcarrier = (TextView) findViewById(R.id.tv_filghtcarrier);
		tv_flightcabintype = (TextView) findViewById(R.id.tv_flightcabintype);
		tv_flightdate = (TextView) findViewById(R.id.tv_flightdate);
		tv_leavetime = (TextView) findViewById(R.id.tv_leavetime);
		leaveairport = (TextView) findViewById(R.id.leaveairport);
		tv_arrairport = (TextView) findViewById(R.id.tv_arrairport);
		tv_arrtime = (TextView) findViewById(R.id.tv_arrtime);
		tv_return_flightcode = (TextView) findViewById(R.id.tv_return_flightcode);
		tv_return_filghtcabinname = (TextView) findViewById(R.id.tv_return_filghtcabinname);
		tv_return_filghtcarrier = (TextView) findViewById(R.id.tv_return_filghtcarrier);
		tv_return_flightcabintype = (TextView) findViewById(R.id.tv_return_flightcabintype);
		tv_return_flightdate = (TextView) findViewById(R.id.tv_return_flightdate);
		tv_return_leaveairport = (TextView) findViewById(R.id.tv_return_leaveairport);
		tv_return_arrairport = (TextView) findViewById(R.id.tv_return_arrairport);
		tv_return_leavetime = (TextView) findViewById(R.id.tv_return_leavetime);
		tv_return_arrtime = (TextView) findViewById(R.id.tv_return_arrtime);
		rl_huodong_fill = (RelativeLayout) findViewById(R.id.rl_huodong_fill);
		// The coupon/coins row is offered only to logged-in users; onResume applies the same rule
		// on every return to the screen.
		if (isLogin)
			rl_youhui.setVisibility(View.VISIBLE);
		else
			rl_youhui.setVisibility(View.GONE);

		//取得下单场景对象
		if (savedInstanceState != null) {
			// After the process is recreated, the scenario comes from the bundle and is put back
			// into ScenarioTracker.current so other screens see the same object; otherwise the
			// tracker's current scenario is used as is.
			fillOrder = (FillOrderScenario) savedInstanceState.get("fillOrder");
			ScenarioTracker.current = fillOrder;
		} else
			fillOrder = (FillOrderScenario) ScenarioTracker.current;

		// 取得航班信息对象,此时有可能是往返的
		leaveJourney = fillOrder.order.leaveJourney;
		// returnJourney is assigned only for a round trip and stays null otherwise, so every
		// return-leg access below is guarded by isOneWay or prodType "1".
		if (!fillOrder.isOneWay)
			returnJourney = fillOrder.order.returnJourney;

		// 修改显示日期的格式
		if (leaveJourney.date.month < 10)
			month = "0" + leaveJourney.date.month;
		else
			month = "" + leaveJourney.date.month;
		// Same padding for the day: 5 becomes "05", and 12 stays "12".
		if (leaveJourney.date.day < 10)
			day = "0" + leaveJourney.date.day;
		else
			day = leaveJourney.date.day + "";
		// Return date padding runs only for a round trip because returnJourney is null on a
		// one-way order.
		if (!fillOrder.isOneWay) {
			if (returnJourney.date.month < 10)
				remonth = "0" + returnJourney.date.month;
			else
				remonth = "" + returnJourney.date.month;
			if (returnJourney.date.day < 10)
				reday = "0" + returnJourney.date.day;
			else
				reday = returnJourney.date.day + "";
		}
		// 设置UI的值
		tv_flightcode.setText(leaveJourney.flight.flightID);
		// Each flight label is filled straight from the Journey fields; the airport names come
		// from AppContext.airports looked up by airport ID.
		tv_filghtcabinname.setText(leaveJourney.flight.companyCode);
		tv_filghtcarrier.setText(leaveJourney.cabin.cabinName);
		tv_flightcabintype.setText(leaveJourney.cabin.cabinCode);
		tv_flightdate.setText(leaveJourney.date.year + "." + month + "." + day);
		tv_leavetime.setText(leaveJourney.flight.departureTime);
		tv_arrtime.setText(leaveJourney.flight.arrivalTime);
		leaveairport.setText(AppContext.airports.Find(leaveJourney.flight.departureAirportID).name);
		tv_arrairport.setText(AppContext.airports.Find(leaveJourney.flight.arrivalAirportID).name);

		// AllPrice holds static state shared with the other order screens; the adult fares for
		// each leg are put there so the fare loops and child screens can read them.
		AllPrice.leaveprice = leaveJourney.cabin.price;
		// 如果是往返
		if (!fillOrder.isOneWay)
			AllPrice.returnprice = returnJourney.cabin.price;
		if (isJourney == false)
			isJourney = true;

		// 单程为"0"，往返为"1"
		if (fillOrder.isOneWay)
			prodType = "0";
		else
			prodType = "1";

		// For a round trip, the return flight block is made visible and filled the same way as the
		// outbound one.
		if (prodType.equals("1")) {
			tv_return_arrairport.setText(AppContext.airports.Find(returnJourney.flight.arrivalAirportID).name);
			tv_return_leavetime.setText(returnJourney.flight.departureTime);
			tv_return_arrtime.setText(returnJourney.flight.arrivalTime);
			tv_return_leaveairport.setText(AppContext.airports.Find(returnJourney.flight.departureAirportID).name);
			return_Journey.setVisibility(View.VISIBLE);
			tv_return_flightcode.setText(returnJourney.flight.flightID);
			tv_return_filghtcabinname.setText(returnJourney.flight.companyCode);
			tv_return_filghtcarrier.setText(returnJourney.cabin.cabinName);
			tv_return_flightcabintype.setText(returnJourney.cabin.cabinCode);
			tv_return_flightdate.setText(returnJourney.date.year + "." + remonth + "." + reday);
		}

		// 从数据库读取已选的乘机人
		getSelectedCommPassengerFromDB();
		// getSelectedCommPassengerFromDB always assigns a new list, so this block runs even with
		// no passengers; in that case every total becomes 0.
		if (list != null) {
			lv_flypeople.setAdapter(new FlyPeopleAdapeter(this, list));
			final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
			// The scroll is posted so it runs after layout. Calling scrollTo before the view has
			// been measured would have no effect.
			scrollview.post(new Runnable() {
				public void run() {
					scrollview.scrollTo(70, 0);
				}
			});
			// AllPrice fields are static and survive earlier visits to this screen, so insurance,
			// mailing, coupon, coins and funds choices are cleared before the totals are rebuilt
			// from scratch.
			AllPrice.issufe = false;
			isroadlistneed = 0;
			AllPrice.addprice = 0;
			AllPrice.orderprice = 0;
			AllPrice.ischoosewhat = 0;
			AllPrice.isusecouorcoi = false;
			AllPrice.ybnum = 0;
			AllPrice.zijin = 0;
			AllPrice.choosecapprice = 0;
			AllPrice.choosecapid = "";

			bigpeoplecount = 0;
			smallpeoplecount = 0;

			tv_safe_mess.setText("");
			tv_roadlistneed.setText("不需要行程单报销凭证");
			// 计算价格
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).type.equals("01")) {
					bigpeoplecount++;
					// 如果是单程
					if (prodType.equals("0")) {
						//票价加上机场建设费和燃油费
						AllPrice.orderprice = AllPrice.orderprice + AllPrice.leaveprice + Double.valueOf(leaveJourney.flight.constructionFee)
								+ Double.valueOf(leaveJourney.flight.adultBaf);
						AllPrice.addprice = AllPrice.addprice + AllPrice.leaveprice + Double.valueOf(leaveJourney.flight.constructionFee)
								+ Double.valueOf(leaveJourney.flight.adultBaf);
					}
					//如果是往返的
					else {
						// A round-trip adult adds the fare and both fees for each leg, so with
						// equal legs of 570 one adult adds 1140.
						AllPrice.orderprice = AllPrice.orderprice + AllPrice.leaveprice + Double.valueOf(leaveJourney.flight.constructionFee)
								+ Double.valueOf(leaveJourney.flight.adultBaf) + AllPrice.returnprice
								+ Double.valueOf(returnJourney.flight.constructionFee) + Double.valueOf(returnJourney.flight.adultBaf);
						AllPrice.addprice = AllPrice.addprice + AllPrice.leaveprice + Double.valueOf(leaveJourney.flight.constructionFee)
								+ Double.valueOf(leaveJourney.flight.adultBaf) + AllPrice.returnprice
								+ Double.valueOf(returnJourney.flight.constructionFee) + Double.valueOf(returnJourney.flight.adultBaf);
					}
				}
				//如果是小孩
				else {
					smallpeoplecount++;
					// 如果是单程
					if (prodType.equals("0")) {
						AllPrice.orderprice = AllPrice.orderprice + leaveJourney.cabin.childPrice + Double.valueOf(leaveJourney.flight.childConstructionFee)
								+ Double.valueOf(leaveJourney.flight.childBaf);
						AllPrice.addprice = AllPrice.addprice + leaveJourney.cabin.childPrice
										+ Double.valueOf(leaveJourney.flight.childConstructionFee) + Double.valueOf(leaveJourney.flight.childBaf);
					}
					// 如果是往返
					else {
						AllPrice.orderprice = AllPrice.orderprice + leaveJourney.cabin.childPrice + Double.valueOf(leaveJourney.flight.childConstructionFee)
								+ Double.valueOf(leaveJourney.flight.childBaf) + returnJourney.cabin.childPrice
								+ Double.valueOf(returnJourney.flight.childConstructionFee) + Double.valueOf(returnJourney.flight.childBaf);
						AllPrice.addprice = AllPrice.addprice + leaveJourney.cabin.childPrice + Double.valueOf(leaveJourney.flight.childConstructionFee)
										+ Double.valueOf(leaveJourney.flight.childBaf) + returnJourney.cabin.childPrice
										+ Double.valueOf(returnJourney.flight.childConstructionFee) + Double.valueOf(returnJourney.flight.childBaf);
					}
				}
			}
			// tv_money shows the gross orderprice; the after-discount addprice goes to tv_allprice
			// through updatemoney.
			tv_money.setText("￥" + AllPrice.orderprice);

			tv_chengren.setText("");
			tv_ertong.setText("");
			// Breakdown lines show the per-person fare and fees times the count. For a round trip,
			// each figure is the sum of both legs. A line stays empty when its count is 0.
			if (prodType.equals("0")) {
				if (bigpeoplecount > 0)
					tv_chengren.setText("成人(票面价:￥" + leaveJourney.cabin.price + "  机建:￥" + leaveJourney.flight.constructionFee + "燃油:￥" + leaveJourney.flight.adultBaf + ")*"
							+ bigpeoplecount);
				if (smallpeoplecount > 0)
					tv_ertong.setText("儿童(票面价:￥" + leaveJourney.cabin.childPrice + "  机建:￥" + leaveJourney.flight.childConstructionFee + " 燃油:￥"
							+ leaveJourney.flight.childBaf + ")*" + smallpeoplecount);
			} else if (prodType.equals("1")) {
				if (bigpeoplecount > 0)
					tv_chengren.setText("成人(票面价:￥" + (leaveJourney.cabin.price + returnJourney.cabin.price) + "  机建:￥" + (Double.valueOf(leaveJourney.flight.constructionFee)
							+ Double.valueOf(returnJourney.flight.constructionFee)) + "燃油:￥" + (Double.valueOf(leaveJourney.flight.adultBaf) + Double.valueOf(returnJourney.flight.adultBaf)) + ")*"
							+ bigpeoplecount);
				if (smallpeoplecount > 0)
					tv_ertong.setText("儿童(票面价:￥" + (leaveJourney.cabin.childPrice + returnJourney.cabin.childPrice) + "  机建:￥"
							+ (Double.valueOf(leaveJourney.flight.childConstructionFee) + Double.valueOf(returnJourney.flight.childConstructionFee)) + " 燃油:￥"
							+ (Double.valueOf(leaveJourney.flight.childBaf) + Double.valueOf(returnJourney.flight.childBaf)) + ")*" + smallpeoplecount);
			}
			
			//联网获取会员的活动信息
			if (preferences.getBoolean("isLogin", false)) {
				// The account request is signed with the stored member ID, sign and source;
				// missing preferences become null parameters.
				String sign = preferences.getString("sign", null);
				String memberId = preferences.getString("memberId", null);
				String source = preferences.getString("source", null);
				String url = "https://my.flight.example/web/phone/order/flight/account.jsp";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("isOpenAccount", "true"));
				params.add(new BasicNameValuePair("memberId", memberId));
				params.add(new BasicNameValuePair("sign", sign));
				// The gross total goes out as both orderPrice and totalPrice, and the product type
				// is always "01" whatever the trip type.
				params.add(new BasicNameValuePair("orderPrice", String.valueOf(AllPrice.orderprice)));
				params.add(new BasicNameValuePair("totalPrice", String.valueOf(AllPrice.orderprice)));
				params.add(new BasicNameValuePair("prodType", "01"));
				params.add(new BasicNameValuePair("source", source));
				params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
				ProgressDialogTool.show(this, "正在加载活动信息");
				HttpUtils.getString(url, params, HttpUtils.METHOD_GET, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case HttpUtils.HTTP_RESPONSE_FAIL:
							ProgressDialogTool.cancel();
							Toast.makeText(CopyOfFillOrderActivity.this, "获取活动资金信息失败", Toast.LENGTH_SHORT).show();
							break;
						// The first element of prodActiveList gives the gift name that is shown in
						// the activity row. A missing key or an empty array throws JSONException,
						// and the row then stays hidden.
						case HttpUtils.HTTP_RESPONSE_OK:
							ProgressDialogTool.cancel();
							String jsonStr = msg.obj.toString();
							try {
								JSONObject jsonObject = new JSONObject(jsonStr);
								JSONArray jsonArray = jsonObject.getJSONArray("prodActiveList");
								JSONObject prodActive = (JSONObject) jsonArray.get(0);
								JSONObject prodGift = prodActive.getJSONObject("prodGift");
								String name = prodGift.getString("name");
								rl_huodong_fill.setVisibility(View.VISIBLE);
								tv_huodong.setText(name);
							} catch (JSONException e) {
								ProgressDialogTool.cancel();
								e.printStackTrace();
							}

							break;
						}
					}
				});
			}
			// The tv_allprice label is refreshed after the fare loop, which runs before the
			// account request's reply arrives.
			updatemoney();
		}
		// Runs whether or not passengers were found, so the last saved contact is always restored
		// into the name and phone fields.
		setTextCallPeople();
		// The breakdown starts hidden; tapping the price row toggles it.
		tv_chengren.setVisibility(View.INVISIBLE);
		tv_ertong.setVisibility(View.INVISIBLE);
		// 设置监听器
		true_fill_bt.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_flypeople.setOnClickListener(this);
		rl_pay_fill.setOnClickListener(this);
		bt_addressbook.setOnClickListener(this);
		rl_youhui.setOnClickListener(this);
		rl_choose_safe.setOnClickListener(this);
		rl_roadlist.setOnClickListener(this);
		// The handler is created last in onCreate. It exists before any click can hand it to a
		// child screen through a static field.
		inithandler();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The scenario must be Serializable for this to work; onCreate reads it back under the
		// same key.
		outState.putSerializable("fillOrder", fillOrder);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.true_fill_bt:
			// Opens login with isFillOrder set; after login, onResume hides this button and shows
			// the coupon row.
			Intent loginIntent = new Intent(CopyOfFillOrderActivity.this, LoginActivity.class);
			loginIntent.putExtra("isFillOrder", true);
			startActivity(loginIntent);
			break;
		case R.id.rl_price:
			// Visibility doubles as the toggle state: INVISIBLE means collapsed, so the breakdown
			// is shown and the arrow points down.
			if (tv_chengren.getVisibility() == View.INVISIBLE) {
				iv_icon_up.setBackgroundResource(R.drawable.triangle_icon_down);
				tv_chengren.setVisibility(View.VISIBLE);
				tv_ertong.setVisibility(View.VISIBLE);
			} else {
				iv_icon_up.setBackgroundResource(R.drawable.triangle_icon_up);
				tv_chengren.setVisibility(View.INVISIBLE);
				tv_ertong.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_flypeople:
			// The passenger picker posts message 111 to this handler, which reloads the list from
			// SelectCommonPassengerActivity.selectedCommonPassengers and reprices everything.
			SelectCommonPassengerActivity.selectCommonPassengerHandler = handler; //将handler设置为自己这一个Handler
			intent = new Intent(this, SelectCommonPassengerActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_addressbook:
			// Opens the system contact picker under request code 1; onActivityResult fills the
			// contact fields from the chosen entry.
			Intent i = new Intent();
			i.setAction(Intent.ACTION_PICK);
			i.setData(Contacts.CONTENT_URI);
			startActivityForResult(i, 1);
			break;
		case R.id.rl_choose_safe://选择购买保险
			if (list != null) {
				// The insurance screen reports back through this handler: message 11 adds
				// insurance and message 22 removes it.
				BuySafeActivity.handler = handler;
				intent = new Intent(this, BuySafeActivity.class);
				startActivity(intent);
			} else
				Toast.makeText(CopyOfFillOrderActivity.this, "还未选择乘机人", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_roadlist://邮寄行程单
			// The itinerary screen reports back through this handler: 33 means no itinerary, 44
			// means airport pickup, and 55 means mail delivery.
			TravelItineraryActivity.handler = handler;
			intent = new Intent(this, TravelItineraryActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_youhui:
			if (list != null) {
				intent = new Intent(this, UseCouponOrCoinsActivity.class);
				startActivity(intent);
			} else
				Toast.makeText(CopyOfFillOrderActivity.this, "还未选择乘机人", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_pay_fill://生成订单按钮
			// The contact table is cleared before the save, so it holds only the contact just
			// entered, even if the booking is then refused below.
			AppContext.db.clearFillOrderCallPeopleDB();
			FillOrderCallPeopleDB callpeople = new FillOrderCallPeopleDB();
			callpeople.name = et_people_name.getText().toString();
			callpeople.phone = et_people_phone.getText().toString();
			callpeople.save();

			//联系人电话作为之后查询订单的校验码
			OrderPay.password = et_people_phone.getText().toString();
			SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
			islogin = preferences.getBoolean("isLogin", false);
			String memberId = "";
			String source = "";
			// Guests send empty memberId and source; logged-in users send the values stored in
			// preferences.
			if (islogin) {
				memberId = preferences.getString("memberId", null);
				source = preferences.getString("source", null);
			}
			if (list != null) {
				String url = "https://my.flight.example/web/phone/order/flight/flightBooking.jsp";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("memberId", memberId));
				params.add(new BasicNameValuePair("prodType", prodType));
				Log.i("GGGG", prodType + "-" + leaveJourney.flight.planeType + "-" + leaveJourney.flight.companyCode + "-" + leaveJourney.flight.flightID + "-"
								+ leaveJourney.flight.flightOrigin);
				params.add(new BasicNameValuePair("passengerNum", String.valueOf(list.size())));
				params.add(new BasicNameValuePair("source", source));
				params.add(new BasicNameValuePair("timeSign", "20130119130910232131"));
				params.add(new BasicNameValuePair("sign", ""));

				params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));

				params.add(new BasicNameValuePair("passengerNum", "1"));
				params.add(new BasicNameValuePair("edition", "v1.0"));

				// Outbound leg fields use yyyy-MM-dd built from the padded month and day; the same
				// date is sent as both departure and arrival date.
				params.add(new BasicNameValuePair("bookingGoFlightVo.aircraftType", leaveJourney.flight.planeType));
				params.add(new BasicNameValuePair("bookingGoFlightVo.airlineCompanyCode", leaveJourney.flight.companyCode));
				params.add(new BasicNameValuePair("bookingGoFlightVo.arrivalAirportCode", leaveJourney.flight.arrivalAirportID));
				params.add(new BasicNameValuePair("bookingGoFlightVo.arrivalDateStr", leaveJourney.date.year + "-" + month + "-" + day));
				params.add(new BasicNameValuePair("bookingGoFlightVo.arrivalTimeStr", leaveJourney.flight.arrivalTime));
				params.add(new BasicNameValuePair("bookingGoFlightVo.cabinCode", leaveJourney.cabin.cabinCode));
				params.add(new BasicNameValuePair("bookingGoFlightVo.departureAirportCode", leaveJourney.flight.departureAirportID));
				params.add(new BasicNameValuePair("bookingGoFlightVo.departureDateStr", leaveJourney.date.year + "-" + month + "-" + day));
				params.add(new BasicNameValuePair("bookingGoFlightVo.departureTimeStr", leaveJourney.flight.departureTime));

				//去掉flightID前两位的航空公司代码，只保留航班号数字
				params.add(new BasicNameValuePair("bookingGoFlightVo.flightNo", leaveJourney.flight.flightID.substring(2)));

				//在这里就写死了flightType（在直接订购时）
				params.add(new BasicNameValuePair("bookingGoFlightVo.flightType", "1"));
				params.add(new BasicNameValuePair("bookingGoFlightVo.orderType", "0"));
				params.add(new BasicNameValuePair("bookingGoFlightVo.prodType", "0"));
				params.add(new BasicNameValuePair("bookingGoFlightVo.ticketType", "0"));
				params.add(new BasicNameValuePair("bookingGoFlightVo.flightOrgin", leaveJourney.flight.flightOrigin));

				if (prodType.equals("1")) {
					params.add(new BasicNameValuePair("bookingReturnFlightVo.aircraftType", returnJourney.flight.planeType));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.airlineCompanyCode", returnJourney.flight.companyCode));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.arrivalAirportCode", returnJourney.flight.arrivalAirportID));
					// Return-leg dates are built from the raw month and day numbers, without the
					// zero padding used for the outbound leg.
					params.add(new BasicNameValuePair("bookingReturnFlightVo.arrivalDateStr", returnJourney.date.year + "-" + returnJourney.date.month + "-"
									+ returnJourney.date.day));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.arrivalTimeStr", returnJourney.flight.arrivalTime));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.cabinCode", returnJourney.cabin.cabinCode));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.departureAirportCode", returnJourney.flight.departureAirportID));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.departureDateStr", returnJourney.date.year + "-" + returnJourney.date.month + "-"
									+ returnJourney.date.day));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.departureTimeStr", returnJourney.flight.departureTime));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.flightNo", returnJourney.flight.flightID.substring(2)));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.flightType", "2"));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.orderType", "0"));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.prodType", "0"));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.ticketType", "0"));
					params.add(new BasicNameValuePair("bookingReturnFlightVo.flightOrgin", returnJourney.flight.flightOrigin));
				}
				// The booking is sent only when both contact name and phone are filled; spaces are
				// stripped from both before they are sent.
				if (!et_people_phone.getText().toString().equals("") && !et_people_name.getText().toString().equals("")) {
					params.add(new BasicNameValuePair("flightContactVo.email", ""));
					params.add(new BasicNameValuePair("flightContactVo.mobile", et_people_phone.getText().toString().replace(" ", "")));
					params.add(new BasicNameValuePair("flightContactVo.name", et_people_name.getText().toString().replace(" ", "")));
					params.add(new BasicNameValuePair("flightItineraryVo.deliveryType", flightItineraryVo.deliveryType));
					// Delivery type "1" (mailing) adds the address fields that the itinerary
					// screen filled into the static flightItineraryVo.
					if (flightItineraryVo.deliveryType.equals("1")) {
						params.add(new BasicNameValuePair("flightItineraryVo.address", flightItineraryVo.address));
						params.add(new BasicNameValuePair("flightItineraryVo.city", flightItineraryVo.city));
						params.add(new BasicNameValuePair("flightItineraryVo.mobile", flightItineraryVo.mobile));
						params.add(new BasicNameValuePair("flightItineraryVo.postCode", flightItineraryVo.postCode));
						params.add(new BasicNameValuePair("flightItineraryVo.catchUser", flightItineraryVo.catchUser));
						params.add(new BasicNameValuePair("flightItineraryVo.isPromptMailCost", flightItineraryVo.isPromptMailCost));
					}

					// Passenger j is sent as flightPassengerVoList[j]. The insurance count per leg
					// is the flight's insuranceNum when insurance was bought (message 11 sets it
					// to 1), otherwise "0". With no adult the request is abandoned with a toast.
					if (bigpeoplecount > 0) {
						for (int j = 0; j < list.size(); j++) {
							System.out.println("我是传过去的乘机人" + j);
							params.add(new BasicNameValuePair("flightPassengerVoList[" + j + "].flightPassengerVo.name", list.get(j).name));
							System.out.println("我是传过去的乘机人姓名" + list.get(j).name);
							params.add(new BasicNameValuePair("flightPassengerVoList[" + j + "].flightPassengerVo.certNo", list.get(j).certNo));
							params.add(new BasicNameValuePair("flightPassengerVoList[" + j + "].flightPassengerVo.certType", list.get(j).certType));
							params.add(new BasicNameValuePair("flightPassengerVoList[" + j + "].flightPassengerVo.type", list.get(j).type));
							if (AllPrice.issufe == true) {
								params.add(new BasicNameValuePair("flightPassengerVoList[" + j + "].flightPassengerVo.goInsuranceNum", String
												.valueOf(leaveJourney.flight.insuranceNum)));

								if (prodType.equals("1")) {
									params.add(new BasicNameValuePair("flightPassengerVoList[" + j + "].flightPassengerVo.returnInsuranceNum", String
													.valueOf(returnJourney.flight.insuranceNum)));
								}
							} else {
								params.add(new BasicNameValuePair("flightPassengerVoList[" + j + "].flightPassengerVo.goInsuranceNum", "0"));
								if (prodType.equals("1")) {
									params.add(new BasicNameValuePair("flightPassengerVoList[" + j + "].flightPassengerVo.returnInsuranceNum", "0"));
								}
							}
						}
					} else {
						Toast.makeText(CopyOfFillOrderActivity.this, "乘客至少包含一名成人", Toast.LENGTH_SHORT).show();
						return;
					}

					// ischoosewhat 1 is set by message 66 (coins discount); only then does
					// needNotSilver go out as "no".
					if (AllPrice.ischoosewhat == 1) {
						params.add(new BasicNameValuePair("payVo.needNotSilver", "no"));
					} else {
						params.add(new BasicNameValuePair("payVo.needNotSilver", "yes"));
					}
					// A positive zijin means account funds are applied, so the pay password and
					// the account flag are included.
					if (AllPrice.zijin > 0) {
						params.add(new BasicNameValuePair("payVo.isNeedPayPwd", "yes"));
						params.add(new BasicNameValuePair("payVo.payPassword", AllPrice.payPassword));
						params.add(new BasicNameValuePair("payVo.isNeedAccount", "yes"));
					} else {
						params.add(new BasicNameValuePair("payVo.isNeedPayPwd", "no"));
						params.add(new BasicNameValuePair("payVo.payPassword", ""));
						params.add(new BasicNameValuePair("payVo.isNeedAccount", "no"));
					}
					// choosecapid is the chosen coupon's ID from the coupon screen; it is sent as
					// the captcha field, empty when none was chosen.
					if (!AllPrice.choosecapid.equals("")) {
						params.add(new BasicNameValuePair("payVo.captcha", AllPrice.choosecapid));
					} else {
						params.add(new BasicNameValuePair("payVo.captcha", ""));
					}

					// reqnumber must be set before the post so the shared handler treats the reply
					// as a booking result; the request waits up to 60000 ms.
					reqnumber = 1;
					ProgressDialogTool.show(this, "正在生成订单");
					HttpUtils.getStringWhileWaiting(url, params, HttpUtils.METHOD_POST, handler, 60000);

				} else
					Toast.makeText(CopyOfFillOrderActivity.this, "还没选择联系人", Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(CopyOfFillOrderActivity.this, "还未选择乘机人", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume because the login screen opened from this one can change the
		// state. The flag also decides whether booking replies are saved locally for a guest.
		islogin = getSharedPreferences("login", MODE_PRIVATE).getBoolean("isLogin", false);
		if (islogin) {
			rl_youhui.setVisibility(View.VISIBLE);
			true_fill_bt.setVisibility(View.GONE);
		} else {
			rl_youhui.setVisibility(View.GONE);
			true_fill_bt.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is checked before the request code: RESULT_OK serves the contact picker,
		// and 88888 serves the payment activity.
		switch (resultCode) {
		case Activity.RESULT_OK:
			String phoneNumber = "";
			String name = "";
			switch (requestCode) {
			case 1:
				if (data != null) {
					Uri contactData = data.getData();
					if (contactData != null) {
						// query:通过URI和游标来获取数据
						Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
						if (cursor.moveToFirst()) {
							// 获取用户名
							name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
							// 是否有电话号码
							String HAS_PHONE_NUMBER = cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
							// 获取联系人的ID
							String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
							// HAS_PHONE_NUMBER comes back as "1" when the contact has a number; it
							// is turned into "true" or "false" for parseBoolean.
							if (HAS_PHONE_NUMBER.equalsIgnoreCase("1"))
								HAS_PHONE_NUMBER = "true";
							else
								HAS_PHONE_NUMBER = "false";

							if (Boolean.parseBoolean(HAS_PHONE_NUMBER)) {
								Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);

								// When a contact has several numbers, each one overwrites
								// phoneNumber, so the last row returned wins.
								while (phones.moveToNext()) {
									phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
								}
								phones.close();
							}
							cursor.close();
						}
						// If the cursor was empty, the fields get empty strings. The chosen
						// contact, with spaces stripped from the name, replaces the only stored
						// contact row.
						et_people_phone.setText(phoneNumber);
						et_people_name.setText(name);
						mobile = phoneNumber;
						pepname = name.replace(" ", "");
						AppContext.db.clearFillOrderCallPeopleDB();
						FillOrderCallPeopleDB callpeople = new FillOrderCallPeopleDB();
						callpeople.name = pepname;
						callpeople.phone = mobile;
						callpeople.save();
						super.onActivityResult(requestCode, resultCode, data);
						return;
					}
				}

				return;
			default:
				break;
			}
			break;
		case 88888:
			// Only a payment started by startSdkToPay carries request code 888; any other request
			// code with this result code shows the payment-failed toast.
			if (requestCode == 888) {
				SharedPreferences preference = getSharedPreferences("login", MODE_PRIVATE);
				String memberId = preference.getString("memberId", null);
				String sign = preference.getString("sign", null);
				String source = preference.getString("source", "android-flight-example-v3.0");
				String edition = preference.getString("edition", "v3.0");
				String token = preference.getString("token", "");
				// A guest has no token, so the member ID comes from OrderPay.memberId, which the
				// booking reply set; the sign computed next is then blanked.
				if (!islogin) {
					token = "";
					memberId = OrderPay.memberId;
				}
				// The sign is the MD5 of memberId + source + token concatenated; for example "m1",
				// "s" and "t" are hashed as "m1st".
				sign = memberId + source + token;
				Mademd5 md5 = new Mademd5();
				sign = md5.toMd5(sign);
				if (!islogin) {
					sign = "";
					memberId = "";
				}

				String checkCode = OrderPay.password;
				// With no stored check code, both the check code and the member ID are sent empty.
				if (checkCode == null) {
					checkCode = "";
					memberId = "";
				}
				String uri = "https://my.flight.example/web/phone/order/flight/orderFlightDetail.jsp";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("memberId", memberId));
				params.add(new BasicNameValuePair("orderId", orderId));
				params.add(new BasicNameValuePair("checkCode", checkCode));
				params.add(new BasicNameValuePair("sign", sign));
				params.add(new BasicNameValuePair("source", source));
				params.add(new BasicNameValuePair("edition", edition));
				params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
				ProgressDialogTool.show(this, AppContext.loadingMessages.find("06_02"));
				HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case HttpUtils.HTTP_RESPONSE_OK:
							ProgressDialogTool.cancel();
							try {
								String jsonStr = (String) msg.obj;
								JSONObject jsonObject = new JSONObject(jsonStr);
								JinpengFrequentFlyerResponse response = new JinpengFrequentFlyerResponse();
								// commonParser decides whether the reply carries order details.
								// Only then is isfromfill set, so onStop finishes this form once
								// the detail screen covers it.
								boolean haveInfo = CommonParser.commonParser(CopyOfFillOrderActivity.this, jsonObject, response);
								if (haveInfo) {
									AllPrice.isfromfill = true;
									Intent intent = new Intent(CopyOfFillOrderActivity.this, MyOrderInfoActivity.class);
									intent.putExtra("detailInfo", jsonStr);
									startActivity(intent);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				});
			} else
				Toast.makeText(CopyOfFillOrderActivity.this, "支付失败", Toast.LENGTH_LONG).show();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// isfromfill is static and set when the detail screen is opened after payment. Clearing it
		// before finish keeps the next fill screen from closing itself.
		if (AllPrice.isfromfill) {
			AllPrice.isfromfill = false;
			finish();
		}

	}

	/**
	 * Public so onClick can hand it to child screens through their static handler fields; null
	 * until inithandler runs at the end of onCreate.
	 */
	public Handler handler;

	@SuppressLint("HandlerLeak")
	public void inithandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// Credentials are read from preferences on every message. The message 111 account
				// request and the booking reply's detail query use them, with "" as default for
				// member ID and sign.
				SharedPreferences preference = getSharedPreferences("login", MODE_PRIVATE);
				String memberId = preference.getString("memberId", "");
				String sign = preference.getString("sign", "");
				String source = preference.getString("source", "android-flight-example-v3.0");
				String edition = preference.getString("edition", "v3.0");
				String token = preference.getString("token", "");
				switch (msg.what) {
				// Removes insurance: each leg's insuranceNum goes to 0 so the booking sends "0",
				// and 20 per passenger is taken off both totals only if it had been added. Three
				// passengers give 60 less.
				case 22:
					tv_safe_mess.setText("");
					leaveJourney.flight.insuranceNum = 0;
					if (!fillOrder.isOneWay)
						returnJourney.flight.insuranceNum = 0;

					if (AllPrice.issufe == true) {
						AllPrice.addprice = AllPrice.addprice - list.size() * 20;
						AllPrice.orderprice = AllPrice.orderprice - list.size() * 20;
						tv_money.setText("￥" + AllPrice.orderprice);
					}
					AllPrice.issufe = false;

					// The breakdown lines are rewritten without the insurance note.
					if (prodType.equals("0")) {
						if (bigpeoplecount > 0)
							tv_chengren.setText("成人(票面价:￥" + leaveJourney.cabin.price + "  机建:￥" + leaveJourney.flight.constructionFee + "燃油:￥"
									+ leaveJourney.flight.adultBaf + ")*" + bigpeoplecount);
						if (smallpeoplecount > 0)
							tv_ertong.setText("儿童(票面价:￥" + leaveJourney.cabin.childPrice + "  机建:￥" + leaveJourney.flight.childConstructionFee + " 燃油:￥"
									+ leaveJourney.flight.childBaf + ")*" + smallpeoplecount);
					} else if (prodType.equals("1")) {
						if (bigpeoplecount > 0)
							tv_chengren.setText("成人(票面价:￥" + (leaveJourney.cabin.price + returnJourney.cabin.price) + "  机建:￥" + (Double.valueOf(leaveJourney.flight.constructionFee)
									+ Double.valueOf(returnJourney.flight.constructionFee)) + "燃油:￥" + (Double.valueOf(leaveJourney.flight.adultBaf) + Double.valueOf(returnJourney.flight.adultBaf))
									+ ")*" + bigpeoplecount);
						if (smallpeoplecount > 0)
							tv_ertong.setText("儿童(票面价:￥" + (leaveJourney.cabin.childPrice + returnJourney.cabin.childPrice) + "  机建:￥"
									+ (Double.valueOf(leaveJourney.flight.childConstructionFee) + Double.valueOf(returnJourney.flight.childConstructionFee)) + " 燃油:￥"
									+ (Double.valueOf(leaveJourney.flight.childBaf) + Double.valueOf(returnJourney.flight.childBaf)) + ")*" + smallpeoplecount);
					}
					updatemoney();
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					ProgressDialogTool.cancel();
					Toast.makeText(CopyOfFillOrderActivity.this, "访问网络失败", Toast.LENGTH_SHORT).show();
					break;
				// No itinerary: the recorded mailing fee, if any, is taken off both totals, and
				// the fee is reset to 0.
				case 33:
					if (isroadlistneed != 0) {
						AllPrice.addprice = AllPrice.addprice - isroadlistneed;
						AllPrice.orderprice = AllPrice.orderprice - isroadlistneed;
					}
					isroadlistneed = 0;
					updatemoney();
					tv_money.setText("￥" + AllPrice.orderprice);
					tv_roadlistneed.setText("不需要行程单报销凭证");
					break;
				// Airport pickup has no fee: the previous mailing fee is removed just as for
				// message 33, and only the label differs.
				case 44:
					if (isroadlistneed != 0) {
						AllPrice.addprice = AllPrice.addprice - isroadlistneed;
						AllPrice.orderprice = AllPrice.orderprice - isroadlistneed;
					}
					isroadlistneed = 0;
					updatemoney();
					tv_money.setText("￥" + AllPrice.orderprice);
					tv_roadlistneed.setText("机场自取");
					break;
				// Mailing costs 10 when the city is "北京" and 20 otherwise. The fee is added only
				// when none is recorded: with no fee and another city, both totals rise by 20 and
				// isroadlistneed becomes 20. Delivery type "2" changes nothing.
				case 55:
					tv_roadlistneed.setText("邮寄行程单");
					if (flightItineraryVo.deliveryType.equals("1")) {
						if (flightItineraryVo.city.equals("北京")) {
							if (isroadlistneed == 0) {
								AllPrice.addprice = AllPrice.addprice + 10;
								AllPrice.orderprice = AllPrice.orderprice + 10;
							}
							isroadlistneed = 10;
						} else {
							if (isroadlistneed == 0) {
								AllPrice.addprice = AllPrice.addprice + 20;
								AllPrice.orderprice = AllPrice.orderprice + 20;
							}
							isroadlistneed = 20;
						}
					} else if (flightItineraryVo.deliveryType.equals("2")) {
					}
					updatemoney();
					tv_money.setText("￥" + AllPrice.orderprice);

					break;
				// Coins discount: addprice is rebuilt from the gross total minus ybnum and any
				// funds, with a floor of 0. Example: 1400 − 100 − 50 = 1250.
				case 66:
					AllPrice.isusecouorcoi = true;
					AllPrice.ischoosewhat = 1;
					AllPrice.addprice = AllPrice.orderprice - AllPrice.ybnum;
					if (AllPrice.zijin > 0) {
						AllPrice.addprice -= AllPrice.zijin;
					}
					if (AllPrice.addprice < 0) {
						AllPrice.addprice = 0;
					}
					updatemoney();
					break;
				// Coupon discount: the same rebuild as message 66, using choosecapprice in place
				// of ybnum, also with a floor of 0.
				case 77:
					AllPrice.isusecouorcoi = true;
					AllPrice.ischoosewhat = 2;

					AllPrice.addprice = AllPrice.orderprice - AllPrice.choosecapprice;
					if (AllPrice.zijin > 0) {
						AllPrice.addprice -= AllPrice.zijin;
					}
					if (AllPrice.addprice < 0) {
						AllPrice.addprice = 0;
					}
					updatemoney();
					break;
				// Funds only: addprice becomes orderprice − zijin when zijin is positive. With no
				// funds, addprice stays as it was, and no floor at 0 is applied.
				case 88:
					AllPrice.isusecouorcoi = true;
					AllPrice.ischoosewhat = 0;

					if (AllPrice.zijin > 0) {
						AllPrice.addprice = AllPrice.orderprice - AllPrice.zijin;
					}
					updatemoney();
					break;
				case 111:

					// The picker's static selection replaces the list, and every add-on and
					// discount is reset. Totals and counts are then rebuilt with the same
					// per-passenger formula used in onCreate.
					list = SelectCommonPassengerActivity.selectedCommonPassengers;
					lv_flypeople.setAdapter(new FlyPeopleAdapeter(CopyOfFillOrderActivity.this, list));

					final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
					scrollview.post(new Runnable() {
						public void run() {
							scrollview.scrollTo(70, 0);
						}
					});
					AllPrice.issufe = false;

					isroadlistneed = 0;
					AllPrice.addprice = 0;
					AllPrice.orderprice = 0;
					AllPrice.ischoosewhat = 0;
					AllPrice.isusecouorcoi = false;
					AllPrice.ybnum = 0;
					AllPrice.zijin = 0;
					AllPrice.choosecapprice = 0;
					AllPrice.choosecapid = "";

					bigpeoplecount = 0;
					smallpeoplecount = 0;

					tv_safe_mess.setText("");
					tv_roadlistneed.setText("不需要行程单报销凭证");
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).type.equals("01")) {
							bigpeoplecount++;
							if (prodType.equals("0")) {
								AllPrice.orderprice = AllPrice.orderprice + AllPrice.leaveprice + Double.valueOf(leaveJourney.flight.constructionFee)
												+ Double.valueOf(leaveJourney.flight.adultBaf);
								AllPrice.addprice = AllPrice.addprice + AllPrice.leaveprice + Double.valueOf(leaveJourney.flight.constructionFee)
												+ Double.valueOf(leaveJourney.flight.adultBaf);
							} else {
								AllPrice.orderprice = AllPrice.orderprice + AllPrice.leaveprice + Double.valueOf(leaveJourney.flight.constructionFee)
												+ Double.valueOf(leaveJourney.flight.adultBaf) + AllPrice.returnprice
												+ Double.valueOf(returnJourney.flight.constructionFee) + Double.valueOf(returnJourney.flight.adultBaf);
								AllPrice.addprice = AllPrice.addprice + AllPrice.leaveprice + Double.valueOf(leaveJourney.flight.constructionFee)
												+ Double.valueOf(leaveJourney.flight.adultBaf) + AllPrice.returnprice
												+ Double.valueOf(returnJourney.flight.constructionFee) + Double.valueOf(returnJourney.flight.adultBaf);
							}
						} else {
							smallpeoplecount++;
							if (prodType.equals("0")) {
								AllPrice.orderprice = AllPrice.orderprice + leaveJourney.cabin.childPrice + Double.valueOf(leaveJourney.flight.childConstructionFee)
												+ Double.valueOf(leaveJourney.flight.childBaf);
								AllPrice.addprice = AllPrice.addprice + leaveJourney.cabin.childPrice
												+ Double.valueOf(leaveJourney.flight.childConstructionFee) + Double.valueOf(leaveJourney.flight.childBaf);
							} else {
								AllPrice.orderprice = AllPrice.orderprice + leaveJourney.cabin.childPrice + Double.valueOf(leaveJourney.flight.childConstructionFee)
												+ Double.valueOf(leaveJourney.flight.childBaf) + returnJourney.cabin.childPrice
												+ Double.valueOf(returnJourney.flight.childConstructionFee) + Double.valueOf(returnJourney.flight.childBaf);
								AllPrice.addprice = AllPrice.addprice + leaveJourney.cabin.childPrice + Double.valueOf(leaveJourney.flight.childConstructionFee)
												+ Double.valueOf(leaveJourney.flight.childBaf) + returnJourney.cabin.childPrice
												+ Double.valueOf(returnJourney.flight.childConstructionFee) + Double.valueOf(returnJourney.flight.childBaf);
							}
						}
					}
					tv_money.setText("￥" + AllPrice.orderprice);

					tv_chengren.setText("");
					tv_ertong.setText("");
					if (prodType.equals("0")) {
						if (bigpeoplecount > 0)
							tv_chengren.setText("成人(票面价:￥" + leaveJourney.cabin.price + "  机建:￥" + leaveJourney.flight.constructionFee + "燃油:￥"
											+ leaveJourney.flight.adultBaf + ")*" + bigpeoplecount);
						if (smallpeoplecount > 0)
							tv_ertong.setText("儿童(票面价:￥" + leaveJourney.cabin.childPrice + "  机建:￥" + leaveJourney.flight.childConstructionFee + " 燃油:￥"
											+ leaveJourney.flight.childBaf + ")*" + smallpeoplecount);
					} else if (prodType.equals("1")) {
						if (bigpeoplecount > 0)
							tv_chengren.setText("成人(票面价:￥" + (leaveJourney.cabin.price + returnJourney.cabin.price) + "  机建:￥"
											+ (Double.valueOf(leaveJourney.flight.constructionFee) + Double.valueOf(returnJourney.flight.constructionFee)) + "燃油:￥"
											+ (Double.valueOf(leaveJourney.flight.adultBaf) + Double.valueOf(returnJourney.flight.adultBaf)) + ")*" + bigpeoplecount);
						if (smallpeoplecount > 0)
							tv_ertong.setText("儿童(票面价:￥" + (leaveJourney.cabin.childPrice + returnJourney.cabin.childPrice) + "  机建:￥"
											+ (Double.valueOf(leaveJourney.flight.childConstructionFee) + Double.valueOf(returnJourney.flight.childConstructionFee)) + " 燃油:￥"
											+ (Double.valueOf(leaveJourney.flight.childBaf) + Double.valueOf(returnJourney.flight.childBaf)) + ")*" + smallpeoplecount);
					}

					// For logged-in users the account request is sent again with the new gross
					// total; its reply is handled as in onCreate.
					if (islogin) {
						String url = "https://my.flight.example/web/phone/order/flight/account.jsp";
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("isOpenAccount", "true"));
						params.add(new BasicNameValuePair("memberId", memberId));
						params.add(new BasicNameValuePair("sign", sign));
						params.add(new BasicNameValuePair("orderPrice", String.valueOf(AllPrice.orderprice)));
						params.add(new BasicNameValuePair("totalPrice", String.valueOf(AllPrice.orderprice)));
						params.add(new BasicNameValuePair("prodType", "01"));
						params.add(new BasicNameValuePair("source", source));
						params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
						ProgressDialogTool.show(CopyOfFillOrderActivity.this, "正在加载活动信息");
						HttpUtils.getString(url, params, HttpUtils.METHOD_GET, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case HttpUtils.HTTP_RESPONSE_FAIL:
									ProgressDialogTool.cancel();
									Toast.makeText(CopyOfFillOrderActivity.this, "获取活动资金信息失败", Toast.LENGTH_SHORT).show();
									break;
								case HttpUtils.HTTP_RESPONSE_OK:
									ProgressDialogTool.cancel();
									String jsonStr = msg.obj.toString();
									try {
										JSONObject jsonObject = new JSONObject(jsonStr);
										JSONArray jsonArray = jsonObject.getJSONArray("prodActiveList");
										JSONObject prodActive = (JSONObject) jsonArray.get(0);
										JSONObject prodGift = prodActive.getJSONObject("prodGift");
										String name = prodGift.getString("name");
										rl_huodong_fill.setVisibility(View.VISIBLE);
										tv_huodong.setText(name);
									} catch (JSONException e) {
										ProgressDialogTool.cancel();
										e.printStackTrace();
									}

									break;
								}
							}
						});
					}
					updatemoney();

					break;
				// Discount reset: coupon, coins and funds are cleared, and addprice returns to the
				// gross total.
				case 123:
					AllPrice.isusecouorcoi = false;
					AllPrice.ischoosewhat = 0;
					AllPrice.choosecapprice = 0;
					AllPrice.choosecapid = "";
					AllPrice.ybnum = 0;
					AllPrice.zijin = 0;
					AllPrice.addprice = AllPrice.orderprice;
					updatemoney();
					break;
				// Adds insurance at 20 per passenger. insuranceNum 1 makes the booking send one
				// policy per leg, and the flag keeps a repeated message from adding the amount
				// twice.
				case 11:
					tv_safe_mess.setText("20元/份*" + list.size() + "人");
					leaveJourney.flight.insuranceNum = 1;
					if (!fillOrder.isOneWay)		//如果是往返的
						returnJourney.flight.insuranceNum = 1;
					if (AllPrice.issufe == false) {
						AllPrice.addprice = AllPrice.addprice + list.size() * 20;
						AllPrice.orderprice = AllPrice.orderprice + list.size() * 20;
					}
					AllPrice.issufe = true;
					// The breakdown lines are rewritten with the 20 insurance note appended.
					tv_chengren.setText("");
					tv_ertong.setText("");
					tv_money.setText("￥" + AllPrice.orderprice);

					if (prodType.equals("0")) {
						if (bigpeoplecount > 0)
							tv_chengren.setText("成人(票面价:￥" + leaveJourney.cabin.price + "  机建:￥" + leaveJourney.flight.constructionFee + "燃油:￥"
											+ leaveJourney.flight.adultBaf + " 保险 ￥20)*" + bigpeoplecount);
						if (smallpeoplecount > 0)
							tv_ertong.setText("儿童(票面价:￥" + leaveJourney.cabin.childPrice + "  机建:￥" + leaveJourney.flight.childConstructionFee + " 燃油:￥"
											+ leaveJourney.flight.childBaf + " 保险 ￥20)*" + smallpeoplecount);
					} else if (prodType.equals("1")) {
						if (bigpeoplecount > 0)
							tv_chengren.setText("成人(票面价:￥" + (leaveJourney.cabin.price + returnJourney.cabin.price) + "  机建:￥"
											+ (Double.valueOf(leaveJourney.flight.constructionFee) + Double.valueOf(returnJourney.flight.constructionFee)) + "燃油:￥"
											+ (Double.valueOf(leaveJourney.flight.adultBaf) + Double.valueOf(returnJourney.flight.adultBaf)) + " 保险 ￥20)*" + bigpeoplecount);
						if (smallpeoplecount > 0)
							tv_ertong.setText("儿童(票面价:￥" + (leaveJourney.cabin.childPrice + returnJourney.cabin.childPrice) + "  机建:￥"
											+ (Double.valueOf(leaveJourney.flight.childConstructionFee) + Double.valueOf(returnJourney.flight.childConstructionFee)) + " 燃油:￥"
											+ (Double.valueOf(leaveJourney.flight.childBaf) + Double.valueOf(returnJourney.flight.childBaf)) + " 保险 ￥20)*" + smallpeoplecount);
					}
					updatemoney();
					break;
				// Booking and payment-stage replies share this case. While reqnumber is 3, a
				// non-empty body is passed to the payment activity as the trade number, with pay
				// type 9.
				case HttpUtils.HTTP_RESPONSE_OK:
					ProgressDialogTool.cancel();
					final String jsonStr2 = msg.obj.toString();
					if (reqnumber == 3 && !jsonStr2.equals("")) {
						System.out.println(jsonStr2);
						ProgressDialogTool.cancel();
						startSdkToPay(jsonStr2, 9);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(jsonStr2);
							Log.i("xxxxxx", jsonStr2);
							if (reqnumber == 1) {
								// In a booking reply, an empty result.message means the order was
								// created; any other message is shown as a toast.
								JSONObject jsob = (JSONObject) jsonObject.get("result");
								String message = (String) jsob.get("message");
								Log.i("mess", message);
								if (message.equals("")) {
									code = jsonObject.get("code").toString();
									Log.d("----------", code);
									allTotalMoney = jsonObject.get("allTotalMoney").toString();
									memberId = jsonObject.get("memberId").toString();
									orderId = jsonObject.getString("orderId");
									actualMoney = jsonObject.getString("actualMoney");
									// The password value is not kept, but the getString call
									// throws JSONException when the key is missing, which skips
									// everything after it.
									jsonObject.getString("password");
									// Guest orders are saved locally with the member ID, order ID,
									// code, route, price and creation time, state "0".
									if (!islogin) {
										OrderDB order = new OrderDB();
										order.memberId = memberId;
										order.orderid = orderId;
										order.ordercode = code;
										order.leavetime = leaveJourney.date.year + "-" + leaveJourney.date.month + "-" + leaveJourney.date.day;
										order.leaveairport = leaveJourney.flight.departureAirportID;
										order.arriveairport = leaveJourney.flight.arrivalAirportID;
										order.price = allTotalMoney;
										order.orderstate = "0";
										order.time = getCreateTimeStr();
										order.save();
									}
									reqnumber = 2;
									Log.i("code", code);
									Log.i("allTotalMoney", allTotalMoney);
									Log.i("info", " 应付金额：" + actualMoney + "   " + Double.valueOf(actualMoney));
									// When money is still owed, OrderPay keeps what the payment
									// step needs, reqnumber moves to 3, and the order info screen
									// opens with the booking reply.
									if (Double.valueOf(actualMoney) > 0) {
										reqnumber = 3;
										OrderPay.prodType = "01";
										OrderPay.orderCode = code;
										OrderPay.memberId = memberId;
										OrderPay.actualPay = "01";
										OrderPay.source = source;
										OrderPay.hwId = AppContext.hardwareId;
										OrderPay.serviceCode = "01";
										OrderPay.money = allTotalMoney;
										OrderPay.actualPay = actualMoney;
										OrderPay.orderId = orderId;

										Intent intent = new Intent(CopyOfFillOrderActivity.this, MyOrderInfoActivity.class);
										intent.putExtra("detailInfo", jsonStr2);
										startActivity(intent);

									} else {
										// When funds or discounts cover the whole price, the order
										// details are fetched at once with the same signing rules
										// as after payment.
										String uri = "https://my.flight.example/web/phone/order/flight/orderFlightDetail.jsp";
										if (!islogin) {
											sign = "";
											memberId = "";
										} else {
											// The logged-in sign is the MD5 of memberId + source +
											// token, where memberId now comes from the booking
											// reply.
											sign = memberId + source + token;
											Mademd5 md5 = new Mademd5();
											sign = md5.toMd5(sign);
										}

										String checkCode = OrderPay.password;
										if (checkCode == null) {
											checkCode = "";
											memberId = "";
										}
										List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
										params.add(new BasicNameValuePair("memberId", memberId));
										params.add(new BasicNameValuePair("orderId", orderId));
										params.add(new BasicNameValuePair("checkCode", checkCode));
										params.add(new BasicNameValuePair("sign", sign));
										params.add(new BasicNameValuePair("source", source));
										params.add(new BasicNameValuePair("edition", edition));
										params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
										ProgressDialogTool.show(CopyOfFillOrderActivity.this, AppContext.loadingMessages.find("06_02"));
										HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST, new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												switch (msg.what) {
												case HttpUtils.HTTP_RESPONSE_OK:
													ProgressDialogTool.cancel();
													try {
														String jsonStr = (String) msg.obj;
														JSONObject jsonObject = new JSONObject(jsonStr);
														JinpengFrequentFlyerResponse response = new JinpengFrequentFlyerResponse();
														boolean haveInfo = CommonParser.commonParser(CopyOfFillOrderActivity.this,
																		jsonObject, response);
														if (haveInfo) {
															Intent intent = new Intent(CopyOfFillOrderActivity.this, MyOrderInfoActivity.class);
															intent.putExtra("detailInfo", jsonStr);
															startActivity(intent);
														}

													} catch (Exception e) {
														e.printStackTrace();
													}
													break;
												}
											}
										});

									}
								} else {
									Toast.makeText(CopyOfFillOrderActivity.this, message, Toast.LENGTH_SHORT).show();
									ProgressDialogTool.cancel();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		};
	}

	private void startSdkToPay(String tradNo, int payType) {
		// The payment activity gets the trade number and pay type, and its result returns to
		// onActivityResult under requestCode 888.
		Intent intent = new Intent();
		intent.putExtra("tradNo", tradNo);
		intent.putExtra("payType", payType);
		intent.setClass(this, UmpayActivity.class);
		startActivityForResult(intent, requestCode);
	}

	public void updatemoney() {
		// Shows addprice, the amount after discounts, which can differ from the gross orderprice
		// shown in tv_money.
		tv_allprice.setText(String.valueOf(AllPrice.addprice));
	}

	private void getSelectedCommPassengerFromDB() {
		ArrayList<Entity> entities;
		// If the database read throws, AppContext.ensureData runs and the read is tried once more;
		// a second failure propagates.
		try {
			entities = AppContext.db.getAllSelectedCommonPassengers();
		} catch (Exception e) {
			AppContext.ensureData(CopyOfFillOrderActivity.this);
			entities = AppContext.db.getAllSelectedCommonPassengers();
		}
		// Builds a new list each time, so the caller never sees null. An empty table gives an
		// empty list.
		list = new ArrayList<CommonPassenger>();
		for (Entity e : entities) {
			SelectedComonPassengerDB choosedpeopleonetimedb = (SelectedComonPassengerDB) e;
			if (choosedpeopleonetimedb != null) {
				CommonPassenger partenger = new CommonPassenger();
				partenger.name = choosedpeopleonetimedb.name;
				partenger.type = choosedpeopleonetimedb.type;
				partenger.certType = choosedpeopleonetimedb.certType;
				partenger.certNo = choosedpeopleonetimedb.certNo;
				// The ID is copied only when present, so passengers without a stored ID keep the
				// CommonPassenger default.
				if (choosedpeopleonetimedb.id != null)
					partenger.id = choosedpeopleonetimedb.id;

				list.add(partenger);
			}

		}
	}

	private void setTextCallPeople() {
		ArrayList<Entity> entities;
		// Uses the same retry-after-ensureData pattern as the passenger read.
		try {
			entities = AppContext.db.getAllFillOrderCallPeopleDB();
		} catch (Exception e) {
			AppContext.ensureData(CopyOfFillOrderActivity.this);
			entities = AppContext.db.getAllFillOrderCallPeopleDB();
		}
		// If several contact rows exist, each overwrites the fields, so the last one wins. Spaces
		// are stripped only from the stored name copy.
		for (Entity e : entities) {
			FillOrderCallPeopleDB fillordercallpeopledb = (FillOrderCallPeopleDB) e;
			if (fillordercallpeopledb != null) {
				et_people_phone.setText(fillordercallpeopledb.phone);
				et_people_name.setText(fillordercallpeopledb.name);
				mobile = fillordercallpeopledb.phone;
				pepname = fillordercallpeopledb.name.replace(" ", "");
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private static String getCreateTimeStr() {
		Date date = new Date();// 取时间
		// Local creation time in yyyy/MM/dd HH:mm:ss format, saved as the time of guest orders; a
		// new formatter is made on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(date);

	}
}
