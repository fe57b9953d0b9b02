/*
 * Shows the order form for a one-way or round-trip flight taken from the current
 * FillOrderScenario, lets the user pick passengers, a contact, insurance, itinerary delivery and
 * discounts, and submits the booking. onCreate fills the flight views and computes the starting
 * price into the static AllPrice fields, which other screens also read and write. Child screens
 * report back by posting numeric message codes to the shared handler field, and each code adjusts
 * AllPrice and redraws the amounts. Booking, the discount lookups (getCoinsC, then getCoinsG) and
 * the order-detail query are chained through HTTP callbacks, with reqnumber telling the shared
 * handler which stage a reply belongs to. Because AllPrice, OrderPay and flightItineraryVo are
 * static and outlive this activity, the points where they are reset or read decide what a later
 * order sees.
 */
package com.seldetor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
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
import app.Util;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;
import com.umpay.creditcard.android.UmpayActivity;

import db.Entity;
import db.FillOrderCallPeopleDB;
import db.OrderDB;
import db.SelectedComonPassengerDB;

import java.util.ArrayList;
import java.util.List;

import logics.FillOrderScenario;
import logics.ScenarioTracker;

import models.AllPrice;
import models.CommonPassenger;
import models.Journey;
import models.ModelCoupon;
import models.ModelCouponOrCoins;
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
 * Implements OnClickListener itself, so every clickable view set up at the end of onCreate is
 * routed to the single onClick switch keyed by view id.
 */
