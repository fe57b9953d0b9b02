/*
 * Lets the user pick one of three itinerary delivery options, the third being mail, and for mail
 * enter recipient details and choose a city from two linked wheels. onCreate requests the city
 * list over HTTP, groups it through findparent into the countries and cities arrays that feed the
 * wheels, and restores the earlier choice from AllPrice.postnum and, for mail, the fields from
 * flightItineraryVo. onClick keeps type and flightItineraryVo.deliveryType in step with the
 * buttons. On confirm it writes the result back to those shared statics, sends type to the static
 * handler and calls pop().
 */
package com.seldetor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;
import com.xhlx.AbstractWheelTextAdapter;
import com.xhlx.ArrayWheelAdapter;
import com.xhlx.OnWheelChangedListener;
import com.xhlx.OnWheelScrollListener;
import com.xhlx.WheelView;

import java.util.ArrayList;
import java.util.List;

import models.AllPrice;
import models.CitisSave;
import models.Citymodel;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vm.flightItineraryVo;

public class TravelItineraryActivity extends BaseActivity implements
		View.OnClickListener {
	// 送票方式
	Button radioBtn1, radioBtn2, radioBtn3;
	Button bt_quxiao, button,bt_kuaidi,bt_pingxin;

	// 填写行程单 收件人信息
	EditText travel_itinerary_down_name, travel_itinerary_down_postAddress,
			travel_itinerary_down_tel;
	// 收件人信息 邮寄方式
	TextView tv_post_type_name;
	LinearLayout ll_post_type,ll_youji,ll_city;
	/**
	 * Selected delivery option as a code: 33, 44 or 55 for radioBtn1, radioBtn2 and radioBtn3.
	 * Only 55 needs the mail fields, and the value is sent as the message code through handler on
	 * confirm.
	 */
	int type = 33;
	RelativeLayout rl_post_type,rl_choosecity;
	private Animation animation;
	Button bt_true_city;
	
	TextView travel_itinerary_down_city;
	/**
	 * Static and never assigned in this class, so it must be set elsewhere and be non-null when
	 * the confirm button is pressed, since it receives the chosen type code.
	 */
	public static Handler handler;
	/**
	 * Raw "cities" array from the reply, used only while building cityall.
	 */
	private JSONArray jacities;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.travel_itinerary);
		radioBtn1 = (Button) findViewById(R.id.radioBtn1);
		radioBtn2 = (Button) findViewById(R.id.radioBtn2);
		radioBtn3 = (Button) findViewById(R.id.radioBtn3);

		button = (Button) findViewById(R.id.bt_safe_true);
		bt_kuaidi = (Button) findViewById(R.id.bt_kuaidi);
		bt_pingxin = (Button) findViewById(R.id.bt_pingxin);
		bt_quxiao = (Button) findViewById(R.id.bt_quxiao);

		// 行程单投递人信息
		travel_itinerary_down_name = (EditText) findViewById(R.id.travel_itinerary_down_name);
		travel_itinerary_down_city = (TextView) findViewById(R.id.travel_itinerary_down_city);
		travel_itinerary_down_postAddress = (EditText) findViewById(R.id.travel_itinerary_down_postAddress);
		travel_itinerary_down_tel = (EditText) findViewById(R.id.travel_itinerary_down_tel);

		// 收件人信息 邮寄方式
		ll_post_type = (LinearLayout) findViewById(R.id.ll_post_type);
		rl_post_type = (RelativeLayout) findViewById(R.id.rl_post_type);
		tv_post_type_name = (TextView) findViewById(R.id.tv_post_type_name);
		// 旅客行程单投递方式
		ll_youji = (LinearLayout) findViewById(R.id.ll_youji);
		//选择城市
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		rl_choosecity = (RelativeLayout) findViewById(R.id.rl_choosecity);
		bt_true_city = (Button) findViewById(R.id.bt_true_city);
		String uuri="http://service.example/web/phone/prod/flight/allCitySearch.jsp";
		List<BasicNameValuePair> params= new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("version","2"));
		params.add(new BasicNameValuePair("source","android_xhlx_v1.6"));
		// The city list is requested on every open, and the reply arrives on this Handler, which
		// is built in onCreate on the main looper, so the wheel setup below runs on the UI thread.
		// Until the reply arrives, cities and countries are null and the wheels have no adapter.
		HttpUtils.getString(uuri, params, HttpUtils.METHOD_GET, new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					// Replaces the shared list on each reply, so CitisSave.cityall holds only the
					// latest response.
					CitisSave.cityall=new ArrayList<Citymodel>();
					String jsondata=msg.obj.toString();
					Log.i("!!!!!!", jsondata);
					try {
						JSONObject jsonObject = new JSONObject(jsondata);
						jacities = (JSONArray) jsonObject.get("cities");
						System.out.println(jacities.length());
						// Each entry must carry all six keys. getString throws JSONException on a
						// missing one, which aborts the whole parse and leaves the wheels unset.
						for(int i=0;i<jacities.length();i++){
							JSONObject jb=jacities.getJSONObject(i);
							Citymodel cit=new Citymodel();
							cit.code=jb.getString("code");
							cit.hotcity=jb.getString("hotcity");
							cit.name=jb.getString("name");
							cit.parentCode=jb.getString("parentCode");
							cit.parentName=jb.getString("parentName");
							cit.pinyin=jb.getString("pinyin");
							CitisSave.cityall.add(cit);
						}
						findparent();
						// Copies the groups while moving the entry equal to "直辖市" to index 0 by
						// swapping it with the first group. For example, parent [A, 直辖市, B] gives
						// countries [直辖市, A, B].
						countries=new String[CitisSave.parent.size()];
						for(int i=0;i<CitisSave.parent.size();i++){
							if(CitisSave.parent.get(i).equals("直辖市")){
								countries[0]=CitisSave.parent.get(i);
								countries[i]=CitisSave.parent.get(0);
							}else{
								countries[i]=CitisSave.parent.get(i);
							}
						}
						// Row i lists the city names whose parentName equals countries[i], using
						// the same swap. With parent [A, 直辖市, B], row 0 gets the 直辖市 cities and
						// row 1 gets A's.
						cities=new String[countries.length][];
						String[] strarr;
						for(int i=0;i<CitisSave.parent.size();i++){
							List<String> strlist=new ArrayList<String>();
							String value=CitisSave.parent.get(i);
							if(i==0){
								value="直辖市";
							}else{
								if(value.equals("直辖市")){
									value=CitisSave.parent.get(0);
								}else{
									value=CitisSave.parent.get(i);
								}
							}
							// Scans every city for each group, so the build costs groups times
							// cities comparisons. City order inside a group follows the response
							// order.
							for(int j=0;j<CitisSave.cityall.size();j++){
								if(CitisSave.cityall.get(j).parentName.equals(value)){
									strlist.add(CitisSave.cityall.get(j).name);
								}
							}
							strarr=new String[strlist.size()];
							for(int y=0;y<strlist.size();y++){
								strarr[y]=strlist.get(y);
							}
							cities[i]=strarr;
						}
						
						// The initial selection is the first city of the first group, which
						// matches the adapter built from cities[0] below.
						currentCity=cities[0][0];
						currentProvince=countries[0];
						final WheelView country = (WheelView) findViewById(R.id.country);
						final WheelView city = (WheelView) findViewById(R.id.city);
						country.setVisibleItems(10);
						city.setVisibleItems(10);
						country.setViewAdapter(new CountryAdapter(TravelItineraryActivity.this));
						city.addScrollingListener(new OnWheelScrollListener() {
							public void onScrollingStarted(WheelView wheel) {
							
							}
							public void onScrollingFinished(WheelView wheel) {
							
								// lastSelectProvince is the group where the last drag settled. The
								// code lookup keeps the last match, so a name that appears in two
								// groups resolves to the later entry in cityall.
								currentCity=cities[lastSelectProvince][wheel.getCurrentItem()];
								for(Citymodel cm:CitisSave.cityall){
									if(currentCity.equals(cm.name)){
										currentCityCode=cm.code;
									}
								}
								System.out.println("currentCityCode:"+currentCityCode);
								Toast.makeText(TravelItineraryActivity.this, cities[lastSelectProvince][wheel.getCurrentItem()], Toast.LENGTH_LONG).show();
							}
						});
						ArrayWheelAdapter<String> adapter =
								new ArrayWheelAdapter<String>(TravelItineraryActivity.this, cities[0]);
							adapter.setTextSize(18);
							city.setViewAdapter(adapter);
						// Rebuilds the city wheel only for changes that are not part of a drag.
						// During a drag the scrolling flag suppresses it, so passing items do not
						// each replace the adapter.
						country.addChangingListener(new OnWheelChangedListener() {
							public void onChanged(WheelView wheel, int oldValue, int newValue) {
								if (!scrolling) {
									updateCities(city, cities, newValue);
								}
							}
						});
						country.addScrollingListener(new OnWheelScrollListener() {
							public void onScrollingStarted(WheelView wheel) {
								scrolling = true;
							}
							// Once a drag settles, records the group, resets currentCity to that
							// group's first city and reloads the city wheel at item 0, which
							// matches the reset done in updateCities.
							public void onScrollingFinished(WheelView wheel) {
								scrolling = false;
								lastSelectProvince=wheel.getCurrentItem();
								currentProvince=countries[wheel.getCurrentItem()];
								currentCity=cities[wheel.getCurrentItem()][0];
								Toast.makeText(TravelItineraryActivity.this, currentProvince, Toast.LENGTH_SHORT).show();
								Toast.makeText(TravelItineraryActivity.this, currentCity, Toast.LENGTH_SHORT).show();
								updateCities(city, cities, country.getCurrentItem());
							}
						});
						country.setCurrentItem(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(TravelItineraryActivity.this, "读取城市信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
				default:
					break;
				}
			}
		});
		// Restores the earlier choice. postnum 1, 2 and 3 map to type 33, 44 and 55, the same
		// pairs written on confirm. Any other value keeps type 33 with no button highlighted. In
		// case 3, flightItineraryVo.city holds the code saved by an earlier confirm, not a name.
		switch (AllPrice.postnum) {
		case 1:
			//机场自取
			type=33;
			radioBtn1.setBackgroundResource(R.drawable.icon_default_click);
			radioBtn2.setBackgroundResource(R.drawable.icon_default);
			radioBtn3.setBackgroundResource(R.drawable.icon_default);
			ll_youji.setVisibility(View.GONE);
			break;
		case 2:
			type=44;
			//到付普通
			radioBtn2.setBackgroundResource(R.drawable.icon_default_click);
			radioBtn1.setBackgroundResource(R.drawable.icon_default);
			radioBtn3.setBackgroundResource(R.drawable.icon_default);
			ll_youji.setVisibility(View.GONE);
			break;
		case 3:
			type=55;
			//邮寄
			ll_youji.setVisibility(View.VISIBLE);
			radioBtn3.setBackgroundResource(R.drawable.icon_default_click);
			radioBtn1.setBackgroundResource(R.drawable.icon_default);
			radioBtn2.setBackgroundResource(R.drawable.icon_default);
			travel_itinerary_down_name.setText(flightItineraryVo.catchUser);
			travel_itinerary_down_city.setText(flightItineraryVo.city);
			travel_itinerary_down_postAddress.setText(flightItineraryVo.address);
			travel_itinerary_down_tel.setText(flightItineraryVo.mobile);
			// "1" and "2" match the labels set by bt_kuaidi and bt_pingxin. Any other value leaves
			// the layout's own label. deliveryType must be non-null here.
			if (flightItineraryVo.deliveryType.equals("1")) {
				tv_post_type_name.setText("快递");
			} else if (flightItineraryVo.deliveryType.equals("2")) {
				tv_post_type_name.setText("平信");
			} 
			break;
		default:
			break;
		}
		
		rl_choosecity.setOnClickListener(this);
		radioBtn1.setOnClickListener(this);
		radioBtn2.setOnClickListener(this);
		radioBtn3.setOnClickListener(this);
		bt_quxiao.setOnClickListener(this);
		button.setOnClickListener(this);
		bt_kuaidi.setOnClickListener(this);
		bt_pingxin.setOnClickListener(this);
		rl_post_type.setOnClickListener(this);
		bt_true_city.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 去机场自取
		case R.id.radioBtn1:
			type=33;
			radioBtn1.setBackgroundResource(R.drawable.icon_default_click);
			radioBtn2.setBackgroundResource(R.drawable.icon_default);
			radioBtn3.setBackgroundResource(R.drawable.icon_default);
			ll_youji.setVisibility(View.GONE);
			// Non-mail options reset deliveryType to "0". radioBtn3 sets "1" until a post type is
			// picked.
			flightItineraryVo.deliveryType="0";
			break;
		// 到付普通
		case R.id.radioBtn2:
			type=44;
			flightItineraryVo.deliveryType="0";
			radioBtn2.setBackgroundResource(R.drawable.icon_default_click);
			radioBtn1.setBackgroundResource(R.drawable.icon_default);
			radioBtn3.setBackgroundResource(R.drawable.icon_default);
			ll_youji.setVisibility(View.GONE);
			break;
		// 邮寄
		case R.id.radioBtn3:
			type=55;
			flightItineraryVo.deliveryType="1";
			ll_youji.setVisibility(View.VISIBLE);
			radioBtn3.setBackgroundResource(R.drawable.icon_default_click);
			radioBtn1.setBackgroundResource(R.drawable.icon_default);
			radioBtn2.setBackgroundResource(R.drawable.icon_default);
			break;
		//选择城市
		case R.id.rl_choosecity:
			// Only shows the picker. The chosen city is copied into the field when bt_true_city is
			// pressed.
			ll_city.setVisibility(View.VISIBLE);
			break;
		// 邮寄方式
		case R.id.rl_post_type:
			// The sheet becomes visible only when the show animation ends. The three hide cases
			// below make it GONE at their animation end in the same way.
			animation = AnimationUtils.loadAnimation(TravelItineraryActivity.this, R.anim.more_share_show_anim);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ll_post_type.setVisibility(View.VISIBLE);
				}
			});
			ll_post_type.startAnimation(animation);
			break;
			//快递
		case R.id.bt_kuaidi:
			tv_post_type_name.setText("快递");
			flightItineraryVo.deliveryType = "1";
			animation = AnimationUtils.loadAnimation(TravelItineraryActivity.this, R.anim.more_share_hide_anim);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ll_post_type.setVisibility(View.GONE);
				}
			});
			ll_post_type.startAnimation(animation);
			break;
			//平信
		case R.id.bt_pingxin:
			flightItineraryVo.deliveryType = "2";
			tv_post_type_name.setText("平信");
			animation = AnimationUtils.loadAnimation(TravelItineraryActivity.this, R.anim.more_share_hide_anim);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ll_post_type.setVisibility(View.GONE);
				}
			});
			ll_post_type.startAnimation(animation);
			break;
			//取消
		case R.id.bt_quxiao:
			animation = AnimationUtils.loadAnimation(TravelItineraryActivity.this, R.anim.more_share_hide_anim);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ll_post_type.setVisibility(View.GONE);
				}
			});
			ll_post_type.startAnimation(animation);
			break;
		case R.id.bt_true_city:
			// Copies the wheel's city name, not its code. The code is looked up again on confirm.
			travel_itinerary_down_city.setText(currentCity);
			ll_city.setVisibility(View.GONE);
			break;
		// 确定
		case R.id.bt_safe_true:
				// Mail needs all four fields non-empty. An empty one shows a toast and leaves the
				// screen open without sending anything.
				if(type==55){
					AllPrice.postnum=3;
					if (travel_itinerary_down_name.getText().toString()
							.equals("")
							|| travel_itinerary_down_city.getText()
									.toString().equals("")
							|| travel_itinerary_down_postAddress.getText()
									.toString().equals("")
							|| travel_itinerary_down_tel.getText().toString()
									.equals("")) {
						Toast.makeText(TravelItineraryActivity.this, "你的信息没有填全", Toast.LENGTH_SHORT).show();
						break;
					} else {
						flightItineraryVo.catchUser = travel_itinerary_down_name
								.getText().toString();
						flightItineraryVo.city = travel_itinerary_down_city
								.getText().toString();
						// Matches by name or by code because the field may hold a prefilled code
						// from an earlier confirm. The last match wins. If nothing matches,
						// currentCityCode keeps its prior value: the last wheel selection or the
						// initial default.
						for (Citymodel cm : CitisSave.cityall) {// 显示的城市（或预填的城市代码）的代码
							if (flightItineraryVo.city.equals(cm.name) || flightItineraryVo.city.equals(cm.code)) {
								currentCityCode = cm.code;
							}
						}
						// From here flightItineraryVo.city stores the code, not the displayed
						// name.
						flightItineraryVo.city=currentCityCode;
						flightItineraryVo.address = travel_itinerary_down_postAddress
								.getText().toString();
						flightItineraryVo.mobile = travel_itinerary_down_tel
								.getText().toString();
						flightItineraryVo.isPromptMailCost = "0";// 旅客到付邮寄费
						flightItineraryVo.postCode="100000";
						// Every mail confirm sets "1", whatever bt_kuaidi or bt_pingxin chose
						// earlier.
						flightItineraryVo.deliveryType="1";
					}
				}else{
					if(type==44){
						AllPrice.postnum=2;
					}else if(type==33){
						AllPrice.postnum=1;
					}
					// Non-mail options clear every recipient field and set deliveryType to "0", so
					// only mail leaves data for the case 3 prefill.
					flightItineraryVo.catchUser="";
					flightItineraryVo.city="";
					flightItineraryVo.address = "";
					flightItineraryVo.mobile = "";
					flightItineraryVo.isPromptMailCost = "";// 旅客到付邮寄费
					flightItineraryVo.postCode="";
					flightItineraryVo.deliveryType="0";
				}
				// The message code is the type value 33, 44 or 55. pop() runs after the send.
				handler.sendEmptyMessage(type);
				pop();
			break;
		}
	}
	/**
	 * Fills CitisSave.parent with the distinct parentName values of cityall in first-seen order,
	 * so parents A, B, A, C give [A, B, C]. It must run after cityall is filled. It uses the
	 * shared CitisSave.ishave flag as the found marker and resets it for each city.
	 */
	public void findparent() {
		CitisSave.parent.clear();
		for (int i = 0; i < CitisSave.cityall.size(); i++) {
			CitisSave.ishave = false;
			String parentName = CitisSave.cityall.get(i).parentName;
			for (String s : CitisSave.parent) {
				if (s.equals(parentName)) {
					CitisSave.ishave = true;
					break;
				}
			}
			if (!CitisSave.ishave) {
				CitisSave.parent.add(parentName);
				CitisSave.ishave = false;
			}
		}
	}
	private String currentCity;
	private String currentProvince;
	
	/**
	 * 地址数据结构体
	 */
	String[][] cities;
	
	/**
	 * True while the group wheel is being dragged. It gates the changing listener.
	 */
	private boolean scrolling = false;
	
	
	/**
	 * Updates cities
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
	/**
	 * Group index where the last drag settled. It starts at 0 to match the initial city adapter,
	 * and only drags update it.
	 */
	private int lastSelectProvince=0;
	/**
	 * Serves the group labels straight from countries, so it must be created only after countries
	 * is built. Each label goes into R.id.country_name of the item layout.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		
		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, 0);
			setItemTextResource(R.id.country_name);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		public int getItemsCount() {
			return countries.length;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
	private String[] countries;
	/**
	 * City code used on a mail confirm. City-wheel drags and the confirm lookup update it;
	 * otherwise it keeps this initial value.
	 */
	private String currentCityCode="010";
}
