/*
 * Shows the results of a flight-movement query for one date, searched either by departure and
 * arrival codes or by flight number. onCreate takes the query fields from saved state first and
 * from the launching intent second, then runs initViews, initData and initListener. initData sends
 * the request, and its handler either fills the adapter or shows the no-result view and starts a
 * 500 ms timer. That timer's messages make imgHandler swap between two images. Tapping a row
 * requests weather for that flight, and mWeatherHandler then opens the detail screen with the
 * chosen flight, plus both weather entries when at least two arrive.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

import response.FlightDynamicUtils;

import vm.FlightDynamicFlightVM;
import vm.FlightDynamicWeatherVm;

/**
 * 航班动态界面，根据出发城市、到达城市或航班号进行查询后的列表显示
 */
public class FlightDynamicQueryListActivity extends BaseActivity {

	private ListView mListView;
	private View noResultView;
	private FlightDynamicQueryListAdapter adapter;
	private List<FlightDynamicFlightVM> dynamicFlightVMs;
	private Handler handler;
	private ImageView noResultImg;
	private View bottomRel;
	private Button sortByFlightStateBtn;
	private Button sortByDeptTimeBtn;
	private Handler mWeatherHandler;
	private List<FlightDynamicWeatherVm> dynamicWeatherVms;
	/**
	 * Set by the row click before the weather request and read later by mWeatherHandler when it
	 * builds the detail intent.
	 */
	private FlightDynamicFlightVM selectedDynamicFlightVM;// 选中的实体
	private String fromCode;// 单程：起始地
	private String toCode;// 单程：目的地
	private String fno;
	private String flightDate;
	/**
	 * True for a search by departure and arrival codes, false for a search by flight number; it
	 * defaults to true when the intent has no flag.
	 */
	private boolean isFromTo;
	private Handler imgHandler;
	/**
	 * Counts image swaps; its parity picks which of the two no-result images imgHandler shows, so
	 * the image alternates on each timer tick.
	 */
	int counter = 0;
	TimerTask task;
	Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values take priority: each field below is read from the intent only while it is
		// still null, so a recreated activity repeats the same query.
		if (savedInstanceState != null) {
			fromCode = savedInstanceState.getString("fromCode");
			toCode = savedInstanceState.getString("toCode");
			fno = savedInstanceState.getString("fno");
			flightDate = savedInstanceState.getString("flightDate");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flight_dynamic_query_list);
		Intent intent = getIntent();

		isFromTo = intent.getBooleanExtra("isByFromTo", true);// 是否为单程查询标志
		Log.i("info", "出发:" + intent.getStringExtra("from"));

		// The criteria not used in the chosen mode become empty strings, so getDataFromNet sends
		// all parameters in either mode.
		if (isFromTo) {
			fromCode = fromCode == null ? intent.getStringExtra("fromCode")
					: fromCode;
			toCode = toCode == null ? intent.getStringExtra("toCode") : toCode;
			fno = fno == null ? "" : fno;
			Log.i("info", "fromCode:" + fromCode);
			Log.i("info", "toCode:" + toCode);

		} else {
			fromCode = fromCode == null ? "" : fromCode;
			toCode = toCode == null ? "" : toCode;
			fno = fno == null ? intent.getStringExtra("fno") : fno;
		}
		// 得到查询日期
		flightDate = flightDate == null ? intent.getStringExtra("flightDate")
				: flightDate;

