/*
 * Shows the shared coupon list, lets the user confirm a chosen coupon, and lets them type a coupon
 * code to activate it. Confirming copies the static captcha's id and price into
 * UseCouponOrCoinsActivity, sends 999 to couponChosenHandler and closes the screen. Activation
 * runs two requests in order, and reqnum tells the single handler which response it is reading. A
 * successful activation (reqnum 1) calls nextrequset. That sets reqnum to 2 and fetches account
 * data, and its captchaList refills the shared list, resets reqnum to 1 and rebinds the ListView.
 */
package com.seldetor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.HttpUtils;
import app.WZJsonUtils;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import logics.FillOrderScenario;
import logics.ScenarioTracker;

import models.AllPrice;
import models.Captcha;
import models.Journey;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import views.ChooseCouponAdapeter;

/**
 * 选择优惠卡的界面
 */
public class ChooseCouponActivity extends Activity {
	private ListView tochoosecouponlist;
	/**
	 * Field initialisation copies the reference, so this is the same List object as
	 * UseCouponOrCoinsActivity.captchalist; clearing and refilling it below changes what that
	 * activity sees too.
	 */
	private List<Captcha> list=UseCouponOrCoinsActivity.captchalist;
	private FillOrderScenario fillOrder;
	/**
	 * Static, so a value set earlier survives across instances of this screen until overwritten;
	 * this class only reads it, and null means no coupon is chosen yet.
	 */
	public static Captcha captcha;
	private Handler handler;
	//激活优惠卡需要的参数
	private String memberId;
	private String source;
	private String sign;
	private String hwId;
	//当前请求：1 激活优惠卡，2 刷新优惠卡列表
	private int reqnum=1;
	private Button bt_writecp;
	
	//写优惠卡的
	private LinearLayout write_coupon;
	private Button bt_true_cp;
	private EditText et_num_cp;
	
	private Button bt_safe_true;
	/**
	 * Must be assigned by other code before the confirm button is tapped, since onClick sends
	 * message 999 to it unconditionally once a coupon is chosen.
	 */
	public static Handler couponChosenHandler;
	
