/*
 * Downloads the member's flight orders in one request and shows them under three tabs: paying,
 * paid and all. GetInfo signs the request and sends it, and handler parses the reply through
 * GetData. The handler then files orders with a future departure into the paying list ("00") or
 * the paid list ("02") and sorts the lists newest first. It ends by calling SetData, which shows
 * the first tab and sets EndDownloadFlag. Tab clicks and row clicks are ignored until that flag is
 * set. A row click copies the order's id, code and amount into OrderInfoHelper statics, and
 * getDetail sends them. detailHandler then opens MyOrderInfoActivity with the returned JSON.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.JPengUser;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.CommonParser;
import response.JinpengFrequentFlyerResponse;

import views.MyOrder_View;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

	private Handler handler;
	private Handler detailHandler;
	private TextView page1;
	private TextView page2;
	private TextView page3;
	ListView mListView;
	/**
	 * DataList holds every parsed order; the other lists are subsets rebuilt from scratch on each
	 * successful reply.
	 */
	List<Map<String, Object>> DataList, payingList, paidList, upcomingList;
	listViewAdapter mAdapter;
	// 默认选中第一个
	private int Page_ID = 1;
	/**
	 * Page_ID is the visible tab (1 to 3) and Pre_ID the one shown before; MyOrder_View.clickPage
	 * gets both so it can switch the tab highlight.
	 */
	private int Pre_ID = 1;
	private TextView myOrderToLocalOrderTv;
	static JPengUser userconf;
	/**
	 * Stays false until SetData runs, which keeps clicks away from lists that are not yet built.
	 */
	private boolean EndDownloadFlag = false; // 下载是否完成

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorderactivity);
		try {
			userconf = JPengUser.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
		// GetInfo runs after init because the reply is posted to handler, which init creates.
		GetInfo();

	}

	/**
	 * Parsing with a ParsePosition returns null instead of throwing when the text does not match
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	public Date strToDateLong(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		return formatter.parse(strDate, pos);
	}
	private void init() {
		mListView = (ListView) findViewById(R.id.List);
		myOrderToLocalOrderTv = (TextView) findViewById(R.id.myOrderToLocalOrder);
		myOrderToLocalOrderTv.setOnClickListener(this);
		// 初始化tab页
		page1 = (TextView) findViewById(R.id.page1);
		page2 = (TextView) findViewById(R.id.page2);
		page3 = (TextView) findViewById(R.id.page3);
		page1.setOnClickListener(this);
		page2.setOnClickListener(this);
		page3.setOnClickListener(this);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						Log.i("info", "我的订单：" + jsonStr);
						JSONObject jsonObject = new JSONObject(jsonStr);
						JinpengFrequentFlyerResponse response = new JinpengFrequentFlyerResponse();
						boolean haveInfo = CommonParser.commonParser(
								MyOrderActivity.this, jsonObject, response);
						if (haveInfo) {
							payingList = new ArrayList<Map<String, Object>>();
							paidList = new ArrayList<Map<String, Object>>();
							upcomingList = new ArrayList<Map<String, Object>>();
							// GetData returns an empty list, never null, when the reply has no
							// usable order array.
							DataList = GetData(jsonStr);
							System.out.println("DataList size:"
									+ DataList.size());
							if (DataList != null) {
								for (int i = 0; i < DataList.size(); i++) {
									String sts = DataList.get(i).get("sts")
											.toString();
									System.out.println("depDate:"
											+ DataList.get(i).get("depDate")
													.toString());
									Date depDate = strToDateLong(DataList
											.get(i).get("depDate").toString());
									Date now = new Date();
									// Only orders departing after the current time reach the tab
									// lists. For example, sts "00" with a future date goes to
									// payingList, while sts "02" with a past date appears only in
									// DataList.
									if (depDate.after(now)) {
										if (sts.equals("00")) { // 付款中
											payingList.add(DataList.get(i));
										} else if (sts.equals("02")) {
											// 已付款
											paidList.add(DataList.get(i));
										}
										upcomingList.add(DataList.get(i));
									}

								}
								// 将获取的信息通过创建时间进行排序
								Collections.sort(DataList, new Comparator<Map<String, Object>>() {
									public int compare(Map<String, Object> object1, Map<String, Object> object2) {
										return (object2.get("createTime").toString()).compareTo((object1.get("createTime").toString()));
									}});
								Collections.sort(payingList, new Comparator<Map<String, Object>>() {
									public int compare(Map<String, Object> object1, Map<String, Object> object2) {
										return (object2.get("createTime").toString()).compareTo((object1.get("createTime").toString()));
									}});
								Collections.sort(paidList, new Comparator<Map<String, Object>>() {
									public int compare(Map<String, Object> object1, Map<String, Object> object2) {
										return (object2.get("createTime").toString()).compareTo((object1.get("createTime").toString()));
									}});
								// SetData shows payingList, which matches the default Page_ID of
								// 1.
								SetData();

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(MyOrderActivity.this, "访问网络失败", 3000).show();
					break;
				default:
					break;
				}
				// Runs for every message type and after any caught exception, so the dialog from
				// GetInfo always closes.
				ProgressDialogTool.cancel();
			}
		};

		detailHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(jsonStr);
						JinpengFrequentFlyerResponse response = new JinpengFrequentFlyerResponse();
						boolean haveInfo = CommonParser.commonParser(
								MyOrderActivity.this, jsonObject, response);
						if (haveInfo) {
							Intent intent = new Intent(MyOrderActivity.this,
									MyOrderInfoActivity.class);
							Log.d("-----intent.toString()----", intent
									.toString());

							intent.putExtra("detailInfo", jsonStr);
							// The extra is read back only to log it.
							String detailInfo = intent.getStringExtra("detailInfo");
							Log.d("-----", detailInfo);
							startActivity(intent);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(MyOrderActivity.this, "访问网络失败", 3000).show();
					break;

				default:
					break;
				}
				ProgressDialogTool.cancel();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page1:
			// Ignores a click that arrives before the download or on the tab already shown;
			// otherwise it builds a new adapter over that tab's list.
			if (EndDownloadFlag && Page_ID != 1) {
				// 页面数据改变
				Page_ID = 1;
				// 视图改变
				MyOrder_View.clickPage(Page_ID, Pre_ID);
				mAdapter = new listViewAdapter(payingList);
				mListView.setAdapter(mAdapter);
				Pre_ID = 1;
			}
			break;
		case R.id.page2:
			if (EndDownloadFlag && Page_ID != 2) {
				// 页面数据改变
				Page_ID = 2;
				// 视图改变
				MyOrder_View.clickPage(Page_ID, Pre_ID);
				mAdapter = new listViewAdapter(paidList);
				mListView.setAdapter(mAdapter);
				Pre_ID = 2;
			}
			break;
		case R.id.page3:
			if (EndDownloadFlag && Page_ID != 3) {
				// 页面数据改变
				Page_ID = 3;
				// 视图改变
				MyOrder_View.clickPage(Page_ID, Pre_ID);
				mAdapter = new listViewAdapter(DataList);
				mListView.setAdapter(mAdapter);
				Pre_ID = 3;
			}
			break;
		case R.id.myOrderToLocalOrder:
			// Opens the local-order screen on top of this one.
			Intent intent = new Intent(MyOrderActivity.this, MyLocalOrderActivity.class);
			startActivity(intent);
		default:
			break;
		}

	}

	public void GetInfo() {
		// 获取memberId值发起HTTP请求
		SharedPreferences preference = getSharedPreferences("login",
				MODE_PRIVATE);
		// The request sign is the MD5 of memberId + source + token; for example, "12", "s" and "t"
		// hash the string "12st". A missing value enters the concatenation as the text "null".
		String memberId = preference.getString("memberId", null);
		preference.getString("sign", null);
		String source = preference.getString("source", null);
		String edition = preference.getString("edition", "v1.0");
		String token = preference.getString("token", null);
		String sign = memberId + source + token;
		Mademd5 mademd5 = new Mademd5();
		String signMd5 = mademd5.toMd5(sign);

		String uri = "https://my.example/web/phone/order/flight/orderFlightSearch.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("currentPage", "1"));
		// The first page with a row limit of 100000 asks for the whole order history in a single
		// response.
		params.add(new BasicNameValuePair("rowsOfPage", "100000"));
		params.add(new BasicNameValuePair("sign", signMd5));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("edition", edition));
		// 显示加载对话框
		ProgressDialogTool.show(this,
				AppContext.loadingMessages.find("06_01"));
		HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_GET, handler);

	}

	public List<Map<String, Object>> GetData(String MyData) {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// Every listed key must be present, because getString throws on a missing one. The
		// JSONException is caught, and the orders parsed before the bad entry are returned.
		if (!MyData.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(MyData);
				JSONArray arr = jsonObject.getJSONArray("fOrderList");

				for (int i = 0; i < arr.length(); i++) {
					JSONObject dataObject = arr.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("orderId", dataObject.getString("orderId"));
					map.put("code", dataObject.getString("code"));
					map.put("totalMoney", dataObject.getString("totalMoney"));
					map.put("createTime", dataObject.getString("createTime"));
					map.put("depAirportCode", dataObject.getString("depAirportCode"));
					map.put("arrAirportCode", dataObject.getString("arrAirportCode"));
					map.put("sts", dataObject.getString("sts")); // 订单状态
					map.put("stsCh", dataObject.getString("stsCh")); // 订单状态
					map.put("paySts", dataObject.getString("paySts")); // 支付状态
					map.put("payStsCh", dataObject.getString("payStsCh"));
					map.put("rmk", dataObject.getString("rmk"));
					map.put("type", dataObject.getString("type"));
					map.put("bdepAirportCode", dataObject.getString("bdepAirportCode"));
					map.put("barrAirportCode", dataObject.getString("barrAirportCode"));
					map.put("flightNo", dataObject.getString("flightNo"));
					map.put("bflightNo", dataObject.getString("bflightNo"));
					map.put("airlineCorp", dataObject.getString("airlineCorp"));
					map.put("bairlineCorp", dataObject.getString("bairlineCorp"));
					map.put("modifyOrderId", dataObject.getString("modifyOrderId"));
					map.put("consumptionType", dataObject.getString("consumptionType"));
					map.put("depDate", dataObject.getString("depDate")); // 起飞日期
					list.add(map);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Called on each successful reply; each call replaces the adapter and the item click listener.
	 */
	public void SetData() {
		mAdapter = new listViewAdapter(payingList);
		mListView.setAdapter(mAdapter);
		EndDownloadFlag = true; // 下载完成

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (EndDownloadFlag) {
					// The position indexes whichever list the current tab shows, so the tab
					// decides the source list. The order's code is stored as the check code that
					// getDetail sends.
					switch (Page_ID) {
					case 1:
						if (payingList != null && position <= payingList.size()) {
							OrderInfoHelper.orderId = payingList.get(position)
									.get("orderId").toString();
							OrderInfoHelper.checkCode = payingList.get(position)
									.get("code").toString();
							OrderInfoHelper.totalMoney = payingList.get(position)
									.get("totalMoney").toString();
						}
						break;
					case 2:
						if (paidList != null && position <= paidList.size()) {
							OrderInfoHelper.orderId = paidList.get(position)
									.get("orderId").toString();
							OrderInfoHelper.checkCode = paidList.get(position)
									.get("code").toString();
							OrderInfoHelper.totalMoney = paidList.get(position)
									.get("totalMoney").toString();
						}
						break;
					case 3:
						if (DataList != null && position <= DataList.size()) {
							OrderInfoHelper.orderId = DataList.get(position)
									.get("orderId").toString();
							OrderInfoHelper.checkCode = DataList.get(position)
									.get("code").toString();
							OrderInfoHelper.totalMoney = DataList.get(position)
									.get("totalMoney").toString();
						}
						break;
					}
					getDetail();

				}
			}
		});
	}

	/**
	 * Unlike GetInfo, this request sends the stored sign value directly and uses POST; the order
	 * fields come from the OrderInfoHelper statics set by the row click.
	 */
	private void getDetail() {

		SharedPreferences preference = getSharedPreferences("login",
				MODE_PRIVATE);
		String memberId = preference.getString("memberId", null);
		String sign = preference.getString("sign", null);
		String source = preference.getString("source",
				"android-flight-example-v3.0");
		String edition = preference.getString("edition",
				"v1.0");
		String orderId = OrderInfoHelper.orderId;
		String checkCode = OrderInfoHelper.checkCode;
		String uri = "https://my.example/web/phone/order/flight/orderFlightDetail.jsp";

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("orderId", orderId));
		params.add(new BasicNameValuePair("checkCode", checkCode));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("edition", edition));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		
		ProgressDialogTool.show(this,
				AppContext.loadingMessages.find("06_02"));
		HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST,
				detailHandler);

	}

	/**
	 * Snapshots the list size when constructed, so later changes to the list are not counted until
	 * a new adapter is set; getItem returns only the position.
	 */
	private class listViewAdapter extends BaseAdapter {

		List<Map<String, Object>> list;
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(MyOrderActivity.this).inflate(
					R.layout.myorder_listitem, null);

			// 完成数据绑定
			TextView createTime = (TextView) view
					.findViewById(R.id.createTime);
			TextView Airport = (TextView) view.findViewById(R.id.Airport);
			TextView totalMoney = (TextView) view
					.findViewById(R.id.totalMoney);
			TextView payStsCh = (TextView) view.findViewById(R.id.payStsCh);
			/** 设置支付状态颜色 **/
			String sts = list.get(position).get("paySts").toString();
			// Pay status "02" or "03" turns the text green. Other rows keep the layout's color,
			// and since each view is new, no earlier color carries over.
			if (sts.equals("02") || sts.equals("03")) {
				// 已付款
				payStsCh.setTextColor(0xff77a74e);
			}

			String _createTime = list.get(position).get("createTime")
					.toString();
			String _totalMoney = list.get(position).get("totalMoney")
					.toString();
			String _stsCh = list.get(position).get("stsCh").toString();
			String _bdepAirportCode = list.get(position).get("depAirportCode")
					.toString();
			String _barrAirportCode = list.get(position).get("arrAirportCode")
					.toString();

			// Joins the departure and arrival codes; for example, "AAA" and "BBB" become
			// "AAA-BBB".
			String Air = _bdepAirportCode + "-" + _barrAirportCode;

			// 完成数据绑定
			createTime.setText(_createTime);
			totalMoney.setText("￥" + _totalMoney);
			payStsCh.setText(_stsCh);
			Airport.setText(Air);

			return view;
		}
	}

	// 返回时跳到个人中心
	@Override
	public void onBackPressed() {
		// Does not call super, so Back always starts PersonalCenterActivity instead of finishing
		// this screen.
		Intent intent = new Intent(MyOrderActivity.this,
				PersonalCenterActivity.class);
		startActivity(intent);
	}
}