		Log.i("info", "得到的查询日期：" + flightDate);
		Log.i("info", "航班号：" + fno);
		// The order matters: initData uses the views found by initViews, and initListener needs
		// the adapter and the handlers that initData creates.
		initViews();
		initData();
		initListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fromCode", fromCode);
		outState.putString("toCode", toCode);
		outState.putString("fno", fno);
		outState.putString("flightDate", flightDate);
	}

	/**
	 * The task fires at once and then every 500 ms on the Timer's own thread, so it only posts a
	 * message and leaves the image change to imgHandler on the main thread.
	 */
	private void timerStart() {
		task = new TimerTask() {

			public void run() {
				imgHandler.sendEmptyMessage(0);// 发送空消息

				Log.i("info", "发送空消息");
			}
		};
		timer = new Timer();
		timer.schedule(task, new Date(System.currentTimeMillis()), 500);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// task is set only once timerStart has run, so this null check also guards timer;
		// cancelling both stops further ticks once the screen is left.
		if (task != null) {
			task.cancel();// 取消定时任务并释放timer
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel();
			timer.cancel();
		}
	}

	private void initViews() {

		mListView = (ListView) findViewById(R.id.flight_dynamic_flightLists);
		noResultView = findViewById(R.id.flight_dynamic_query_list_noResultView);
		noResultImg = (ImageView) findViewById(R.id.flight_dynamic_query_list_no_result);
		bottomRel = findViewById(R.id.flight_dynamic_query_list_bottom);
		sortByFlightStateBtn = (Button) findViewById(R.id.flight_dynamic_query_list_sortByFlightState);
		sortByDeptTimeBtn = (Button) findViewById(R.id.flight_dynamic_query_list_sortByDeptTime);
	}

	private void initData() {
		Log.i("info", "FlightDynamicQueryListActivity初始化数据");
		// Receives the query reply; the progress dialog is closed first, whatever the outcome.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// 关闭进度条
				ProgressDialogTool.cancel();
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK: {// 请求成功，更新航班列表

					try {
						String jsonStr = (String) msg.obj;// 取得json字符串
						Log.i("info", "航班动态列表数据：" + jsonStr);
						dynamicFlightVMs = FlightDynamicUtils
								.strToList(jsonStr);

						// An empty result leaves the adapter on its initial empty list, so the
						// no-result view and the animated image are shown instead.
						if (dynamicFlightVMs.size() == 0) {// 查询结果为空，显示无结果
							noResultView.setVisibility(View.VISIBLE);
							if (!isFinishing()) {// 已离开的界面不再启动定时器
								timerStart();
							}
						} else {// 更新列表
							// Row clicks look up dynamicFlightVMs by position, and this is the
							// list handed to the adapter here.
							adapter.onDataSetChange(dynamicFlightVMs);
						}
					} catch (Exception e) {
						// A parse failure is only printed, so neither the list nor the no-result
						// view changes.
						e.printStackTrace();
					}
				}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL: {
					Toast.makeText(FlightDynamicQueryListActivity.this, "访问网络失败",
							Toast.LENGTH_SHORT).show();
					noResultView.setVisibility(View.VISIBLE);

				}
					break;
				}
			};
		};

		// Starting with an empty list lets the adapter be built right away; the reply goes through
		// a handler on the main thread, so it cannot be handled before onCreate returns and the
		// adapter exists.
		dynamicFlightVMs = new ArrayList<FlightDynamicFlightVM>();// 初始化数据源dynamicFlightVMs为长为0的集合

		getDataFromNet();

		adapter = new FlightDynamicQueryListAdapter(this, dynamicFlightVMs);// 初始化适配器
		mListView.setAdapter(adapter);

		// Opens the detail screen whatever the weather outcome. Weather extras are added only on
		// success with at least two entries: the first is used for departure and the second for
		// arrival.
		mWeatherHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Intent intent = new Intent(FlightDynamicQueryListActivity.this,
						FlightDynamicFlightDetailActivity.class);
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK: {// 请求成功，保存天气

					String jsonStr = (String) msg.obj;// 取得json字符串
					Log.i("info", "天气:" + jsonStr);
					dynamicWeatherVms = FlightDynamicUtils
							.getFlightDynamicWeatherVms(jsonStr);
					int size = dynamicWeatherVms.size();
					if (dynamicWeatherVms.size() >= 2) {
						intent.putExtra("fromDynamicWeatherVm",
								(Serializable) dynamicWeatherVms.get(0));
						intent.putExtra("toDynamicWeatherVm",
								(Serializable) dynamicWeatherVms.get(1));
					}

				}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL: {// 获取天气失败，但仍跳转到详细页面
					Toast.makeText(FlightDynamicQueryListActivity.this,
							"获取天气失败！", Toast.LENGTH_SHORT).show();
				}
					break;
				}
				// selectedDynamicFlightVM is read when the reply arrives, so it holds the flight
				// clicked last.
				intent.putExtra("dynamicFlightVM", selectedDynamicFlightVM);
				startActivity(intent);

			};
		};
		imgHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// For example, counter 0 shows image 1, counter 1 shows image 2, and counter 2
				// shows image 1 again.
				if (counter % 2 == 0) {
					noResultImg.setImageResource(R.drawable.query_no_result_1);

					Log.i("info", "更换图片1");
				} else {
					noResultImg.setImageResource(R.drawable.query_no_result_2);

					Log.i("info", "更换图片2");
				}

				counter++;

			};

		};

	}

	/**
	 * In route mode fno is empty, and in flight-number mode the codes are empty, as prepared in
	 * onCreate; the reply is delivered to handler.
	 */
	private void getDataFromNet() {
		// 显示加载进度框
		ProgressDialogTool.show(this, AppContext.loadingMessages
				.find("03_01"));
		String uri = "http://flight.example/web/phone/prod/flight/flightMovement.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("dpt", fromCode));
		params.add(new BasicNameValuePair("arr", toCode));
		params.add(new BasicNameValuePair("fno", fno));
		params.add(new BasicNameValuePair("fdate", flightDate));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		params.add(new BasicNameValuePair("edition", "V1.0"));
		HttpUtils.getStringWhileWaiting(uri, params,
				HttpUtils.METHOD_POST, handler);// 请求数据
	}

	private void initListener() {

		// Stores the clicked flight before requesting weather for its departure and arrival codes,
		// because mWeatherHandler reads it when the reply comes.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 根据被点击的item获取数据
				selectedDynamicFlightVM = dynamicFlightVMs.get(position);

				FlightDynamicUtils.getWeather(
						selectedDynamicFlightVM.flightDepcode,
						selectedDynamicFlightVM.flightArrcode, mWeatherHandler);

				// 显示加载进度框
				ProgressDialogTool.show(FlightDynamicQueryListActivity.this,
						AppContext.loadingMessages.find("03_02"));

			}

		});

		// Both sort buttons pass the list from the last reply, or the initial empty one, and show
		// whatever list the sort returns.
		sortByFlightStateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 按航班状态排序
				adapter.onDataSetChange(FlightDynamicUtils
						.sortByFlightState(dynamicFlightVMs));

			}
		});
		sortByDeptTimeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 按起飞时间排序
				adapter.onDataSetChange(FlightDynamicUtils
						.sortByDeptTime(dynamicFlightVMs));

			}
		});

	}
}