public class FillOrderActivity extends BaseActivity implements
		View.OnClickListener{
	/**
	 * Shown only for guests (see onResume); clicking it opens LoginActivity with the isFillOrder
	 * extra set to true.
	 */
	private Button true_fill_bt;//选择登录方式
	private Intent intent;
	/**
	 * Created by inithandler as the last step of onCreate, then handed through static fields to
	 * the passenger, insurance and itinerary screens, and also used as the reply target of the
	 * booking POST.
	 */
	public Handler handler;
	private Journey leaveJourney;//去
	private Journey returnJourney;//回
	/**
	 * Zero-padded two-digit strings built in onCreate, e.g. month 3 becomes "03" and day 12 stays
	 * "12"; reday and remonth are only set for round trips.
	 */
	private String day,month,reday,remonth;//得到月份和时间，月为01-09,为了方便传参
	/**
	 * onCreate declares a local variable with the same name, so this field is first filled by
	 * onResume, which runs before any click or handler message can read it.
	 */
	private boolean islogin;//是否是已经登陆
	/**
	 * Only the value 1 is checked in the handler: it is set to 1 just before the booking POST,
	 * becomes 2 once a successful reply is parsed, and 3 when that reply shows money still to pay.
	 */
	private int reqnumber;//请求阶段：1下单，2下单成功，3需要支付
	/**
	 * Static constant that shadows the parameter of the same name in onActivityResult; there the
	 * parameter is compared with the literal 888, while startSdkToPay passes this field.
	 */
	private static final int requestCode = 888;//支付SDK请求码
	/**选择的价格展示*/
	private RelativeLayout rl_price;
	private TextView tv_allprice;
	/**
	 * Filled from a successful booking reply: code is the order code sent to both discount
	 * queries, orderId goes to the order-detail query, and allTotalMoney is copied into
	 * OrderPay.money and the guest OrderDB row.
	 */
	private String code,orderId,allTotalMoney;
	private ImageView iv_icon_up;//价格里面的那个箭头
	private TextView tv_chengren,tv_ertong;//成人，儿童类型显示
	/**
	 * "0" for one-way and "1" for round trip, derived from fillOrder.isOneWay; the booking posts
	 * this value, while the gift and discount requests always send "01".
	 */
	private String prodType;//机票类型，0单程，1往返
	private RelativeLayout rl_choose_safe;//购买保险的点击效果
	private RelativeLayout rl_youhui;//使用优惠的点击效果
	private RelativeLayout rl_roadlist;//行程单的点击功能
	private TextView tv_roadlistneed;//行程单是否需要的展示
	private EditText et_people_phone,et_people_name;//联系人的信息修改
	private Button bt_addressbook;//选择联系人的进击通讯录功能
	/**
	 * email stays empty here; mobile and pepname mirror the contact fields, with spaces stripped
	 * from the name, whenever a contact is restored or picked.
	 */
	private String email="",mobile="",pepname="";
	/**
	 * Recounted from scratch whenever the passenger list is priced; the booking is refused unless
	 * bigpeoplecount is above zero.
	 */
	private int bigpeoplecount,smallpeoplecount;//为了判断乘机人类型数量
	private RelativeLayout rl_pay_fill;//立即预定
	private MyOrderUserinfoView lv_flypeople;//乘机人列表
	private TextView tv_safe_mess;//购买保险消息展示
	private FillOrderScenario fillOrder;
	private RelativeLayout rl_flypeople;
	/**
	 * String from the booking reply; a parsed value above zero sends the flow to the discount
	 * lookups, otherwise straight to the order detail, and it is posted as payAmount to the
	 * account query.
	 */
	private String actualMoney;//应付金额
	private TextView tv_money;//下面总的金额显示
	/**
	 * Built from the local database in onCreate and replaced by the passenger screen's selection
	 * on message 111; the list != null checks in onClick guard the replaced value.
	 */
	private List<CommonPassenger> list;//选中的乘机人
	private TextView tv_huodong;//活动资金信息展示
	private RelativeLayout rl_huodong_fill;//活动框
	
	/**************************行程单展示********************************/
	private LinearLayout return_Journey;
	private TextView  tv_flightcode,tv_flightdate,tv_filghtcarrier,tv_flightcabintype,
	tv_leavetime,leaveairport,tv_arrtime,tv_arrairport,tv_filghtcabinname;//去程航班信息
	private TextView tv_return_flightcode, tv_return_flightdate, 
	tv_return_filghtcarrier, tv_return_flightcabintype, tv_return_leavetime, tv_return_leaveairport,
	tv_return_arrairport, tv_return_arrtime, tv_return_filghtcabinname;//回程航班信息
	
	
	/**
	 * Gathers the identity, coupon and balance data across getCoinsC and getCoinsG and is then
	 * passed serialised to UseCouponOrCoinsActivity.
	 */
	private ModelCouponOrCoins modelCouponOrCoins = new ModelCouponOrCoins();
	private ModelCoupon modelCoupon;
	/**
	 * Each coupon reply appends to this list; nothing in this class clears it.
	 */
	private List<ModelCoupon> listModelCoupon = new ArrayList<ModelCoupon>();
	
	private boolean isJourney = false;
	/**
	 * The mailing fee currently included in both totals (0, 10 or 20), kept so that switching to
	 * pickup or to no itinerary subtracts exactly what message 55 added.
	 */
	private double isroadlistneed = 0;//行程单邮寄费用，0为不邮寄
	
	/**
	 * Set by getCoinsC from coupons and silver amount and possibly raised by getCoinsG from
	 * balances; it decides whether getCoinsG opens the discount screen or goes straight to
	 * PayActivity.
	 */
	private boolean isHaveCoinsCoupon = false;// 是否查询到可用的优惠券或金币

	/**
	 * Order matters here: views are bound first, then the scenario is restored, flights are shown,
	 * base totals computed, the gift request sent for logged-in users, the saved contact restored,
	 * and only then are listeners wired and the handler created.
	 */
	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_order_activity);

		// Keeps the keyboard closed on entry even though the contact fields can take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The "login" preferences hold isLogin, sign, memberId, source, token and edition, which
		// this class reads again in onClick, onActivityResult and the handlers.
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		boolean islogin = preferences.getBoolean("isLogin",false);
		System.out.println(islogin+"");
		/**绑定机票选择相关控件**/
		rl_price = (RelativeLayout) findViewById(R.id.rl_price); // 总共价格栏
		tv_allprice = (TextView) findViewById(R.id.tv_allprice); // 应付金额
		rl_choose_safe = (RelativeLayout) findViewById(R.id.rl_choose_safe); // 点击方法
		rl_roadlist = (RelativeLayout) findViewById(R.id.rl_roadlist); // 点击方法
		tv_roadlistneed = (TextView) findViewById(R.id.tv_roadlistneed); // 行程单为
		rl_youhui = (RelativeLayout) findViewById(R.id.rl_youhui); // 添加优惠
		bt_addressbook = (Button) findViewById(R.id.bt_addressbook);//添加联系人点击效果
		et_people_phone = (EditText) findViewById(R.id.et_people_phone);//添加联系人的手机
		et_people_name = (EditText) findViewById(R.id.et_people_name);//添加联系人的名字
		rl_pay_fill = (RelativeLayout) findViewById(R.id.rl_pay_fill);//立即预定
		tv_safe_mess = (TextView) findViewById(R.id.tv_safe_mess);//购买保险消息展示
		rl_flypeople = (RelativeLayout) findViewById(R.id.rl_flypeople);//点击选择乘机人
		lv_flypeople = (MyOrderUserinfoView) findViewById(R.id.lv_flypeople);//乘机人列表
		/**得到成人儿童的类型显示的控件框绑定*/
		tv_chengren = (TextView) findViewById(R.id.tv_chengren);
	    tv_ertong = (TextView) findViewById(R.id.tv_ertong);
	    iv_icon_up = (ImageView) findViewById(R.id.iv_icon_up);
	    tv_money = (TextView) findViewById(R.id.tv_money);
	    tv_huodong = (TextView) findViewById(R.id.tv_huodong);
	    true_fill_bt=(Button) findViewById(R.id.true_fill_bt);
	    return_Journey=(LinearLayout) findViewById(R.id.return_Journey);
	    /**行程单加持*/
		tv_flightcode = (TextView) findViewById(R.id.tv_flightcode); // 航班号
		tv_filghtcabinname = (TextView) findViewById(R.id.tv_filghtcabinname); // 航空公司代码
		tv_filghtcarrier = (TextView) findViewById(R.id.tv_filghtcarrier); //  舱位名称
		tv_flightcabintype = (TextView) findViewById(R.id.tv_flightcabintype); // 舱位代码
		tv_flightdate = (TextView) findViewById(R.id.tv_flightdate); // 日期
		tv_leavetime = (TextView) findViewById(R.id.tv_leavetime); // 起飞时间
		leaveairport = (TextView) findViewById(R.id.leaveairport); // 起飞机场
		tv_arrairport = (TextView) findViewById(R.id.tv_arrairport); // 降落机场
		tv_arrtime = (TextView) findViewById(R.id.tv_arrtime); // 降落时间
		//回程航班表示
		tv_return_flightcode = (TextView) findViewById(R.id.tv_return_flightcode); // 航班号
		tv_return_filghtcabinname = (TextView) findViewById(R.id.tv_return_filghtcabinname); // 航空公司代码
		tv_return_filghtcarrier = (TextView) findViewById(R.id.tv_return_filghtcarrier); //  舱位名称
		tv_return_flightcabintype = (TextView) findViewById(R.id.tv_return_flightcabintype); // 舱位代码
		tv_return_flightdate = (TextView) findViewById(R.id.tv_return_flightdate); // 日期
		tv_return_leaveairport = (TextView) findViewById(R.id.tv_return_leaveairport); // 起飞机场
		tv_return_arrairport = (TextView) findViewById(R.id.tv_return_arrairport); // 降落机场
		tv_return_leavetime = (TextView) findViewById(R.id.tv_return_leavetime); // 起飞时间
		tv_return_arrtime = (TextView) findViewById(R.id.tv_return_arrtime); // 降落时间
		rl_huodong_fill = (RelativeLayout) findViewById(R.id.rl_huodong_fill);

		//如果bundle！=null时采用，否则采用Tracker.current
		if(savedInstanceState!=null){
			fillOrder = (FillOrderScenario)savedInstanceState.get("fillOrder");
			ScenarioTracker.current = fillOrder;
		}
		else{
			fillOrder = (FillOrderScenario)ScenarioTracker.current;
		}
		// returnJourney is only assigned for round trips; every later read of it sits behind
		// !isOneWay or prodType "1", since for one-way orders it stays null.
		leaveJourney = fillOrder.order.leaveJourney;// 去
		if(!fillOrder.isOneWay)
			returnJourney = fillOrder.order.returnJourney;// 回
		/**显示去程页面数据*/
		if(leaveJourney.date.month<10)//月份返回2位数
			month="0"+leaveJourney.date.month;
		else
			month=leaveJourney.date.month+"";
		if(leaveJourney.date.day<10)//日期返回2位数
			day="0"+leaveJourney.date.day;
		else
			day=leaveJourney.date.day+"";
		/**显示回程页面数据*/
		if(!fillOrder.isOneWay){
			if(returnJourney.date.month<10)//月份返回2位数
				remonth="0"+returnJourney.date.month;
			else
				remonth=returnJourney.date.month+"";
			if(returnJourney.date.day<10)//日期返回2位数
				reday="0"+returnJourney.date.day;
			else
				reday=returnJourney.date.day+"";
		}
		tv_flightcode.setText(leaveJourney.flight.flightID); // 航班号
		tv_filghtcabinname.setText(leaveJourney.flight.companyCode); // 航空公司代码
		tv_filghtcarrier.setText(leaveJourney.cabin.cabinName); //  舱位名称
		tv_flightcabintype.setText(leaveJourney.cabin.cabinCode); // 舱位代码
		tv_flightdate.setText(leaveJourney.date.year+"."+month+"."+day); // 日期
		tv_leavetime.setText(leaveJourney.flight.departureTime); // 起飞时间
		tv_arrtime.setText(leaveJourney.flight.arrivalTime); // 降落时间
		// Airport names come from looking up the departure and arrival IDs in AppContext.airports;
		// the IDs themselves are what the booking request sends.
		leaveairport.setText(AppContext.airports.Find(leaveJourney.flight.departureAirportID).name); // 起飞机场
		tv_arrairport.setText(AppContext.airports.Find(leaveJourney.flight.arrivalAirportID).name); // 降落机场
		// The adult fares are copied into AllPrice.leaveprice and AllPrice.returnprice, and the
		// pricing loops add those static values, while child fares are read straight from
		// cabin.childPrice.
		AllPrice.leaveprice=leaveJourney.cabin.price;
		if(!fillOrder.isOneWay)
			AllPrice.returnprice=returnJourney.cabin.price;
		if (!isJourney) {
			isJourney = true;
		}
		if(fillOrder.isOneWay)
			prodType="0";
		else
			prodType="1";
		// The return-flight block is made visible and filled only for round trips; for one-way
		// orders it keeps the visibility set in the layout.
		if(prodType.equals("1")){
			tv_return_arrairport.setText(AppContext.airports.Find(returnJourney.flight.arrivalAirportID).name); // 降落机场
			tv_return_leavetime.setText(returnJourney.flight.departureTime); // 起飞时间
			tv_return_arrtime.setText(returnJourney.flight.arrivalTime); // 降落时间
			tv_return_leaveairport.setText(AppContext.airports.Find(returnJourney.flight.departureAirportID).name); // 起飞机场
			return_Journey.setVisibility(View.VISIBLE);
			tv_return_flightcode.setText(returnJourney.flight.flightID); // 航班号
			tv_return_filghtcabinname.setText(returnJourney.flight.companyCode); // 航空公司代码
			tv_return_filghtcarrier.setText(returnJourney.cabin.cabinName); //  舱位名称
			tv_return_flightcabintype.setText(returnJourney.cabin.cabinCode); // 舱位代码
			tv_return_flightdate.setText(returnJourney.date.year+"."+remonth+"."+reday); // 日期
		}
		// Loads the stored passenger selection; getSelectedCommPassengerFromDB always assigns a
		// new list, so the block below runs on every normal start, even with zero passengers.
		getSelectedCommPassengerFromDB();//获得选择的乘客信息
		if (list!=null){
		    lv_flypeople.setAdapter(new FlyPeopleAdapeter(this, list));
		    // The scroll is posted so it runs after layout, when the ScrollView has measured its
		    // content and scrollTo can take effect.
		    final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.scrollTo(70, 0);
                }
            });
			//初始化筛选条件
		   AllPrice.issufe=false;
		   isroadlistneed=0;
		   AllPrice.addprice=0;
		   AllPrice.orderprice=0;
		   AllPrice.ischoosewhat=0;
		   AllPrice.isusecouorcoi=false;
		   AllPrice.ybnum=0;
		   AllPrice.zijin=0;//零时是没有资金调用的
		   AllPrice.choosecapprice=0;
		   AllPrice.choosecapid="";
		   bigpeoplecount=0;
		   smallpeoplecount=0;
		   tv_safe_mess.setText("");
		   tv_roadlistneed.setText("不需要行程单报销凭证");
		   // Starting at "0" means the booking sends no mailing fields until the itinerary screen
		   // sets delivery type "1" and posts message 55.
		   flightItineraryVo.deliveryType = "0";
		   // Type "01" is priced as an adult and any other type as a child; each passenger adds
		   // fare plus construction fee plus fuel surcharge per leg to both orderprice (before
		   // discounts) and addprice (amount due). Example one-way: adult 800+50+110=960 and child
		   // 400+0+60=460, so two passengers give 1420 in both fields.
		   for(int i=0;i<list.size();i++){
			   if(list.get(i).type.equals("01")){//如果是大人
				   bigpeoplecount++;
				   //如果是单程
				   if (prodType.equals("0")){
					   // Fee fields are strings parsed with Double.valueOf on every addition; a
					   // round trip adds the return leg's values in the same expression.
					   AllPrice.orderprice = AllPrice.orderprice+AllPrice.leaveprice+Double.valueOf(leaveJourney.flight.constructionFee)+Double.valueOf(leaveJourney.flight.adultBaf);
					   AllPrice.addprice = AllPrice.addprice+AllPrice.leaveprice+Double.valueOf(leaveJourney.flight.constructionFee)+Double.valueOf(leaveJourney.flight.adultBaf);
				   }else{//往返
					   AllPrice.orderprice = AllPrice.orderprice+AllPrice.leaveprice+Double.valueOf(leaveJourney.flight.constructionFee)+Double.valueOf(leaveJourney.flight.adultBaf)+
					   AllPrice.returnprice+Double.valueOf(returnJourney.flight.constructionFee)+Double.valueOf(returnJourney.flight.adultBaf);
					   AllPrice.addprice = AllPrice.addprice+AllPrice.leaveprice+Double.valueOf(leaveJourney.flight.constructionFee)+Double.valueOf(leaveJourney.flight.adultBaf)+
					   AllPrice.returnprice+Double.valueOf(returnJourney.flight.constructionFee)+Double.valueOf(returnJourney.flight.adultBaf);
				   }
			   }else{
				   smallpeoplecount++;
				   if(prodType.equals("0")){
					   AllPrice.orderprice = AllPrice.orderprice+leaveJourney.cabin.childPrice+Double.valueOf(leaveJourney.flight.childConstructionFee)+Double.valueOf(leaveJourney.flight.childBaf);
					   AllPrice.addprice = AllPrice.addprice+leaveJourney.cabin.childPrice+Double.valueOf(leaveJourney.flight.childConstructionFee)+Double.valueOf(leaveJourney.flight.childBaf);
				   }else{
					   AllPrice.orderprice = AllPrice.orderprice+leaveJourney.cabin.childPrice+Double.valueOf(leaveJourney.flight.childConstructionFee)+Double.valueOf(leaveJourney.flight.childBaf)+
					   returnJourney.cabin.childPrice+Double.valueOf(returnJourney.flight.childConstructionFee)+Double.valueOf(returnJourney.flight.childBaf);
					   AllPrice.addprice = AllPrice.addprice+leaveJourney.cabin.childPrice+Double.valueOf(leaveJourney.flight.childConstructionFee)+Double.valueOf(leaveJourney.flight.childBaf)+
					   returnJourney.cabin.childPrice+Double.valueOf(returnJourney.flight.childConstructionFee)+Double.valueOf(returnJourney.flight.childBaf);
				   }
			   }
		   }
		   // tv_money shows orderprice, the total before discounts, while updatemoney writes
		   // addprice, the amount due, into tv_allprice.
		   tv_money.setText("￥"+AllPrice.orderprice);
		   //初始化提供的人员信息
		    tv_chengren.setText("");tv_ertong.setText("");
		   //价格明细
		    if(prodType.equals("0")){
		    	 if (bigpeoplecount>0)
					   tv_chengren.setText("成人(票面价:￥"+leaveJourney.cabin.price+"  机建:￥"+leaveJourney.flight.constructionFee+"燃油:￥"
					+leaveJourney.flight.adultBaf+")*"+bigpeoplecount);
					   if (smallpeoplecount>0)
					   tv_ertong.setText("儿童(票面价:￥"+leaveJourney.cabin.childPrice+"  机建:￥"+
					leaveJourney.flight.childConstructionFee+" 燃油:￥"+leaveJourney.flight.childBaf+")*"+smallpeoplecount);
		    }else if(prodType.equals("1")){
		    	if (bigpeoplecount>0)
					   tv_chengren.setText("成人(票面价:￥"+leaveJourney.cabin.price+","+returnJourney.cabin.price+"  机建:￥"+leaveJourney.flight.constructionFee
					   +","+returnJourney.flight.constructionFee+"燃油:￥"+leaveJourney.flight.adultBaf+
					   ","+returnJourney.flight.adultBaf+")*"+bigpeoplecount);
					   if (smallpeoplecount>0)
					   tv_ertong.setText("儿童(票面价:￥"+leaveJourney.cabin.childPrice+","+returnJourney.cabin.childPrice+"  机建:￥"+
					   leaveJourney.flight.childConstructionFee+","+returnJourney.flight.childConstructionFee+" 燃油:￥"+leaveJourney.flight.childBaf+","+
					   returnJourney.flight.childBaf+")*"+smallpeoplecount);
		    }
		    // This assigns the local variable declared near the top of onCreate, not the field.
		    islogin = preferences.getBoolean("isLogin",false);
		   if (islogin){//如果登录名
			   //加载上活动信息
				String sign = preferences.getString("sign", null);// 用户的sign
				String memberId = preferences.getString("memberId", null);// 用户的id
				String source = preferences.getString("source", null);// 源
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
				ProgressDialogTool.show(FillOrderActivity.this, "正在加载活动信息");
				HttpUtils.getString(url, params, HttpUtils.METHOD_GET, new Handler() {
							@Override
							public void handleMessage(android.os.Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case HttpUtils.HTTP_RESPONSE_OK:// 请求成功
								    ProgressDialogTool.cancel();
									String jsonStr = msg.obj.toString();
									// Only the first entry of prodActiveList is read; an empty
									// array or a missing key throws JSONException, so the gift row
									// stays hidden and the dialog is cancelled in the catch.
									try {
										JSONObject JSON_source = new JSONObject(jsonStr);
										JSONArray prodActiveList = JSON_source.getJSONArray("prodActiveList");
										JSONObject prodActive = (JSONObject) prodActiveList.get(0);
										JSONObject prodGift = prodActive.getJSONObject("prodGift");
										String name= prodGift.getString("name");
										rl_huodong_fill.setVisibility(View.VISIBLE);
										tv_huodong.setText(name);
									} catch (JSONException e) {
										ProgressDialogTool.cancel();
										e.printStackTrace();
									}
									break;
								case HttpUtils.HTTP_RESPONSE_FAIL:
									ProgressDialogTool.cancel();
									Toast.makeText(FillOrderActivity.this,
											"获取活动资金信息失败", Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
								}
							}
						});
		   }
		   // Shows the freshly computed addprice in tv_allprice.
		   updatemoney();//更新所有钱
		}
		// Restores the last saved contact regardless of whether passengers were loaded.
		setTextCallPeople();//设置联系人，手机号
		// The price breakdown starts collapsed; the rl_price click toggles it together with the
		// arrow icon.
		tv_chengren.setVisibility(View.INVISIBLE);tv_ertong.setVisibility(View.INVISIBLE);//价格隐藏
	    /**绑定各类点击方法准备*/
		true_fill_bt.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_flypeople.setOnClickListener(this);
		rl_pay_fill.setOnClickListener(this);
		bt_addressbook.setOnClickListener(this);
		rl_youhui.setOnClickListener(this);
		rl_choose_safe.setOnClickListener(this);
		rl_roadlist.setOnClickListener(this);
		// The handler is created last, so the static handler fields of the child screens are only
		// set from onClick, after it exists.
		inithandler();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the scenario so onCreate can restore it when the tracker no longer holds it.
		outState.putSerializable("fillOrder", fillOrder);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.true_fill_bt:
			Intent loginIntent = new Intent(FillOrderActivity.this, LoginActivity.class);
			loginIntent.putExtra("isFillOrder", true);
			startActivity(loginIntent);
			break;
		// 展开或收起价格详情
		case R.id.rl_price:
			// Uses the adult line's visibility as the current state and flips both lines and the
			// arrow drawable together.
			if(tv_chengren.getVisibility() == View.INVISIBLE){
			    iv_icon_up.setBackgroundResource(R.drawable.triangle_icon_down);
			    tv_chengren.setVisibility(View.VISIBLE);
			    tv_ertong.setVisibility(View.VISIBLE);
			}else{
				iv_icon_up.setBackgroundResource(R.drawable.triangle_icon_up);
				tv_chengren.setVisibility(View.INVISIBLE);
			    tv_ertong.setVisibility(View.INVISIBLE);
			}
			break;
		// 选择乘坐人
		case R.id.rl_flypeople:
			// The passenger screen reaches back through this static handler and posts message 111
			// once a selection is made.
			SelectCommonPassengerActivity.selectCommonPassengerHandler = handler;
			intent = new Intent(FillOrderActivity.this, 
					SelectCommonPassengerActivity.class);
			startActivity(intent);
			break;
		// Opens the system contact picker with request code 1, which onActivityResult reads under
		// RESULT_OK.
		case R.id.bt_addressbook://添加系统联系人
			Intent i = new Intent();
			i.setAction(Intent.ACTION_PICK);
			i.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(i, 1);
			break;
		case R.id.rl_choose_safe:
			//一定要先填乘机人
			if(list!=null){
				BuySafeActivity.handler = handler;
				intent = new Intent(FillOrderActivity.this, 
						BuySafeActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(FillOrderActivity.this, "还未选择乘机人", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.rl_roadlist:
			// The itinerary screen posts 55 for mailing, 33 for none and 44 for airport pickup.
			TravelItineraryActivity.handler = handler;
			intent = new Intent(FillOrderActivity.this, 
					TravelItineraryActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_youhui:
			// Opens the discount screen without the modelCouponOrCoins bundle that getCoinsG
			// attaches; the chosen discount arrives back as message 123, 88, 66 or 77.
			if(list!=null){
				intent = new Intent(FillOrderActivity.this, 
						UseCouponOrCoinsActivity.class);
				startActivity(intent);
				//到统一使用优惠页面
			}else{
				Toast.makeText(FillOrderActivity.this, "还未选择乘机人", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
			
		case R.id.rl_pay_fill:
			// The contact is replaced and saved before any check below, so it is restored on the
			// next visit even when the booking is refused.
			AppContext.db.clearFillOrderCallPeopleDB();//填写的联系人，去掉
			FillOrderCallPeopleDB callpeople = new FillOrderCallPeopleDB();
			callpeople.name = et_people_name.getText().toString();
			callpeople.phone = et_people_phone.getText().toString();
			callpeople.save();
			// The contact phone is kept in OrderPay.password and later sent as checkCode when the
			// order detail is queried.
			OrderPay.password=et_people_phone.getText().toString();
			SharedPreferences preferences3 = getSharedPreferences("login", MODE_PRIVATE);
			islogin = preferences3.getBoolean("isLogin",false);
			String memberId="",source="";
			// Guests post empty memberId and source; logged-in users send the stored values.
			if(islogin){
				memberId = preferences3.getString("memberId", null);// 用户的id
				source = preferences3.getString("source", null);// 源
			}	
			if (list!=null) {
				/** 乘机人填充 */
				String uri = "https://my.flight.example/web/phone/order/flight/flightBooking.jsp";
				String timeSign = "20130119130910232131";// 序列号
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("memberId", memberId));//请求用户编号
				params.add(new BasicNameValuePair("prodType", prodType));//产品类型 0单程，1往返
				Log.i("GGGG",prodType+"-"+leaveJourney.flight.planeType+"-"
						+leaveJourney.flight.companyCode+"-"+leaveJourney.flight.flightID+"-"
						+leaveJourney.flight.flightOrigin);
				params.add(new BasicNameValuePair("passengerNum", String.valueOf(list.size())));//乘客人数
				params.add(new BasicNameValuePair("source", source));
				params.add(new BasicNameValuePair("timeSign", timeSign));
				params.add(new BasicNameValuePair("sign", ""));
				params.add(new BasicNameValuePair("hwId",AppContext.hardwareId));// 硬件值
				params.add(new BasicNameValuePair("passengerNum", "1"));// 乘客人数
				params.add(new BasicNameValuePair("edition", "v1.0"));//版本号
				params.add(new BasicNameValuePair("bookingGoFlightVo.aircraftType",leaveJourney.flight.planeType));//飞机型号
				params.add(new BasicNameValuePair("bookingGoFlightVo.airlineCompanyCode",leaveJourney.flight.companyCode ));//航空公司代码
				params.add(new BasicNameValuePair("bookingGoFlightVo.arrivalAirportCode",leaveJourney.flight.arrivalAirportID));//到达机场代码
				params.add(new BasicNameValuePair("bookingGoFlightVo.arrivalDateStr",leaveJourney.date.year+"-"+month+"-"+day));//去程日期 yyyy-MM-dd
				params.add(new BasicNameValuePair("bookingGoFlightVo.arrivalTimeStr",leaveJourney.flight.arrivalTime));//去程到达时间
				params.add(new BasicNameValuePair("bookingGoFlightVo.cabinCode",leaveJourney.cabin.cabinCode));//舱位代码
				params.add(new BasicNameValuePair("bookingGoFlightVo.departureAirportCode",leaveJourney.flight.departureAirportID));//出发机场代码
				params.add(new BasicNameValuePair("bookingGoFlightVo.departureDateStr",leaveJourney.date.year+"-"+month+"-"+day));//去程出发日期 yyyy-MM-dd
				params.add(new BasicNameValuePair("bookingGoFlightVo.departureTimeStr",leaveJourney.flight.departureTime));//去程出发时间
				// substring(2) drops the first two characters of the flight ID, so it assumes the
				// ID holds at least two characters; exactly two would post an empty number.
				params.add(new BasicNameValuePair("bookingGoFlightVo.flightNo",leaveJourney.flight.flightID.substring(2)));//航班号，去除航班公司代码的航班号
				params.add(new BasicNameValuePair("bookingGoFlightVo.flightType","1"));//去程标识：1
				params.add(new BasicNameValuePair("bookingGoFlightVo.orderType","0"));//订单类型：固定传递0
				params.add(new BasicNameValuePair("bookingGoFlightVo.prodType","0"));//未知，固定传递0
				params.add(new BasicNameValuePair("bookingGoFlightVo.ticketType","0"));//未知，固定传递0
				params.add(new BasicNameValuePair("bookingGoFlightVo.flightOrgin", leaveJourney.flight.flightOrigin));//航班来源
				// Return-leg dates are built from the raw month and day, so month 3 day 5 appears
				// as year-3-5, whereas the outbound leg uses the padded strings.
				if(prodType.equals("1")){
					params.add(new BasicNameValuePair("bookingReturnFlightVo.aircraftType",returnJourney.flight.planeType));//飞机型号
					params.add(new BasicNameValuePair("bookingReturnFlightVo.airlineCompanyCode",returnJourney.flight.companyCode ));//航空公司代码
					params.add(new BasicNameValuePair("bookingReturnFlightVo.arrivalAirportCode",returnJourney.flight.arrivalAirportID));//到达机场代码
					params.add(new BasicNameValuePair("bookingReturnFlightVo.arrivalDateStr",returnJourney.date.year+"-"+returnJourney.date.month+"-"+returnJourney.date.day));//回程日期
					params.add(new BasicNameValuePair("bookingReturnFlightVo.arrivalTimeStr",returnJourney.flight.arrivalTime));//回程到达时间
					params.add(new BasicNameValuePair("bookingReturnFlightVo.cabinCode",returnJourney.cabin.cabinCode));//舱位代码
					params.add(new BasicNameValuePair("bookingReturnFlightVo.departureAirportCode",returnJourney.flight.departureAirportID));//出发机场代码
					params.add(new BasicNameValuePair("bookingReturnFlightVo.departureDateStr",returnJourney.date.year+"-"+returnJourney.date.month+"-"+returnJourney.date.day));//回程出发日期
					params.add(new BasicNameValuePair("bookingReturnFlightVo.departureTimeStr",returnJourney.flight.departureTime));//回程出发时间
					params.add(new BasicNameValuePair("bookingReturnFlightVo.flightNo",returnJourney.flight.flightID.substring(2)));//航班号，去除航班公司代码的航班号
					params.add(new BasicNameValuePair("bookingReturnFlightVo.flightType","2"));//回程标识：2
					params.add(new BasicNameValuePair("bookingReturnFlightVo.orderType","0"));//订单类型：固定传递0
					params.add(new BasicNameValuePair("bookingReturnFlightVo.prodType","0"));//未知，固定传递0
					params.add(new BasicNameValuePair("bookingReturnFlightVo.ticketType","0"));//未知，固定传递0
					params.add(new BasicNameValuePair("bookingReturnFlightVo.flightOrgin", returnJourney.flight.flightOrigin));//航班来源
				}
				//联系信息填充
				if((et_people_phone.getText().toString().equals("")||et_people_name.getText().toString().equals(""))){
					Toast.makeText(this, "还没选择联系人", Toast.LENGTH_SHORT).show();
					return;
				}
				params.add(new BasicNameValuePair("flightContactVo.email",""));
				params.add(new BasicNameValuePair("flightContactVo.mobile",et_people_phone.getText().toString().replace(" ", "")));
				params.add(new BasicNameValuePair("flightContactVo.name",et_people_name.getText().toString().replace(" ", "")));
				//行程单部分
				params.add(new BasicNameValuePair("flightItineraryVo.deliveryType",flightItineraryVo.deliveryType));//行程单配送方式，1为邮寄
				// Address, city, phone, postcode, recipient and mail-cost flag are sent only when
				// the itinerary screen chose delivery type "1".
				if(flightItineraryVo.deliveryType.equals("1")){
					params.add(new BasicNameValuePair("flightItineraryVo.address",flightItineraryVo.address));//地址
					params.add(new BasicNameValuePair("flightItineraryVo.city",flightItineraryVo.city));//所在城市代码
					params.add(new BasicNameValuePair("flightItineraryVo.mobile",flightItineraryVo.mobile));//联系电话
					params.add(new BasicNameValuePair("flightItineraryVo.postCode",flightItineraryVo.postCode));//邮政编码
					params.add(new BasicNameValuePair("flightItineraryVo.catchUser",flightItineraryVo.catchUser));//收件人
					params.add(new BasicNameValuePair("flightItineraryVo.isPromptMailCost",flightItineraryVo.isPromptMailCost));//是否明确该单的邮件费用
				}
				//乘机人部分
				if(bigpeoplecount>0){
					   for(int j=0;j<list.size();j++){
						   System.out.println("我是传过去的乘机人"+j);
						   params.add(new BasicNameValuePair("flightPassengerVoList["+j+"].flightPassengerVo.name",list.get(j).name));//乘机人姓名
						   System.out.println("我是传过去的乘机人姓名"+list.get(j).name);
						   params.add(new BasicNameValuePair("flightPassengerVoList["+j+"].flightPassengerVo.certNo",list.get(j).certNo));//证件号
						   params.add(new BasicNameValuePair("flightPassengerVoList["+j+"].flightPassengerVo.certType",list.get(j).certType));//证件类型
						   params.add(new BasicNameValuePair("flightPassengerVoList["+j+"].flightPassengerVo.type",list.get(j).type));//乘机人类型
						   // With insurance chosen, each leg's insuranceNum, set to 1 by message
						   // 11, is sent; otherwise "0"; the return field is sent only for round
						   // trips.
						   if(AllPrice.issufe){
							   params.add(new BasicNameValuePair("flightPassengerVoList["+j+"].flightPassengerVo.goInsuranceNum",String.valueOf(leaveJourney.flight.insuranceNum)));//0 不购买，1购买
							   if(prodType.equals("1")){
								   params.add(new BasicNameValuePair("flightPassengerVoList["+j+"].flightPassengerVo.returnInsuranceNum",String.valueOf(returnJourney.flight.insuranceNum)));//0 不购买，1购买
							   }
						   }else{
							   params.add(new BasicNameValuePair("flightPassengerVoList["+j+"].flightPassengerVo.goInsuranceNum","0"));
							   if(prodType.equals("1")){
							       params.add(new BasicNameValuePair("flightPassengerVoList["+j+"].flightPassengerVo.returnInsuranceNum","0"));//0 不购买，1购买
							   }
						      }
						   }
				}else{
					Toast.makeText(this, "乘客至少包含一名成人", Toast.LENGTH_SHORT).show();
					return;
				}
				//支付部分
				if(AllPrice.ischoosewhat==1){
					params.add(new BasicNameValuePair("payVo.needNotSilver","no"));//不使用银币为yes，否之为no
				}else{
					params.add(new BasicNameValuePair("payVo.needNotSilver","yes"));//不使用银币为yes，否之为no
				}
				// Account funds above zero send the stored payment password and ask the server to
				// debit the account; otherwise empty password and both flags "no".
				if(AllPrice.zijin>0){//是否调用账户金额
					params.add(new BasicNameValuePair("payVo.isNeedPayPwd","yes"));
					params.add(new BasicNameValuePair("payVo.payPassword",AllPrice.payPassword));//支付密码
					params.add(new BasicNameValuePair("payVo.isNeedAccount","yes"));
				}else{
					params.add(new BasicNameValuePair("payVo.isNeedPayPwd","no"));
					params.add(new BasicNameValuePair("payVo.payPassword",""));//支付密码
					params.add(new BasicNameValuePair("payVo.isNeedAccount","no"));
				}
				// The chosen coupon id travels as payVo.captcha, empty when no coupon was chosen.
				if (!AllPrice.choosecapid.equals("")) {
					params.add(new BasicNameValuePair("payVo.captcha",AllPrice.choosecapid));
				} else {
					params.add(new BasicNameValuePair("payVo.captcha", ""));
				}
				// reqnumber 1 marks the next OK reply on the shared handler as the booking result;
				// the POST waits up to 60 seconds.
				reqnumber = 1;
				ProgressDialogTool.show(FillOrderActivity.this,"正在生成订单");
				HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST,
				handler,60 * 1000);
			}else {
					Toast.makeText(this, "还未选择乘机人", Toast.LENGTH_SHORT).show();
					return;
				}
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// Refreshes the islogin field that onClick, onActivityResult and the handler later rely
		// on, and shows the login button only to guests.
		islogin = getSharedPreferences("login", MODE_PRIVATE).getBoolean("isLogin",false);
		if (islogin){
			true_fill_bt.setVisibility(View.GONE);
		}else{
			true_fill_bt.setVisibility(View.VISIBLE);//去支持登陆
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// 通讯录返回数据
		case RESULT_OK:
			String name="",phoneNumber="";
            switch (requestCode) {
            // Queries the picked contact row, then all its phone rows with a contact_id selection;
            // each row overwrites phoneNumber, so a contact with two numbers ends with the second
            // one the cursor returns.
            case 1:
                if (data == null) {
                    return;
                }
                // 获得联系人的ID号
                Uri contactData = data.getData();
                if(contactData==null)return;
                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                		if(cursor.moveToFirst()){
                			// 获得联系人姓名 
                		    name = cursor
                            .getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                		    String hasPhone = cursor
                            .getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                		    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                		    // HAS_PHONE_NUMBER holds "1" when at least one number exists; it is
                		    // mapped to "true" or "false" and parsed back to a boolean.
                		    if (hasPhone.equalsIgnoreCase("1")) {
                		        hasPhone = "true";
                		    } else {
                		        hasPhone = "false";
                		    }

                		    if (Boolean.parseBoolean(hasPhone)) {
                		        Cursor phones = getContentResolver()
                		                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                		                        null,
                		                        "contact_id = " + id, null,
                		                        null);
                		        while (phones.moveToNext()) {
                		            // 获得联系人电话
                		        	phoneNumber = phones
                                    .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                		        }
                		        phones.close();
                		    }
                		    cursor.close();
                }
                		// These run even when the cursor has no row, in which case both fields are
                		// cleared to empty strings; the pick then replaces the stored contact row.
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
                // Returns so the shared handling after the outer switch does not run for a contact
                // pick.
                return;
            default:
            	super.onActivityResult(requestCode, resultCode, data);
                return;
            }
		// 支付SDK返回结果
		case 88888:
			// Compares the method parameter, not the static field, with 888; any other request
			// code with result 88888 shows the payment-failed toast.
			if (requestCode == 888) {
				SharedPreferences preference = getSharedPreferences("login", MODE_PRIVATE);
				String memberId = preference.getString("memberId", null);// 用户的id
				String sign = preference.getString("sign", null);
				String source = preference.getString("source", "android-flight-app-v3.0");
				String edition = preference.getString("edition", "v3.0");
				String token = preference.getString("token", "");
				
				// Guests hash OrderPay.memberId, taken from the booking reply, with an empty
				// token, then blank both sign and memberId below, so the computed hash is only
				// posted for logged-in users.
				if (!islogin) {
					token = "";
					memberId = OrderPay.memberId;
				}
				
				// sign is the MD5 of memberId + source + token concatenated, e.g. "m1" + "src" +
				// "t9" hashes the string "m1srct9".
				sign = memberId+source+token;
				Mademd5 md5 = new Mademd5();
				sign=md5.toMd5(sign);
				
				// 未登陆用户，没有memberId，sign
				if (!islogin) {
					sign = "";
					memberId = "";
				}
				String checkCode = OrderPay.password;
				// Without a stored contact phone, checkCode and memberId are both sent empty.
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
				params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));// 硬件值
						
				ProgressDialogTool.show(FillOrderActivity.this, AppContext.loadingMessages.find("06_02"));
				HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST, new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case HttpUtils.HTTP_RESPONSE_OK:// 请求成功
							ProgressDialogTool.cancel();
							try {
								String jsonStr = (String) msg.obj;
								JSONObject jsonObject = new JSONObject(jsonStr);
								// 返回数据解析与检错（如超时)
								JinpengFrequentFlyerResponse response = new JinpengFrequentFlyerResponse();
								// CommonParser decides whether the reply carries order data; on
								// success isfromfill is set so onStop finishes this activity once
								// the detail screen covers it.
								boolean haveInfo = CommonParser.commonParser(FillOrderActivity.this, jsonObject, response);
								if (haveInfo) {
									AllPrice.isfromfill=true;
									Intent intent = new Intent(FillOrderActivity.this,MyOrderInfoActivity.class);
									intent.putExtra("detailInfo", jsonStr);
									startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}
				});
			} else {//支付失败
				Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onStop() {
		super.onStop();
		//支付完关闭
		if(AllPrice.isfromfill){
			AllPrice.isfromfill=false;
			finish();
		}
	}
	@SuppressLint("HandlerLeak")
	public void inithandler(){
		// Each message re-reads identity values from preferences, with empty-string defaults for
		// memberId and sign, so login changes made by other screens are seen.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				SharedPreferences preference = getSharedPreferences("login", MODE_PRIVATE);
				String memberId = preference.getString("memberId", "");// 用户的id
				String sign = preference.getString("sign", "");
				String source = preference.getString("source", "android-flight-app-v3.0");
				String edition = preference.getString("edition", "v3.0");
				String token = preference.getString("token", "");
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:// 请求成功
					String jsonStr = msg.obj.toString();
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Only stage 1 replies are parsed further; an OK reply at any other stage
						// is turned into JSON and otherwise ignored.
						if (reqnumber == 1) {
							JSONObject jsob = (JSONObject) jsonObject.get("result");
							String message = (String) jsob.get("message");
							// An empty result.message means success; any other message is shown as
							// a toast and the dialog is cancelled.
							if (message.equals("")){
								code = jsonObject.get("code").toString();
								allTotalMoney = jsonObject.get("allTotalMoney").toString();
								// 得到memberId
								memberId = jsonObject.get("memberId").toString();
								orderId = jsonObject.getString("orderId");
								actualMoney = jsonObject.getString("actualMoney");
								// The value is unused, but a reply without a password key throws
								// JSONException here, which skips saving and payment setup.
								jsonObject.getString("password");
								// Guest orders are stored in OrderDB with the returned ids, the
								// outbound date and airports, the total, state "0" and the local
								// creation time.
								if (!islogin) {
									OrderDB order = new OrderDB();
									order.memberId = memberId;
									order.orderid = orderId;
									order.ordercode = code;
									order.leavetime = leaveJourney.date.year+"-"+leaveJourney.date.month+"-"+leaveJourney.date.day;
									order.leaveairport = leaveJourney.flight.departureAirportID;
									order.arriveairport = leaveJourney.flight.arrivalAirportID;
									order.price = allTotalMoney;
									order.orderstate = "0";//未付款
									order.time = getCreateTimeStr();
									order.save();//保存到本地的DB
								}
								reqnumber = 2;
								Log.i("code", code);
								Log.i("---------allTotalMoney---应付总金额", allTotalMoney);
								Log.i("----------info"," 应付金额："+ actualMoney+"   "+Double.valueOf(actualMoney));
								// actualMoney is parsed as a double, so "0.00" skips payment and
								// queries the order detail, while "120.5" goes on to the discount
								// lookups.
								if (Double.valueOf(actualMoney)>0) {
									reqnumber = 3;
									// 保存到静态
									OrderPay.prodType = "01";
									OrderPay.orderCode = code;
									OrderPay.memberId = memberId;
									OrderPay.actualPay = "01";
									OrderPay.source = source;
									OrderPay.hwId = AppContext.hardwareId;// 硬件值
									OrderPay.serviceCode = "01";
									OrderPay.money = allTotalMoney;//订单总金额
									OrderPay.actualPay=actualMoney;//实际支付的价格
									OrderPay.orderId=orderId;
									getCoinsC(memberId, source, token);
								}else{
									// 无需支付，直接查询订单详情
									String uri = "https://my.flight.example/web/phone/order/flight/orderFlightDetail.jsp";
									// Logged-in users sign with MD5 of memberId + source + token;
									// guests send sign and memberId empty.
									if (!islogin) {
										sign = "";
										memberId = "";
									} else {
										sign = memberId+source+token;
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
									params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));// 硬件值
									ProgressDialogTool.show(FillOrderActivity.this, AppContext.loadingMessages.find("06_02"));
									HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST, new Handler() {
										@Override
										public void handleMessage(android.os.Message msg) {
											super.handleMessage(msg);
											switch (msg.what) {
											case HttpUtils.HTTP_RESPONSE_OK:// 请求成功
												ProgressDialogTool.cancel();
												try {
													String jsonStr = (String) msg.obj;
													JSONObject jsonObject = new JSONObject(jsonStr);
													JinpengFrequentFlyerResponse response = new JinpengFrequentFlyerResponse();
													boolean haveInfo = CommonParser.commonParser(FillOrderActivity.this, jsonObject, response);
													if (haveInfo) {
														Intent intent = new Intent(FillOrderActivity.this,MyOrderInfoActivity.class);
														intent.putExtra("detailInfo", jsonStr);
														startActivity(intent);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											default:
												break;
											}
										}
									});
								}
							}else{
								Toast.makeText(FillOrderActivity.this, message, Toast.LENGTH_SHORT).show();
								ProgressDialogTool.cancel();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				// The failure case covers the booking POST as well as any other request replying
				// to this handler, and cancels its dialog.
				case HttpUtils.HTTP_RESPONSE_FAIL:
					ProgressDialogTool.cancel();
					Toast.makeText(FillOrderActivity.this, "访问网络失败",Toast.LENGTH_SHORT).show();
					break;
				// 保险购买
				case 11:
					tv_safe_mess.setText("20元/份*"+list.size()+"人");
					leaveJourney.flight.insuranceNum = 1;
					if(!fillOrder.isOneWay){
						returnJourney.flight.insuranceNum = 1;
					}
					if(!AllPrice.issufe){
						int baoxian=0;
						if(prodType.equals("1")){
							baoxian=list.size()*20*2;
						}else{
							baoxian=list.size()*20;
						}
						AllPrice.addprice=AllPrice.addprice+baoxian;
						AllPrice.orderprice=AllPrice.orderprice+baoxian;
					}
					 AllPrice.issufe=true;
					 System.out.println("===1===="+list.size()); 
					 System.out.println("===2==="+AllPrice.orderprice); 
					    tv_chengren.setText("");tv_ertong.setText("");
					    tv_money.setText("￥"+AllPrice.orderprice);
					    if(prodType.equals("0")){
					    	 if (bigpeoplecount>0)
								   tv_chengren.setText("成人(票面价:￥"+leaveJourney.cabin.price+"  机建:￥"
									   	+leaveJourney.flight.constructionFee+"燃油:￥"+leaveJourney.flight.adultBaf+" 保险 ￥20)*"+bigpeoplecount);
							   if (smallpeoplecount>0)
								   tv_ertong.setText("儿童(票面价:￥"+leaveJourney.cabin.childPrice+"  机建:￥"
									   	+leaveJourney.flight.childConstructionFee+" 燃油:￥"+leaveJourney.flight.childBaf+" 保险 ￥20)*"+smallpeoplecount);
					    }else if(prodType.equals("1")){
					    	if (bigpeoplecount>0)
								   tv_chengren.setText("成人(票面价:￥"+leaveJourney.cabin.price+","+returnJourney.cabin.price+"  机建:￥"
									   	+leaveJourney.flight.constructionFee+","+returnJourney.flight.constructionFee+"燃油:￥"+leaveJourney.flight.adultBaf+
									   	","+returnJourney.flight.adultBaf+" 保险 ￥20,20)*"+bigpeoplecount);
							   if (smallpeoplecount>0)
								   tv_ertong.setText("儿童(票面价:￥"+leaveJourney.cabin.childPrice+","+returnJourney.cabin.childPrice+"  机建:￥"+leaveJourney.flight.childConstructionFee+","
								   		+returnJourney.flight.childConstructionFee+" 燃油:￥"+leaveJourney.flight.childBaf+","+returnJourney.flight.childBaf+" 保险 ￥20,20)*"+smallpeoplecount);
					    }
					     updatemoney();
					break;
					// 取消保险
					case 22:
						tv_safe_mess.setText("");
						leaveJourney.flight.insuranceNum = 0;
						if(!fillOrder.isOneWay){
							returnJourney.flight.insuranceNum = 0;
						}
						if(AllPrice.issufe){
							int baoxian=0;
							if(prodType.equals("1")){
								baoxian=list.size()*20*2;
							}else{
								baoxian=list.size()*20;
							}
							AllPrice.addprice=AllPrice.addprice-baoxian;
							AllPrice.orderprice=AllPrice.orderprice-baoxian;
						    tv_money.setText("￥"+AllPrice.orderprice);
						}
						AllPrice.issufe=false;
						if(prodType.equals("0")){
					    	 if (bigpeoplecount>0)
								   tv_chengren.setText("成人(票面价:￥"+leaveJourney.cabin.price+"  机建:￥"
									   	+leaveJourney.flight.constructionFee+"燃油:￥"+leaveJourney.flight.adultBaf+")*"+bigpeoplecount);
							   if (smallpeoplecount>0)
								   tv_ertong.setText("儿童(票面价:￥"+leaveJourney.cabin.childPrice+"  机建:￥"
									   	+leaveJourney.flight.childConstructionFee+" 燃油:￥"+leaveJourney.flight.childBaf+")*"+smallpeoplecount);
					    }else if(prodType.equals("1")){
					    	if (bigpeoplecount>0)
								   tv_chengren.setText("成人(票面价:￥"+leaveJourney.cabin.price+","+returnJourney.cabin.price+"  机建:￥"
									   	+leaveJourney.flight.constructionFee+","+returnJourney.flight.constructionFee+"燃油:￥"+leaveJourney.flight.adultBaf+","
									   	+returnJourney.flight.adultBaf+")*"+bigpeoplecount);
							   if (smallpeoplecount>0)
								   tv_ertong.setText("儿童(票面价:￥"+leaveJourney.cabin.childPrice+","+returnJourney.cabin.childPrice+"  机建:￥"
								   	+leaveJourney.flight.childConstructionFee+","+returnJourney.flight.childConstructionFee+" 燃油:￥"+leaveJourney.flight.childBaf+","
								   	+returnJourney.flight.childBaf+")*"+smallpeoplecount);
					    }
						 updatemoney();
						break;
					// 行程单邮寄
					case 55:
						tv_roadlistneed.setText("邮寄行程单");
						if(flightItineraryVo.deliveryType.equals("1")){
							if(flightItineraryVo.city.equals("010")){
								if(isroadlistneed==0){
									AllPrice.addprice=AllPrice.addprice+10;
					  			    AllPrice.orderprice=AllPrice.orderprice+10;
								}
								 isroadlistneed=10;
							}else{
								if(isroadlistneed==0){
									AllPrice.addprice=AllPrice.addprice+20;
								    AllPrice.orderprice=AllPrice.orderprice+20;
								}
						        isroadlistneed=20;
							}
						}
					    updatemoney();
					    tv_money.setText("￥"+AllPrice.orderprice);
						break;
					// 不需要行程单
					case 33:
						if(isroadlistneed!=0){
							AllPrice.addprice = AllPrice.addprice-isroadlistneed;
							AllPrice.orderprice = AllPrice.orderprice-isroadlistneed;
						}
						 isroadlistneed=0;
						 updatemoney();
						tv_money.setText("￥"+AllPrice.orderprice);
						tv_roadlistneed.setText("不需要行程单报销凭证");
						break;
					// 机场自取
					case 44:
						if(isroadlistneed!=0){
							AllPrice.addprice = AllPrice.addprice-isroadlistneed;
							AllPrice.orderprice = AllPrice.orderprice-isroadlistneed;
						}
						isroadlistneed=0;
						 updatemoney();
						tv_money.setText("￥"+AllPrice.orderprice);
						tv_roadlistneed.setText("机场自取");
						break;
					// 优惠全取消
					case 123:
						AllPrice.isusecouorcoi=false;
						AllPrice.ischoosewhat=0;
						AllPrice.choosecapprice = 0;
						AllPrice.choosecapid = "";
						AllPrice.ybnum=0;
						AllPrice.zijin=0;//零时是没有资金调用的
						AllPrice.addprice=AllPrice.orderprice;
						updatemoney();
						break;
					// 使用账户资金
					case 88:
						AllPrice.isusecouorcoi= true;
						AllPrice.ischoosewhat= 0;
						   if(AllPrice.zijin>0){
							  AllPrice.addprice=AllPrice.orderprice-AllPrice.zijin;
						   }
						updatemoney();
						break;
					// 使用银币
					case 66:
						AllPrice.isusecouorcoi= true;
						AllPrice.ischoosewhat= 1;
						AllPrice.addprice=AllPrice.orderprice- AllPrice.ybnum;
						   if(AllPrice.zijin>0){
							  AllPrice.addprice=AllPrice.addprice-AllPrice.zijin;
						   }
						if(AllPrice.addprice<0){
							AllPrice.addprice=0;
						}
						updatemoney();
						break;
					// 使用优惠
					case 77:
						AllPrice.isusecouorcoi= true;
						AllPrice.ischoosewhat= 2;
						AllPrice.addprice=AllPrice.orderprice- AllPrice.choosecapprice;
						   if(AllPrice.zijin>0){
							  AllPrice.addprice=AllPrice.addprice-AllPrice.zijin;
						   }
						if(AllPrice.addprice<0){
							AllPrice.addprice=0;
						}
						updatemoney();
						break;
					// 选择乘机人
					case 111:
						// 重新填充乘机人
					        list = SelectCommonPassengerActivity.selectedCommonPassengers;
					        lv_flypeople.setAdapter(new FlyPeopleAdapeter(FillOrderActivity.this, list));
					         final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
				                scrollview.post(new Runnable() {
				                    @Override
				                    public void run() {
				                        scrollview.scrollTo(70, 0);
				                    }
				                });
					       //初始化筛选条件
					       AllPrice.issufe=false;
					       isroadlistneed=0;
					       AllPrice.addprice=0;
					       AllPrice.orderprice=0;
					       AllPrice.ischoosewhat=0;
					       AllPrice.isusecouorcoi=false;
						   AllPrice.ybnum=0;
						   AllPrice.zijin=0;//零时是没有资金调用的
						   AllPrice.choosecapprice=0;
						   AllPrice.choosecapid="";
					       bigpeoplecount=0;
					       smallpeoplecount=0;
					       tv_safe_mess.setText("");
					       tv_roadlistneed.setText("不需要行程单报销凭证");
					       for(int i=0;i<list.size();i++){
					    	   if(list.get(i).type.equals("01")){//如果是大人
					    		   bigpeoplecount++;
					    		   //如果是单程
					    		   if (prodType.equals("0")){
					    			   AllPrice.orderprice = AllPrice.orderprice+AllPrice.leaveprice+Double.valueOf(leaveJourney.flight.constructionFee)+Double.valueOf(leaveJourney.flight.adultBaf);
					    			   AllPrice.addprice = AllPrice.addprice+AllPrice.leaveprice+Double.valueOf(leaveJourney.flight.constructionFee)+Double.valueOf(leaveJourney.flight.adultBaf);
					    		   }else{//往返
					    			   AllPrice.orderprice = AllPrice.orderprice+AllPrice.leaveprice+Double.valueOf(leaveJourney.flight.constructionFee)+Double.valueOf(leaveJourney.flight.adultBaf)+
				    				   AllPrice.returnprice+Double.valueOf(returnJourney.flight.constructionFee)+Double.valueOf(returnJourney.flight.adultBaf);
					    			   AllPrice.addprice = AllPrice.addprice+AllPrice.leaveprice+Double.valueOf(leaveJourney.flight.constructionFee)+Double.valueOf(leaveJourney.flight.adultBaf)+
				    				   AllPrice.returnprice+Double.valueOf(returnJourney.flight.constructionFee)+Double.valueOf(returnJourney.flight.adultBaf);
					    		   }
					    	   }else{
					    		   smallpeoplecount++;
					    		   if(prodType.equals("0")){
					    			   AllPrice.orderprice = AllPrice.orderprice+leaveJourney.cabin.childPrice+Double.valueOf(leaveJourney.flight.childConstructionFee)+Double.valueOf(leaveJourney.flight.childBaf);
					    			   AllPrice.addprice = AllPrice.addprice+leaveJourney.cabin.childPrice+Double.valueOf(leaveJourney.flight.childConstructionFee)+Double.valueOf(leaveJourney.flight.childBaf);
					    		   }else{
					    			   AllPrice.orderprice = AllPrice.orderprice+leaveJourney.cabin.childPrice+Double.valueOf(leaveJourney.flight.childConstructionFee)+Double.valueOf(leaveJourney.flight.childBaf)+
					    			   returnJourney.cabin.childPrice+Double.valueOf(returnJourney.flight.childConstructionFee)+Double.valueOf(returnJourney.flight.childBaf);
					    			   AllPrice.addprice = AllPrice.addprice+leaveJourney.cabin.childPrice+Double.valueOf(leaveJourney.flight.childConstructionFee)+Double.valueOf(leaveJourney.flight.childBaf)+
					    			   returnJourney.cabin.childPrice+Double.valueOf(returnJourney.flight.childConstructionFee)+Double.valueOf(returnJourney.flight.childBaf);
					    		   }
					    	   }
					       }
					       
					       tv_money.setText("￥"+AllPrice.orderprice);
					       //初始化提供的人员信息
					        tv_chengren.setText("");tv_ertong.setText("");
					       //价格明细
					        if(prodType.equals("0")){
					        	 if (bigpeoplecount>0)
									   tv_chengren.setText("成人(票面价:￥"+leaveJourney.cabin.price+"  机建:￥"+leaveJourney.flight.constructionFee+"燃油:￥"
									   		+leaveJourney.flight.adultBaf+")*"+bigpeoplecount);
								   if (smallpeoplecount>0)
									   tv_ertong.setText("儿童(票面价:￥"+leaveJourney.cabin.childPrice+"  机建:￥"+
									   		leaveJourney.flight.childConstructionFee+" 燃油:￥"+leaveJourney.flight.childBaf+")*"+smallpeoplecount);
					        }else if(prodType.equals("1")){
					        	if (bigpeoplecount>0)
									   tv_chengren.setText("成人(票面价:￥"+leaveJourney.cabin.price+","+returnJourney.cabin.price+"  机建:￥"+leaveJourney.flight.constructionFee
									   +","+returnJourney.flight.constructionFee+"燃油:￥"+leaveJourney.flight.adultBaf+
									   ","+returnJourney.flight.adultBaf+")*"+bigpeoplecount);
									   if (smallpeoplecount>0)
									   tv_ertong.setText("儿童(票面价:￥"+leaveJourney.cabin.childPrice+","+returnJourney.cabin.childPrice+"  机建:￥"+
									   leaveJourney.flight.childConstructionFee+","+returnJourney.flight.childConstructionFee+" 燃油:￥"+leaveJourney.flight.childBaf+","+
									   returnJourney.flight.childBaf+")*"+smallpeoplecount);
					        }
					       // Uses the memberId and sign read from preferences at the top of this
					       // handleMessage call.
					       if (islogin){//如果登录名
									   //加载上活动信息
							String url = "https://my.flight.example/web/phone/order/flight/account.jsp";
							List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
							params1.add(new BasicNameValuePair("isOpenAccount", "true"));
							params1.add(new BasicNameValuePair("memberId", memberId));
							params1.add(new BasicNameValuePair("sign", sign));
							params1.add(new BasicNameValuePair("orderPrice", String.valueOf(AllPrice.orderprice)));
							params1.add(new BasicNameValuePair("totalPrice", String.valueOf(AllPrice.orderprice)));
							params1.add(new BasicNameValuePair("prodType", "01"));
							params1.add(new BasicNameValuePair("source", source));
							params1.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
							ProgressDialogTool.show(FillOrderActivity.this, "正在加载活动信息");
							HttpUtils.getString(url, params1, HttpUtils.METHOD_GET, new Handler() {
										@Override
										public void handleMessage(android.os.Message msg) {
											super.handleMessage(msg);
											switch (msg.what) {
											case HttpUtils.HTTP_RESPONSE_OK:// 请求成功
											    ProgressDialogTool.cancel();
												String jsonStr = msg.obj.toString();
												try {
													JSONObject JSON_source = new JSONObject(jsonStr);
													JSONArray prodActiveList = JSON_source.getJSONArray("prodActiveList");
													JSONObject prodActive = (JSONObject) prodActiveList.get(0);
													JSONObject prodGift = prodActive.getJSONObject("prodGift");
													String name= prodGift.getString("name");
													rl_huodong_fill.setVisibility(View.VISIBLE);
													tv_huodong.setText(name);
												} catch (JSONException e) {
													ProgressDialogTool.cancel();
													e.printStackTrace();
												}
												break;
											case HttpUtils.HTTP_RESPONSE_FAIL:
												ProgressDialogTool.cancel();
												Toast.makeText(FillOrderActivity.this,
														"获取活动资金信息失败", Toast.LENGTH_SHORT).show();
												break;
											default:
												break;
											}
										}
									});
					       }
					       updatemoney();//更新所有钱
						break;
					default:
						break;
				}
			}
		};
	}
	/**
	 * 请求可用银币和优惠券
	 */ 
	private void getCoinsC(String memberId, String source, String token) {
		String uri_getXlbAndCoupon = "https://my.flight.example/web/phone/pay/getXlbAndCoupon.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("orderCode", code));
		params.add(new BasicNameValuePair("prodType", "01"));
		params.add(new BasicNameValuePair("token", token));
		String sign = memberId + source + token;
		Mademd5 md5 = new Mademd5();
		sign = md5.toMd5(sign);
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("version", "2.0"));
		modelCouponOrCoins.setMemberId(memberId);
		modelCouponOrCoins.setSource(source);
		modelCouponOrCoins.setToken(token);
		modelCouponOrCoins.setSign(sign);
		modelCouponOrCoins.setOrderCode(code);
		modelCouponOrCoins.setPayAmount(actualMoney);
		
		HttpUtils.getStringWhileWaiting(uri_getXlbAndCoupon, params, HttpUtils.METHOD_POST,new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 数据请求成功，数据解析并填充
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						Log.d("-----查询可使用银币与绑定优惠券信息----jsonStr------",
								jsonStr);
						JSONObject topObject = new JSONObject(jsonStr);
						JSONObject errorObject = topObject.getJSONObject("result");
						// A non-empty resultCode marks an error reply; the dialog is cancelled and
						// getCoinsG is not called.
						if (errorObject.getString("resultCode") != null
								&& !"".equals(errorObject.getString("resultCode"))) {
							Log.d("-----查询可使用银币与绑定优惠券信息----error------",
									errorObject.getString("message"));
							ProgressDialogTool.cancel();
							Toast.makeText(FillOrderActivity.this,//这里失败不要返回getCoinsG
									errorObject.getString("message"), 3000).show();
							break;
						}
						// When hasRight is "1" neither branch runs, so no further request is made.
						String hasRight=Util.isNull(topObject.getString("hasRight"));
						if(!"1".equals(hasRight)){//hasRight不为1时继续查询
							modelCouponOrCoins.setHasRight(hasRight);
							modelCouponOrCoins.setXlbAmount(Util.isNull(topObject.getString("xlbAmount")));
							// The silver amount is taken from the first xlbOrderDetail entry and
							// parsed with Integer.parseInt; a non-integer value throws, and the
							// catch cancels the dialog.
							String amount = Util.isNull(topObject.getJSONArray("xlbOrderDetail").getJSONObject(0).getString("amount"));
							modelCouponOrCoins.setAmountS(amount);
							JSONArray coupomList = topObject.has("couponList")?topObject.getJSONArray("couponList"):null;
							//判断是否 是 "没有优惠券和银币"
							if(Integer.parseInt(amount)<=0 && (coupomList==null || coupomList.length()==0)){
								isHaveCoinsCoupon=false;
								getCoinsG(memberId, source, token);
								
							}else{
								isHaveCoinsCoupon=true;
								if (coupomList!=null && coupomList.length()>0) {
									for (int i = 0; i < coupomList.length(); i++) {
										JSONObject coupon = coupomList.getJSONObject(i);
										modelCoupon = new ModelCoupon();
										modelCoupon.setCode(Util.isNull(coupon.getString("code")));
										modelCoupon.setName(Util.isNull(coupon.getString("name")));
										modelCoupon.setPrice(Util.isNull(coupon.getString("price")));
										modelCoupon.setStartDate(Util.isNull(coupon.getString("startDate")));
										modelCoupon.setEndDate(Util.isNull(coupon.getString("endDate")));
										modelCoupon.setOrderCode(Util.isNull(coupon.getString("orderCode")));
										modelCoupon.setProdType(Util.isNull(coupon.getString("prodType")));
										listModelCoupon.add(modelCoupon);
									}
								}
								modelCouponOrCoins.setList(listModelCoupon);
								getCoinsG(memberId, source, token);
							}	
						}
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogTool.cancel();
					}
					break;	
				}
			}
		});
	}
	
	/**
	 * 请求可用金币和账户资金，然后进入使用优惠页面
	 */ 
	private void getCoinsG(String memberId, String source, String token) {
		String uri_getAccount = "https://my.flight.example/web/phone/pay/getAccount.jsp";
		List<BasicNameValuePair> paramsAccount = new ArrayList<BasicNameValuePair>();
		paramsAccount.add(new BasicNameValuePair("memberId", memberId));
		paramsAccount.add(new BasicNameValuePair("source", source));
		paramsAccount.add(new BasicNameValuePair("orderCode", code));
		paramsAccount.add(new BasicNameValuePair("prodType", "01"));
		paramsAccount.add(new BasicNameValuePair("token", token));
		String sign = memberId + source + token;
 		Mademd5 md5 = new Mademd5();
 		sign = md5.toMd5(sign);
		paramsAccount.add(new BasicNameValuePair("sign", sign));
		paramsAccount.add(new BasicNameValuePair("version", "1.0"));
		Log.d("-------订单金额------张三--------",actualMoney);
		paramsAccount.add(new BasicNameValuePair("payAmount", actualMoney));
		HttpUtils.getStringWhileWaiting(uri_getAccount, paramsAccount, HttpUtils.METHOD_POST,
				new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case HttpUtils.HTTP_RESPONSE_OK:
							try {
								String jsonStr = (String) msg.obj;
								Log.d("-----查询可使用金币和账户资金信息----jsonStr------",
										jsonStr);
								JSONObject topObjectJinBi = new JSONObject(
										jsonStr);
								JSONObject errorObjectJinBi = topObjectJinBi
										.getJSONObject("result");
								if (errorObjectJinBi.getString("resultCode") != null
										&& !"".equals(errorObjectJinBi
												.getString("resultCode"))) {
									ProgressDialogTool.cancel();
									Log.d("-----查询可使用金币和账户资金信息----error------",
											errorObjectJinBi.getString("message"));
									Toast.makeText(FillOrderActivity.this,
											errorObjectJinBi.getString("message"),
											3000).show();
									
									break;
								}
								String Balance_G = Util.isNull(topObjectJinBi.getString("Balance_G"));
								String Balance_P = Util.isNull(topObjectJinBi.getString("Balance_P"));								
								// If either balance string is non-empty both are parsed, so one
								// empty and one filled value makes parseInt("") throw; the catch
								// then cancels the dialog and nothing opens.
								if(!"".equals(Balance_G) || !"".equals(Balance_P)) {
									int balanceG = Integer.parseInt(Balance_G);
									int balanceP = Integer.parseInt(Balance_P);
									// Any non-zero gold or other balance sets isHaveCoinsCoupon,
									// even when getCoinsC found no coupons or silver.
									if (balanceG == 0 && balanceP == 0){

									}else{
										isHaveCoinsCoupon = true;
									}
								}	
								// With no coupons, silver or balances the user goes straight to
								// PayActivity and the model is not attached.
								if(!isHaveCoinsCoupon){
									ProgressDialogTool.cancel();
									Intent intent = new Intent(FillOrderActivity.this,
											PayActivity.class);
									startActivity(intent);
									break;
								}
								modelCouponOrCoins.setBalance_G(Balance_G);
								modelCouponOrCoins.setBalance_P(Balance_P);
								modelCouponOrCoins.setBalance_S(Util.isNull(topObjectJinBi.getString("Balance_S")));
								modelCouponOrCoins.setBalance_C(Util.isNull(topObjectJinBi.getString("Balance_C")));
							} catch (Exception e) {
								e.printStackTrace();
								ProgressDialogTool.cancel();
								break;
							}
							ProgressDialogTool.cancel();
							
							// The model, now holding coupons and all four balances, is serialised
							// into the intent for UseCouponOrCoinsActivity.
							Intent intent = new Intent(FillOrderActivity.this, UseCouponOrCoinsActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("modelCouponOrCoins", modelCouponOrCoins);
							intent.putExtras(bundle);
							startActivity(intent);
							break;
						}
					}
				});
	}
	/**
	 * Launches the payment SDK activity with the trade number and pay type for result code
	 * requestCode (888), then finishes this activity.
	 */
	private void  startSdkToPay(String tradNo, int payType) {
		Intent intent = new Intent();
		intent.putExtra("tradNo", tradNo);
		intent.putExtra("payType", payType);		
		intent.setClass(this, UmpayActivity.class);
		startActivityForResult(intent, requestCode);
		this.finish();
	}
	/**
	 * 更新页面上显示的应付金额
	 */
	public void updatemoney(){
		tv_allprice.setText(String.valueOf(AllPrice.addprice));
	}
	/**
	 * If the database call throws, AppContext.ensureData is run and the query retried once; a
	 * second failure propagates. Null entries are skipped and the id is copied only when present.
	 */
	private void getSelectedCommPassengerFromDB() {
		// 从数据库已选择乘机人表单取出乘机人列表显示到页面
				ArrayList<Entity> selectedCommPassengerEntities;
				try {
					selectedCommPassengerEntities = AppContext.db
							.getAllSelectedCommonPassengers();
				} catch (Exception e) {
					AppContext.ensureData(this);
					selectedCommPassengerEntities = AppContext.db
							.getAllSelectedCommonPassengers();
				}
				list = new ArrayList<CommonPassenger>();
				for (Entity spEntity : selectedCommPassengerEntities) {
					SelectedComonPassengerDB spDB = (SelectedComonPassengerDB) spEntity;

					if (spDB != null) {
						CommonPassenger passenger = new CommonPassenger();
						passenger.name = spDB.name;
						passenger.type = spDB.type;
						passenger.certType = spDB.certType;
						passenger.certNo = spDB.certNo;
						if (spDB.id != null)
							passenger.id = spDB.id;
						list.add(passenger);
					}
				}
	}

	/**
	 * Every save in this class clears the contact table first, so normally one row exists; with
	 * several rows the last one ends up in the fields.
	 */
	private void setTextCallPeople() {
		// 从数据库取出联系人信息显示到页面
				ArrayList<Entity> selectedCommPassengerEntities;
				try {
					selectedCommPassengerEntities = AppContext.db
							.getAllFillOrderCallPeopleDB();
				} catch (Exception e) {
					AppContext.ensureData(this);
					selectedCommPassengerEntities = AppContext.db
							.getAllFillOrderCallPeopleDB();
				}
				for (Entity spEntity : selectedCommPassengerEntities) {
					FillOrderCallPeopleDB spDB = (FillOrderCallPeopleDB) spEntity;

					if (spDB != null) {
						et_people_phone.setText(spDB.phone);
				    	et_people_name.setText(spDB.name);
				    	mobile = spDB.phone;
				    	pepname = spDB.name.replace(" ", "");
					}
				}
	}

	/**
	 * Formats the current local time as yyyy/MM/dd HH:mm:ss for the time column of guest OrderDB
	 * rows.
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getCreateTimeStr() {
		java.util.Date date = new java.util.Date();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(date);
	}
}