	private Journey leaveJourney;
	private Journey returnJourney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_coupon);
		
		tochoosecouponlist=(ListView) findViewById(R.id.tochoosecouponlist);
		bt_writecp=(Button) findViewById(R.id.bt_writecp);
		write_coupon=(LinearLayout) findViewById(R.id.write_coupon);
		bt_true_cp=(Button) findViewById(R.id.bt_true_cp);
		et_num_cp=(EditText) findViewById(R.id.et_num_cp);
		bt_safe_true=(Button) findViewById(R.id.bt_safe_true);
		inithandler();
		
		
		// Credentials are read only when logged in; otherwise memberId, source, sign and hwId stay
		// null and are sent that way in both requests.
		SharedPreferences prefences=getSharedPreferences("login",MODE_PRIVATE);
		boolean islogin= prefences.getBoolean("isLogin",false);
		if(islogin){
			fillOrder=(FillOrderScenario) ScenarioTracker.current;
			memberId=prefences.getString("memberId", null);
			source=prefences.getString("source", null);
			sign=prefences.getString("sign", null);
			hwId=prefences.getString("hwId", "123123");
		}
		
		Log.i("你妹子的", String.valueOf(list.size()));
		
		bt_safe_true.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing the choice through static fields rather than a result intent means the
				// receiver must read choosecapid and choosecapprice when it handles message 999.
				if(captcha!=null){
					UseCouponOrCoinsActivity.choosecapid=captcha.id;
					UseCouponOrCoinsActivity.choosecapprice=captcha.price;
					couponChosenHandler.sendEmptyMessage(999);
					finish();
					
				}else{
					Toast.makeText(ChooseCouponActivity.this, "还没选择优惠劵", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		tochoosecouponlist.setAdapter(new ChooseCouponAdapeter(ChooseCouponActivity.this, list));
		bt_writecp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				write_coupon.setVisibility(View.VISIBLE);
				write_coupon.requestFocus();  			//获取焦点
				//逼迫输入法弹出来
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
				
			
		});
		bt_true_cp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only exactly empty text is rejected; a code made of spaces is sent as typed.
				if(et_num_cp.getText().toString().equals("")){
					Toast.makeText(ChooseCouponActivity.this, "优惠劵不能为空", Toast.LENGTH_SHORT).show();					
				}else{
							String url="https://my.flights.example/web/phone/active/coupon/activation.jsp";
							List<BasicNameValuePair>params=new ArrayList<>();
							params.add(new BasicNameValuePair("memberId", memberId));
							params.add(new BasicNameValuePair("captcha", et_num_cp.getText().toString()));
							params.add(new BasicNameValuePair("sign", sign));
							params.add(new BasicNameValuePair("source", source));
							params.add(new BasicNameValuePair("serviceCode", "01"));
							params.add(new BasicNameValuePair("hwId", hwId));
							//激活优惠卡
							HttpUtils.getString(url, params, HttpUtils.METHOD_GET, handler);
							// The input panel is hidden and the keyboard dismissed as soon as the
							// request is sent, before any result arrives.
							write_coupon.setVisibility(View.GONE);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        	    imm.hideSoftInputFromWindow(write_coupon.getWindowToken(), 0);
				}
				
			}
		});
		
	}
	public void inithandler(){
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only HTTP_RESPONSE_OK is handled; any other message code is ignored and reqnum
				// keeps its value.
				switch(msg.what){
				case HttpUtils.HTTP_RESPONSE_OK:
					switch(reqnum){
						case 1:
								String jsonStr = msg.obj.toString();
								//解析激活优惠卡的结果
								try {
									JSONObject json=new JSONObject(jsonStr);
									JSONObject result=(JSONObject) json.get("result");
									String message=result.getString("message");
									// An empty message string is taken as success; any other text
									// is shown to the user and no list refresh is requested.
									if(message.equals("")){
										Toast.makeText(ChooseCouponActivity.this, "激活成功", Toast.LENGTH_SHORT).show();
										nextrequset();
									}else{
										Toast.makeText(ChooseCouponActivity.this, message, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
						break;
						case 2://为了刷新优惠卡列表
							String jsonStr2 = msg.obj.toString();
							JSONObject jsonObject2;
							try {
								jsonObject2 = new JSONObject(jsonStr2);
								// Without a captchaList key the list and adapter are left
								// unchanged.
								if(jsonObject2.has("captchaList")){
									JSONArray jalist=jsonObject2.getJSONArray("captchaList");
									// The list is cleared and refilled in place, so the shared
									// list ends up holding exactly the server's entries in the
									// server's order.
									list.clear();
									for(int i=0;i<jalist.length();i++){
										JSONObject jb=(JSONObject) jalist.get(i);
										Captcha cap=WZJsonUtils.createObject(Captcha.class, jb);
										list.add(cap);
									}
									UseCouponOrCoinsActivity.captchalist=list;
									reqnum=1;
									System.out.println("我走了这里"+list.size());
									tochoosecouponlist.setAdapter(new ChooseCouponAdapeter(ChooseCouponActivity.this, list));
								}
								
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							break;
						
					}
					break;
				}
				
			}
		};
	}
	public void nextrequset(){
		String url="https://my.flights.example/web/phone/order/flight/account.jsp";
		List<BasicNameValuePair>params=new ArrayList<>();
		params.add(new BasicNameValuePair("isOpenAccount", "true"));
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("sign", sign));
		// Sum of the outbound and return prices, e.g. 500 and 300 give 800 before conversion to
		// text.
		params.add(new BasicNameValuePair("orderPrice",String.valueOf(AllPrice.leaveprice+AllPrice.returnprice)));
		params.add(new BasicNameValuePair("totalPrice", String.valueOf(AllPrice.addprice)));
		params.add(new BasicNameValuePair("prodType", "01"));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("hwId", "123123"));
		// Set before sending so the handler parses the reply as the coupon list refresh.
		reqnum=2;
		HttpUtils.getString(url, params, HttpUtils.METHOD_GET,handler);
	}
	
}
