/*
 * Lets the user take an order's payable amount down with account funds (gold plus prepaid
 * balance), silver coins or one coupon, and then submit the payment. onCreate reads a
 * ModelCouponOrCoins from the intent extras, restores earlier choices from the static AllPrice
 * fields and shows how much the account funds can cover. The silver-coin and coupon buttons add
 * and subtract their values in moneyAmountGP, the displayed funds figure; the coupon value comes
 * back through the static choosecapid/choosecapprice and a handler placed on ChooseCouponActivity.
 * bt_true_zijin checks the pay password with the server and sets isBalanceGP, which bt_safe_true
 * then reads when it posts the payment and moves on to order detail or PayActivity.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import java.util.ArrayList;
import java.util.List;

import logics.FillOrderScenario;
import logics.ScenarioTracker;

import models.AllPrice;
import models.Captcha;
import models.Journey;
import models.ModelCoupon;
import models.ModelCouponOrCoins;
import models.OrderPay;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import response.CommonParser;
import response.JinpengFrequentFlyerResponse;

public class UseCouponOrCoinsActivity extends BaseActivity implements View.OnClickListener {

	private Button useSilverCoin;//使用银币
	private Button useCoupon;//使用代金券
	private Button bt_usemoney_true;//确认使用该账户资金
	private Button bt_safe_true;//确认安全支付
	private double allmoeny=0.0;
	private double allmymoney;
	private double money;
	private double leaveprice;
	private double returnprice;
	private LinearLayout ll_youhuimoney;//优惠抵扣的界面
	private TextView tv_xlyb;//使用驴币多少钱
	private TextView tv_pepmoney;//账户资金抵用金额
	private boolean islogin;
	private FillOrderScenario fillOrder;
	private String hwId;
	private String memberId;
	private String sign;
	private String source;
	private boolean isuse;//是否使用优惠券或者银币来抵扣
	public int what=0;//0:没选择  1：银币  2：代金券
	private boolean isUseXlbPay;//选择银币
	private LinearLayout ll_zijin;//账户资金支付密码
	private EditText et_num_zijin;//账户资金支付密码
	private Button bt_true_zijin;//账户资金
	private ModelCouponOrCoins modelCouponOrCoins=new ModelCouponOrCoins();
	/**
	 * Static, so these outlive this instance; onCreate clears the chosen id and price, the 999
	 * handler and bt_safe_true read them, and onResume replaces the list.
	 */
	public static List<Captcha> captchalist=new ArrayList<Captcha>();//代金券列表
	public static String choosecapid="";//代金券code
	public static String choosecapprice="";//代金券价格

	/**
	 * The amounts are whole units parsed from the model's strings with Integer.parseInt, so a
	 * string such as "12.5" would throw NumberFormatException.
	 */
	private int moneyAmount=0;//订单金额
	private int moneyAmountGP=0;
	private int moneyAmountG=0;//金币
	private int moneyAmountP=0;//预存款
	private int moneyCoinsS=0;//银币
	private int moneyCoupon=0;//代金券
	private int moneyCoinsG=0;//金币
	private int moneyCoinsP=0;//预存款
	public static List<BasicNameValuePair> paramsCoins=new ArrayList<BasicNameValuePair>();
	public static List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
	
	/**
	 * Set to true only after the server accepts the pay password; it decides whether bt_safe_true
	 * sends the password and balances, and which formula skipPayActivity uses.
	 */
	private boolean isBalanceGP=false;//是否使用账户资金支付
	private String payPassword="";//支付密码
	/**
	 * Holds the coupon price or silver-coin amount chosen at payment time; skipPayActivity
	 * subtracts it from the order amount.
	 */
	private int coinsSorCouponNum=0;//使用银币或优惠券的数值
	private MyToggle toggle;//切换按钮
	private Journey leaveJourney, returnJourney;
	protected String accountAmount;//账户余额
	protected String goldAmount;//金币抵现额度
	private TextView title_onli;//页面标题
	public static double zijin=0.0;//使用的账户资金
	private String token;
	protected String silverAmount;//银币抵现额度
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears any coupon chosen on an earlier visit, because these static fields would
		// otherwise keep it and bt_safe_true would send it.
		choosecapid = "";
		choosecapprice = "";
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.use_coupon_or_coins);
		useSilverCoin = (Button) findViewById(R.id.useSilverCoin);
		useCoupon = (Button) findViewById(R.id.useCoupon);
		bt_usemoney_true=(Button)findViewById(R.id.bt_usemoney_true);
		ll_youhuimoney=(LinearLayout)findViewById(R.id.ll_youhuimoney);
		tv_xlyb=(TextView)findViewById(R.id.tv_xlyb);
		tv_pepmoney=(TextView)findViewById(R.id.tv_pepmoney);
		bt_safe_true=(Button)findViewById(R.id.bt_safe_true);
		ll_zijin=(LinearLayout)findViewById(R.id.ll_zijin);
		et_num_zijin=(EditText)findViewById(R.id.et_num_zijin);
		bt_true_zijin=(Button)findViewById(R.id.bt_true_zijin);
		title_onli=(TextView)findViewById(R.id.title_onli);
		title_onli.setText("账户资金/优惠劵抵用");
		Intent intent=getIntent();
		// getExtras() must not be null here, so the caller has to pass the serialized model.
		modelCouponOrCoins=(ModelCouponOrCoins) intent.getExtras().getSerializable("modelCouponOrCoins");
		String hasRight=intent.getExtras().getString("hasRight");
		// When hasRight is "1", both discount buttons stop taking clicks, so the displayed figures
		// keep their start values.
		if(hasRight !=null && "1".equals(hasRight)){
			useSilverCoin.setClickable(false);
			useCoupon.setClickable(false);
		}
		
		moneyAmount=Integer.parseInt(modelCouponOrCoins.getPayAmount());
		// An empty balance string leaves that balance at 0 instead of being parsed.
		if(!"".equals(modelCouponOrCoins.getBalance_G())){//金币
			moneyCoinsG=Integer.parseInt(modelCouponOrCoins.getBalance_G());
			moneyAmountG=moneyCoinsG;
		}
		if(!"".equals(modelCouponOrCoins.getBalance_P())){//预存款
			moneyCoinsP=Integer.parseInt(modelCouponOrCoins.getBalance_P());
			moneyAmountG=moneyCoinsP;
		}
		//账户资金:和G、P有关
		moneyAmountGP=moneyCoinsG+moneyCoinsP;
		if(moneyAmountGP<moneyAmount){
			tv_pepmoney.setText("￥"+moneyAmountGP+"元");
		}else{
			tv_pepmoney.setText("￥"+moneyAmount+"元");
		}
		
		if(modelCouponOrCoins.getXlbAmount() !=null && !"".equals(modelCouponOrCoins.getXlbAmount())){
			tv_xlyb.setText("使用银币"+modelCouponOrCoins.getXlbAmount()+"元");
		}else{
			tv_xlyb.setText("使用银币0元");
		}
		
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		islogin = preferences.getBoolean("isLogin", false);
		if (islogin) {
			fillOrder = (FillOrderScenario) ScenarioTracker.current;
			hwId = preferences.getString("hwId", AppContext.hardwareId);
		}
		// AllPrice carries the earlier selection between visits; what is set from it, but
		// isUseXlbPay is only set by a click on useSilverCoin.
		isuse=AllPrice.isusecouorcoi;
		if(AllPrice.ischoosewhat==1){
			what=1;
			useSilverCoin.setBackgroundResource(R.drawable.icon_default_click);
			useCoupon.setBackgroundResource(R.drawable.icon_default);
		}else if(AllPrice.ischoosewhat==2){
			what=2;
			useCoupon.setBackgroundResource(R.drawable.icon_default_click);
			useSilverCoin.setBackgroundResource(R.drawable.icon_default);
		}else{
			what=0;
			useCoupon.setBackgroundResource(R.drawable.icon_default);
			useSilverCoin.setBackgroundResource(R.drawable.icon_default);
		}
		bt_true_zijin.setOnClickListener(this);
		bt_safe_true.setOnClickListener(this);
		bt_usemoney_true.setOnClickListener(this);
		useSilverCoin.setOnClickListener(this);
		useCoupon.setOnClickListener(this);
		
		toggle=(MyToggle)findViewById(R.id.use_coupon_or_coins_toggle);
        toggle.setImageRes(R.drawable.switch_on, R.drawable.switch_off,
    			R.drawable.rotundity_btn);
        // The toggle only shows or hides the discount panel; it changes no amounts.
        toggle.setOnSwitchStateListener(new MyToggle.OnSwitchStateListener() {
			@Override
			public void onSwitch(boolean on) {
				if(on){
					ll_youhuimoney.setVisibility(View.VISIBLE);
				}else{
					ll_youhuimoney.setVisibility(View.GONE);
				}
			}
		});
        
        // A positive AllPrice.zijin means funds were already applied, so the button is relabelled
        // and its listener removed to block a second use.
        if(AllPrice.zijin>0){
        	bt_usemoney_true.setText("已使用");
        	bt_usemoney_true.setOnClickListener(null);
        }
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	// Rebuilds the static coupon list from the model on every resume; when the model's list is
    	// null, the previous static list is left as it was.
    	List<ModelCoupon> listCoupon=modelCouponOrCoins.getList();
    	if(listCoupon !=null){
    		captchalist=new ArrayList<Captcha>();
    		for(ModelCoupon model:listCoupon){
    			Captcha captcha=new Captcha();
    			captcha.id=model.getCode();
    			captcha.name=model.getName();
    			captcha.price=model.getPrice();
    			captcha.startDate=model.getStartDate();
    			captcha.endDate=model.getEndDate();
    			captchalist.add(captcha);
    		}
    	}
    }
	
	@Override
	public void onBackPressed() {
		skipMyOrderInfoActivityOnBack();
	}
	
	private void skipMyOrderInfoActivityOnBack(){
		SharedPreferences preference = getSharedPreferences("login",MODE_PRIVATE);	
		String memberId = preference.getString("memberId", null);
		String sign = preference.getString("sign", null);
		String source = preference.getString("source", "android-flight-portal-v3.0");
		String edition = preference.getString("edition", "v1.0");
		
		String orderId = OrderInfoHelper.orderId;
		String checkCode = OrderInfoHelper.checkCode;
		// This request uses the order identity held in the static OrderPay fields, not the model
		// passed to this screen.
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", OrderPay.memberId));
		params.add(new BasicNameValuePair("orderId", OrderPay.orderId));
		params.add(new BasicNameValuePair("checkCode", OrderPay.orderCode));
		String token=null;
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		boolean islogin = preferences.getBoolean("isLogin", false);
		if (islogin) {
			token=preferences.getString("token", null);
		}
		Mademd5 md5=new Mademd5();
		// If the user is not logged in, token stays null, and Java string concatenation turns it
		// into the text "null" inside the hashed input.
		String signCode=md5.toMd5(OrderPay.memberId+"android-flight-portal-v3.0"+token);
		params.add(new BasicNameValuePair("sign", signCode));
		params.add(new BasicNameValuePair("source", "android-flight-portal-v3.0"));
		params.add(new BasicNameValuePair("edition", edition));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		ProgressDialogTool.show(this, "请稍候……");
		// The Handler is created on the main thread before the task starts, so
		// HttpUtils.getStringSync receives a main-thread handler while the request itself runs in
		// doInBackground.
		final Handler handler = new Handler();
		new AsyncTask<Void, String, String>() {
			@Override
			protected String doInBackground(Void... unused) {
				return HttpUtils.getStringSync("https://my.flightportal.example/web/phone/order/flight/orderFlightDetail.jsp", params, HttpUtils.METHOD_POST, handler);
	        }
	        
			@Override
	        protected void onPostExecute(String result) {
				ProgressDialogTool.cancel();
				try {
					// Any parse failure, including a null result, lands in the catch and closes
					// the screen, as a failed CommonParser check does.
					JSONObject jsonObject=new JSONObject(result);
					JinpengFrequentFlyerResponse response=new JinpengFrequentFlyerResponse();
					boolean haveInfo=CommonParser.commonParser(UseCouponOrCoinsActivity.this, jsonObject, response);
					if(haveInfo){
						Intent intent=new Intent(UseCouponOrCoinsActivity.this,MyOrderInfoActivity.class);
						startActivity(intent);
					}else{
						finish();
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
	        }
	   }.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds the payment POST: order identity first, then the discount kind, then balances and
		// password when funds were confirmed, then token and sign.
		case R.id.bt_safe_true://确认安全支付
			String payUrl="https://my.flightportal.example/web/phone/pay/netPhonePay.jsp";
			List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("memberId", modelCouponOrCoins.getMemberId()));
			params.add(new BasicNameValuePair("source", modelCouponOrCoins.getSource()));
			params.add(new BasicNameValuePair("prodType", "01"));
			params.add(new BasicNameValuePair("orderCode", modelCouponOrCoins.getOrderCode()));
			params.add(new BasicNameValuePair("version", "2.0"));
			
			// A chosen coupon is checked before the silver-coin flag, so when both are set only
			// the coupon is sent.
			if(!"".equals(choosecapid)){//优惠券
				params.add(new BasicNameValuePair("coupons", choosecapid));//优惠券ID
				coinsSorCouponNum=Integer.parseInt(choosecapprice);//优惠券
			}else if(isUseXlbPay){//银币
				params.add(new BasicNameValuePair("isUseXlbPay", "1"));//银币：1
				coinsSorCouponNum=moneyCoinsS;//使用银币时金额
			}else{//没有使用过优惠券和银币
				params.add(new BasicNameValuePair("isUseXlbPay", "0"));//银币：0
			}
			
			// The discount value is drawn from prepaid first, then gold, and each
			// balanceP/balanceG field carries what is left; a balance of 0 sends no field.
			// Example: discount 50, prepaid 30, gold 100 gives balanceP 0, leaves 20 to take, then
			// balanceG 80.
			if(isBalanceGP){
				params.add(new BasicNameValuePair("payPassword", payPassword));
				int couponOrCoins=coinsSorCouponNum;//优惠券或银币的金额，扣完账户资金后仍按它计算还需支付的金额
				int remainingP=0;//预存款付款剩余值
				if(moneyCoinsP>0){
					remainingP=moneyCoinsP;//账户预存款
					if(moneyCoinsP>=coinsSorCouponNum){
						remainingP=moneyCoinsP-coinsSorCouponNum;
						coinsSorCouponNum=0;
					}else{
						coinsSorCouponNum=coinsSorCouponNum-remainingP;
						remainingP=0;
					}
					params.add(new BasicNameValuePair("balanceP", remainingP+""));
				}
				int remainingG=0;//金币付款剩余值
				if(moneyCoinsG>0){
					remainingG=moneyCoinsG;//账户金币
					if(moneyCoinsG>=coinsSorCouponNum){
						remainingG=moneyCoinsG-coinsSorCouponNum;
						coinsSorCouponNum=0;
					}else{
						coinsSorCouponNum=coinsSorCouponNum-remainingG;
						remainingG=0;
					}
					params.add(new BasicNameValuePair("balanceG", remainingG+""));
				}
				// Restores the full discount value, which the P and G steps counted down, so
				// skipPayActivity subtracts the whole coupon or coin amount.
				coinsSorCouponNum=couponOrCoins;
			}
			
			params.add(new BasicNameValuePair("token", modelCouponOrCoins.getToken()));
			params.add(new BasicNameValuePair("sign", modelCouponOrCoins.getSign()));
			ProgressDialogTool.show(this, "支付中……");
			HttpUtils.getStringWhileWaiting(payUrl, params, HttpUtils.METHOD_POST, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// The body is read before the switch because both outcomes parse it.
					String resultString=msg.obj.toString();
					switch(msg.what){
					case HttpUtils.HTTP_RESPONSE_OK:
						try {
							JSONObject jsonObject=new JSONObject(resultString);
							String status=jsonObject.getString("status");
							// Only "success" and "needOtherPay" lead anywhere; any other status
							// leaves the user on this screen.
							if("success".equals(status)){
								Log.d("---------支付--------张三", "已经全额支付，将跳往订单详情页面");
								skipMyOrderInfoActivity();
							}else if("needOtherPay".equals(status)){
								Log.d("---------支付--------张三", "未全额支付，将跳往第三方支付页面继续支付");
								skipPayActivity();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					// On failure the server's reason is read from result.message and shown as a
					// toast.
					case HttpUtils.HTTP_RESPONSE_FAIL:
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(resultString);
							JSONObject result=jsonObject.getJSONObject("result");
							String message=result.getString("message");
							Toast.makeText(UseCouponOrCoinsActivity.this, message, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			});
			break;
		// Disabling the clicked button keeps a second click from subtracting the coins twice;
		// re-enabling the other lets the user switch.
		case R.id.useSilverCoin://选择使用银币
			isUseXlbPay=true;
			useSilverCoin.setClickable(false);
			useCoupon.setClickable(true);
			useSilverCoin.setBackgroundResource(R.drawable.icon_default_click);
			useCoupon.setBackgroundResource(R.drawable.icon_default);
			// A coupon applied before is undone first: its id and price are cleared and its value
			// added back. Example: funds 500 with coupon 50 shows 450; switching to 80 coins gives
			// 450+50=500, then 500-80=420.
			if(moneyCoupon>0){
				choosecapid="";//代金券code
				choosecapprice="";//代金券价格
				moneyAmountGP=moneyAmountGP+moneyCoupon;
				moneyCoupon=0;
			}
			if(modelCouponOrCoins.getAmountS() !=null && !"".equals(modelCouponOrCoins.getAmountS())){
				moneyCoinsS=Integer.parseInt(modelCouponOrCoins.getAmountS());
				moneyAmountGP=moneyAmountGP-moneyCoinsS;
				// The figure is kept at zero or above when the discount exceeds the funds.
				if(moneyAmountGP<0){
					moneyAmountGP=0;
				}
				tv_pepmoney.setText("￥"+moneyAmountGP+"元");
			}
			break;
		case R.id.useCoupon://选择使用代金券
			isUseXlbPay=false;
			useSilverCoin.setClickable(true);
			useCoupon.setClickable(false);
			useCoupon.setBackgroundResource(R.drawable.icon_default_click);
			useSilverCoin.setBackgroundResource(R.drawable.icon_default);
			// Any silver-coin amount is added back before a coupon is chosen, so the two discounts
			// are never both subtracted.
			if(moneyCoinsS>0){
				moneyAmountGP=moneyAmountGP+moneyCoinsS;
				moneyCoinsS=0;
			}
			if(moneyAmountGP<0){
				moneyAmountGP=0;
			}
			tv_pepmoney.setText("￥"+moneyAmountGP+"元");
			
			// A new handler replaces the static one on each click. Message 999 applies
			// choosecapprice: funds 500 and a coupon priced "100" show 400, with a floor of 0.
			ChooseCouponActivity.couponChosenHandler=new Handler(){        
			       @Override
				public void handleMessage(Message msg) {
			        	switch(msg.what){//handler中根据msg中what的值判断是否执行后续操作
			        	case 999:
			        		moneyCoupon=Integer.parseInt(choosecapprice);
			        		moneyAmountGP=moneyAmountGP-moneyCoupon;
			        		if(moneyAmountGP<0){
								moneyAmountGP=0;
							}
			        		tv_pepmoney.setText("￥"+moneyAmountGP+"元");
			        		break;
			        	}
			       }
			   };
			   //选择其他优惠券支付
				Intent intent=new Intent(UseCouponOrCoinsActivity.this,ChooseCouponActivity.class);
		    	startActivity(intent);
			break;
		// Opens the password panel with an empty field and shows the soft keyboard; the funds are
		// applied only after bt_true_zijin succeeds.
		case R.id.bt_usemoney_true://确认账户资金使用
			ll_zijin.setVisibility(View.VISIBLE);
			et_num_zijin.setText("");
			et_num_zijin.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.bt_true_zijin://账户资金支付
			payPassword=et_num_zijin.getText().toString().trim();
			// The trimmed text is checked, so a password of spaces alone counts as empty and no
			// request is sent.
			if(payPassword == null || "".equals(payPassword)){
				Toast.makeText(this, "支付密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Stored on OrderPay and the model so the payment request and skipPayActivity can
			// forward it later.
			OrderPay.password=payPassword;
			modelCouponOrCoins.setPayPassword(payPassword);
			//验证支付密码
			SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
			boolean islogin = preferences.getBoolean("isLogin", false);
			String memberId = "";
			String hwId = "";
			String source = "";
			String token="";
			// When not logged in, the member fields stay empty strings and the request still goes
			// out.
			if (islogin) {
				String sign = preferences.getString("sign", null);
				memberId = preferences.getString("memberId", null);
				hwId = preferences.getString("hwId", null);
				source = preferences.getString("source", null);
				token = preferences.getString("token", null);
			}
			String path="https://my.flightportal.example/web/phone/member/yzPayPassword.jsp";
			String edition="v3.0";
			List<BasicNameValuePair> payParams=new ArrayList<BasicNameValuePair>();
			payParams.add(new BasicNameValuePair("memberId", memberId));
			payParams.add(new BasicNameValuePair("source", source));
			payParams.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
			payParams.add(new BasicNameValuePair("payPassword", et_num_zijin.getText().toString()));
			Mademd5 md5=new Mademd5();
			// The sign is the Mademd5.toMd5 digest of memberId, the untrimmed field text, source
			// and token, joined in that order.
			String signCode=md5.toMd5(memberId+et_num_zijin.getText().toString()+source+token);
			payParams.add(new BasicNameValuePair("sign", signCode));
			payParams.add(new BasicNameValuePair("edition",edition));
			HttpUtils.getString(path, payParams, HttpUtils.METHOD_POST, new Handler(){
	        	@Override
	     	public void handleMessage(Message msg) {
	     		super.handleMessage(msg);
	     		switch (msg.what) {
	 			case HttpUtils.HTTP_RESPONSE_OK:
	 				String resultString=msg.obj.toString();
	 				JSONObject jsonObject;
	     			try {
	     				jsonObject = new JSONObject(resultString);
	     				JSONObject result=jsonObject.getJSONObject("result");
	     				String message=result.getString("message");
	     				// An empty result.message means the password was accepted: funds are
	     				// marked used, the button is disabled and the panel and keyboard are
	     				// hidden.
	     				if(message.equals("")){
	     					Toast.makeText(UseCouponOrCoinsActivity.this, "密码正确", Toast.LENGTH_SHORT).show();
	     					isBalanceGP=true;
	     					bt_usemoney_true.setText("已使用");
	     					bt_usemoney_true.setOnClickListener(null);
	     					zijin=money;
	     					AllPrice.payPassword=et_num_zijin.getText().toString();
	     					ll_zijin.setVisibility(View.GONE);
	     					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	     					imm.hideSoftInputFromWindow(ll_zijin.getWindowToken(), 0);
	     				}else{
	     					Toast.makeText(UseCouponOrCoinsActivity.this, message, Toast.LENGTH_SHORT).show();
	     				}
	     			} catch (JSONException e) {
	     				e.printStackTrace();
	     			}
	 				break;
	 			// A transport failure leaves isBalanceGP unchanged, so the user can retry with the
	 			// same panel.
	 			case HttpUtils.HTTP_RESPONSE_FAIL:
	 				Toast.makeText(UseCouponOrCoinsActivity.this, "网络超时 验证支付密码失败", Toast.LENGTH_SHORT).show();
	 				break;
	     		}
	     	}
	     });
			break;
		}
	}
	
	
	/**
	 * Called after a full payment: it fetches the order detail with the model's identity and sign,
	 * then opens MyOrderInfoActivity.
	 */
	private void skipMyOrderInfoActivity(){
		SharedPreferences preference = getSharedPreferences("login",MODE_PRIVATE);	
		String memberId = preference.getString("memberId", null);
		String sign = preference.getString("sign", null);
		String source = preference.getString("source", "android-flight-portal-v3.0");
		String edition = preference.getString("edition", "v1.0");
		String orderId = OrderInfoHelper.orderId;
		String checkCode = OrderInfoHelper.checkCode;
		String url="https://my.flightportal.example/web/phone/order/flight/orderFlightDetail.jsp";
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", modelCouponOrCoins.getMemberId()));
		params.add(new BasicNameValuePair("orderId", OrderPay.orderId));
		params.add(new BasicNameValuePair("checkCode", modelCouponOrCoins.getOrderCode()));
		params.add(new BasicNameValuePair("sign", modelCouponOrCoins.getSign()));
		params.add(new BasicNameValuePair("source", modelCouponOrCoins.getSource()));
		params.add(new BasicNameValuePair("edition", edition));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		HttpUtils.getStringWhileWaiting(url, params, HttpUtils.METHOD_POST, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String resultString=(String)msg.obj;
						JSONObject jsonObject=new JSONObject(resultString);
						JinpengFrequentFlyerResponse jinpengFrequentFlyerResponse = new JinpengFrequentFlyerResponse();
						boolean success = CommonParser.commonParser(
								UseCouponOrCoinsActivity.this, jsonObject,jinpengFrequentFlyerResponse);
						if (success) {
							Intent intent=new Intent(UseCouponOrCoinsActivity.this, MyOrderInfoActivity.class);
							// The raw JSON is passed on as detailInfo, so the next screen does not
							// have to fetch the order again.
							intent.putExtra("detailInfo", resultString);
							startActivity(intent);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						}	
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					String toast = "访问网络失败";
					Toast.makeText(UseCouponOrCoinsActivity.this, toast, 3000).show();
					break;
				}
				// Closes the progress dialog shown when payment started, after either outcome.
				ProgressDialogTool.cancel();
			}
		});
	}
	
	//交易支付跳转到支付页面
	private void skipPayActivity(){
		Intent intent = new Intent(UseCouponOrCoinsActivity.this,PayActivity.class);

		// The remaining third-party amount subtracts the discount and, with funds, the displayed
		// funds figure. Example: order 680, coupon 50 and funds 450 give 180; without funds it is
		// 630.
		if(isBalanceGP){//使用账户资金
			OrderPay.actualPay=(moneyAmount - coinsSorCouponNum -moneyAmountGP)+"";
		}else{
			OrderPay.actualPay=(moneyAmount - coinsSorCouponNum)+"";
		}
		// The static OrderPay fields are filled from the model before PayActivity starts.
		OrderPay.memberId=modelCouponOrCoins.getMemberId();
		OrderPay.money=modelCouponOrCoins.getPayAmount();
		OrderPay.orderCode=modelCouponOrCoins.getOrderCode();
		OrderPay.password=modelCouponOrCoins.getPayPassword();
		OrderPay.source=modelCouponOrCoins.getSource();
		OrderPay.sign=modelCouponOrCoins.getSign();
		startActivity(intent);
	}
}
