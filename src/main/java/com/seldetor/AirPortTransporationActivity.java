/*
 * Lists ways to travel between a city and an airport. Three tabs, page1 to page3, map to traffic
 * types "0", "2" and "1", and a tappable title toggles direction: "0" is city to airport and "1"
 * is airport to city. Six lists cache one result per tab and direction. A tab or direction change
 * shows the cached list when it is non-empty and otherwise calls getConnection. getConnection
 * posts the request and wraps the reply in a filter that forwards it to the shared handler only if
 * the user is still on the requested tab and direction. The handler then stores the result in the
 * list chosen by Page_ID and drivingDirection and sets the matching adapter.
 */
package com.seldetor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import models.TrafficTools;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.TrafficToolsResponse;

import views.AirportBusAdapeter;
import views.AirportTaxiAdapeter;
import views.AirportTranAdapeter;
import views.AirportTransportView;

/**
 * 机场大巴接送
 */
public class AirPortTransporationActivity extends Activity implements View.OnClickListener {
	private TextView page1;
	private TextView page2;
	private TextView page3;
	private RelativeLayout rl_buslist;
	private RelativeLayout rl_small_list;
	private ListView lv;
	private String airportCode;
	private String airportName;
	private ImageView iv_icon;
	Handler handler;
	/**
	 * Current tab, 1 to 3; both the shared handler and the reply filter read it when a reply
	 * arrives.
	 */
	private int Page_ID = 1;
	/**
	 * Previous tab, passed with Page_ID to AirportTransportView.clickPage and then set to the new
	 * tab.
	 */
	private int Pre_ID = 1;
	int type = -1;
	/**
	 * "0" for city to airport, "1" for airport to city; kept in step with the title text.
	 */
	private String drivingDirection = "0";
	private String trafficType = "0";
	TextView transporation_titletext;
	/**
	 * Cached results per tab for direction "0"; an empty list counts as not loaded, so the next
	 * visit fetches again.
	 */
	List<TrafficTools> trafficBus, trafficTran, tranfficTaxi;
	/**
	 * The same three caches for direction "1".
	 */
	List<TrafficTools> trafficBusTocity, trafficTranTocity, tranfficTaxiTocity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airport_transporation);
		init();
	}

	private void init() {
		airportName = getIntent().getStringExtra("airportName");
		airportCode = getIntent().getStringExtra("airportCode");
		Log.i("error", "airportCode:" + airportCode);
		transporation_titletext = (TextView) findViewById(R.id.transporation_titletext);
		transporation_titletext.setText("市区—" + airportName);
		page1 = (TextView) findViewById(R.id.page1);
		page2 = (TextView) findViewById(R.id.page2);
		page3 = (TextView) findViewById(R.id.page3);
		lv = (ListView) findViewById(R.id.lv_starts);
		page1.setOnClickListener(this);
		page2.setOnClickListener(this);
		page3.setOnClickListener(this);
		trafficBus = new ArrayList<TrafficTools>();
		trafficTran = new ArrayList<TrafficTools>();
		tranfficTaxi = new ArrayList<TrafficTools>();
		trafficBusTocity = new ArrayList<TrafficTools>();
		trafficTranTocity = new ArrayList<TrafficTools>();
		tranfficTaxiTocity = new ArrayList<TrafficTools>();
		transporation_titletext.setOnClickListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(jsonStr);
						TrafficToolsResponse response = new TrafficToolsResponse();
						boolean haveInfo = CommonParser.commonParser(AirPortTransporationActivity.this, jsonObject, response);
						if (haveInfo) {
							// Page_ID picks which cache and adapter receive the result. The filter
							// in getConnection has already checked that this tab and direction are
							// the ones requested, so the result cannot land in another tab's
							// cache.
							switch (Page_ID) {
							case 1:
								trafficType = "0";
								if (drivingDirection.equals("0")) {
									trafficBus = response.trafficStats;
									AirportBusAdapeter adapeterBus = new AirportBusAdapeter(AirPortTransporationActivity.this, trafficBus);
									lv.setAdapter(adapeterBus);
								} else {
									trafficBusTocity = response.trafficStats;
									AirportBusAdapeter adapeterBus = new AirportBusAdapeter(AirPortTransporationActivity.this, trafficBusTocity);
									lv.setAdapter(adapeterBus);
								}
								break;
							case 2:
								trafficType = "2";
								if (drivingDirection.equals("0")) {
									trafficTran = response.trafficStats;
									AirportTranAdapeter adapeterTran = new AirportTranAdapeter(AirPortTransporationActivity.this, trafficTran);
									lv.setAdapter(adapeterTran);
								} else {
									trafficTranTocity = response.trafficStats;
									AirportTranAdapeter adapeterTran = new AirportTranAdapeter(AirPortTransporationActivity.this, trafficTranTocity);
									lv.setAdapter(adapeterTran);
								}
								break;
							case 3:
								trafficType = "1";
								if (drivingDirection.equals("0")) {
									tranfficTaxi = response.trafficStats;
									AirportTaxiAdapeter adapeterTaxi = new AirportTaxiAdapeter(AirPortTransporationActivity.this, tranfficTaxi);
									lv.setAdapter(adapeterTaxi);
								} else {
									tranfficTaxiTocity = response.trafficStats;
									AirportTaxiAdapeter adapeterTaxi = new AirportTaxiAdapeter(AirPortTransporationActivity.this, tranfficTaxiTocity);
									lv.setAdapter(adapeterTaxi);
								}

								break;
							}
						} else
							lv.setAdapter(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(AirPortTransporationActivity.this, "访问网络失败", 3000).show();
					// A failed request also clears the list.
					lv.setAdapter(null);
					break;
				}
			}
		};
		// The first load is tab 1 with type "0" and direction "0", matching the starting values of
		// Page_ID and drivingDirection.
		getConnection(getIntent().getStringExtra("airportCode"), "0", "0");// 默认为出发地(0:市区;1:机场)
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transporation_titletext:// 市区与机场的切换
			// The title text doubles as the direction flag. When it reads airport then city, a tap
			// flips it to city then airport with direction "0"; any other text flips it to
			// direction "1".
			if (transporation_titletext.getText().equals(airportName + "—市区")) {
				transporation_titletext.setText("市区—" + airportName);
				drivingDirection = "0";// 市区
				switch (Page_ID) {
				case 1:// 大巴
					// Cached rows are shown without a request; only an empty cache triggers
					// getConnection with this tab's traffic type.
					if (trafficBus.size() > 0) {
						AirportBusAdapeter adapeter = new AirportBusAdapeter(this, trafficBus);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "0", drivingDirection);
					break;
				case 2:
					if (trafficTran.size() > 0) {
						AirportTranAdapeter adapeter = new AirportTranAdapeter(this, trafficTran);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "2", drivingDirection);
					break;
				case 3:// 的士
					if (tranfficTaxi.size() > 0) {
						AirportTaxiAdapeter adapeter = new AirportTaxiAdapeter(this, tranfficTaxi);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "1", drivingDirection);
					break;
				}
			} else {
				transporation_titletext.setText(airportName + "—市区");
				drivingDirection = "1";// 机场
				switch (Page_ID) {
				case 1:
					if (trafficBusTocity.size() > 0) {
						AirportBusAdapeter adapeter = new AirportBusAdapeter(this, trafficBusTocity);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "0", drivingDirection);
					break;
				case 2:
					if (trafficTranTocity.size() > 0) {
						AirportTranAdapeter adapeter = new AirportTranAdapeter(this, trafficTranTocity);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "2", drivingDirection);
					break;
				case 3:
					if (tranfficTaxiTocity.size() > 0) {
						AirportTaxiAdapeter adapeter = new AirportTaxiAdapeter(this, tranfficTaxiTocity);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "1", drivingDirection);
					break;
				}
			}
			break;
		case R.id.page1:// 大巴
			// Tapping the tab already shown does nothing.
			if (this.Page_ID != 1) {
				if (drivingDirection.equals("0")) {
					if (trafficBus.size() > 0) {
						AirportBusAdapeter adapeter = new AirportBusAdapeter(this, trafficBus);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "0", drivingDirection);
				} else {
					if (trafficBusTocity.size() > 0) {
						AirportBusAdapeter adapeter = new AirportBusAdapeter(this, trafficBusTocity);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "0", drivingDirection);
				}
				// Page_ID is set after getConnection is issued, and the reply is checked against
				// Page_ID when it is handled, so a reply handled after this click returns sees the
				// new tab. Example: on tab 1 with no cached taxi rows, tapping page3 requests type
				// "1" and then sets Page_ID to 3. When the reply comes, the filter compares "1"
				// with entry 3 - 1 = 2 of its array, which is "1", and forwards it.
				this.Page_ID = 1;
				AirportTransportView.clickPage(Page_ID, Pre_ID);
				Pre_ID = 1;
			}
			break;
		case R.id.page2:
			if (this.Page_ID != 2) {
				if (drivingDirection.equals("0")) {
					if (trafficTran.size() > 0) {
						AirportTranAdapeter adapeter = new AirportTranAdapeter(this, trafficTran);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "2", drivingDirection);
				} else {
					if (trafficTranTocity.size() > 0) {
						AirportTranAdapeter adapeter = new AirportTranAdapeter(this, trafficTranTocity);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "2", drivingDirection);
				}
				this.Page_ID = 2;
				AirportTransportView.clickPage(Page_ID, Pre_ID);
				Pre_ID = 2;
			}
			break;
		case R.id.page3:// 的士
			if (this.Page_ID != 3) {
				if (drivingDirection.equals("0")) {
					if (tranfficTaxi.size() > 0) {
						AirportTaxiAdapeter adapeter = new AirportTaxiAdapeter(this, tranfficTaxi);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "1", drivingDirection);
				} else {
					if (tranfficTaxiTocity.size() > 0) {
						AirportTaxiAdapeter adapeter = new AirportTaxiAdapeter(this, tranfficTaxiTocity);
						lv.setAdapter(adapeter);
					} else
						getConnection(airportCode, "1", drivingDirection);
				}
				this.Page_ID = 3;
				AirportTransportView.clickPage(Page_ID, Pre_ID);
				Pre_ID = 3;
			}
			break;
		}
	}

	// arilineCode 机场CODE, trafficType 交通类型, drivingDirection 方向
	private void getConnection(String arilineCode, String trafficType, String drivingDirection) {
		String uri = "http://api.flight.example/3gWeb/api/traffic.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("RequestType", "TrafficTools"));
		params.add(new BasicNameValuePair("ArilineCode", arilineCode));
		params.add(new BasicNameValuePair("TrafficType", trafficType));
		params.add(new BasicNameValuePair("DrivingDirection", drivingDirection));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		params.add(new BasicNameValuePair("serviceCode", "01"));
		params.add(new BasicNameValuePair("source", "android-flight-app-v3.0"));
		params.add(new BasicNameValuePair("edition", "v1.0"));
		final String type = trafficType, direction = drivingDirection;
		// Each request gets its own Handler, and the final copies type and direction record what
		// this request asked for.
		HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 只交给仍停在所请求的页和方向上的界面，否则会存进别的页的缓存
				if (type.equals(new String[] { "0", "2", "1" }[Page_ID - 1])
						&& direction.equals(AirPortTransporationActivity.this.drivingDirection)) {
					// Calls the shared handler directly, so a forwarded reply goes through the
					// same parsing, caching and adapter setup as the first load.
					handler.handleMessage(msg);
				}
			}
		});
	}
}
