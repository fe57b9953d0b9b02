/*
 * Lists the flights saved for the logged-in member: it posts the stored memberId and fixed request
 * fields to a flight-movement URL, and the reply comes back to handler. That handler parses the
 * "flightList" array into FlightDynamicFlightVM items held in the list the adapter shows. When
 * there is no list or the request fails, it shows an empty view instead, and a Timer flips its
 * image every 500 ms through imgHandler. A static flag in AppContext decides whether onResume
 * fetches again, and a pull-down refresh reuses the same fetch without the progress dialog.
 */
package com.seldetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;
import app.WZJsonUtils;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import views.FlightDynamicPullDownListView;
import views.MenuView;

import vm.FlightDynamicFlightVM;

public class FlightDynamicAttentivedActivity extends BaseActivity implements FlightDynamicPullDownListView.OnRefreshListioner {
	private Button addAttentiveFlightBtn;
	private MenuView menuView;  //侧边菜单
	private ImageButton showOrHideIBt; //菜单展开收回按钮
	private LinearLayout pageMask; //页面遮罩
	private FlightDynamicFlightVM selectedDynamicFlightVM;  //动态航班班次实体
	
	private ListView mListView;
	private FlightDynamicPullDownListView mPullDownView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flight_dynamic_attentived_flights_activity);
		
		mPullDownView = (FlightDynamicPullDownListView) findViewById(R.id.sreach_list);// 加载列表
		mPullDownView.setRefreshListioner(this);
		// The list view comes from the pull-down view's own field, so the adapter set below ends
		// up in the list that view wraps.
		mListView = mPullDownView.mListView;
		
		initViews();
		initData();
		initListeners();
		// The adapter must be built after initData, because initData replaces dynamicFlightVMs,
		// and handler fills that same instance.
		adapter = new FlightDynamicAttentivedListAdapter(this, dynamicFlightVMs);
		
		// Load-more starts off; only onLoadMore turns it back on.
		mPullDownView.setMore(false);
		mListView.setAdapter(adapter);
	}


	private void initViews() {
		flight_dynamic_noAttentived = findViewById(R.id.flight_dynamic_noAttentived);
		mIvNoAttentived = (ImageView) findViewById(R.id.flight_dynamic_noAttentived_img);
		addAttentiveFlightBtn = (Button) findViewById(R.id.addAttentionFlights);

		showOrHideIBt = (ImageButton) findViewById(R.id.showOrHideIBt);
		menuView = (MenuView) findViewById(R.id.menuView);
		pageMask = (LinearLayout) findViewById(R.id.pageMask);
	}
	
	//上拉下拉
	private boolean isPullDownRefresh;
	/**
	 * isPullDownRefresh picks the request style: with a progress dialog on a normal load, or a
	 * plain request during a pull-down, whose header already shows progress. Both paths reply to
	 * handler.
	 */
	private void getDataFromNet(){
		String url = "http://flight-service.example/3GPlusPlatform/Flight/GetBookFlightMovement.json";
		// Falls back to an empty memberId if login never stored one.
		String memberId = getSharedPreferences("login", Activity.MODE_PRIVATE).getString("memberId", "");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", memberId)); //请求登录的memberId
		params.add(new BasicNameValuePair("orgSource","51YOU"));
		params.add(new BasicNameValuePair("type","PM"));
		// The token is just the current time in milliseconds as text.
		params.add(new BasicNameValuePair("token",System.currentTimeMillis()+""));
		params.add(new BasicNameValuePair("source","0"));
		Log.i("info","硬件ID"+AppContext.hardwareId);
		params.add(new BasicNameValuePair("hwId",AppContext.hardwareId));
		params.add(new BasicNameValuePair("serviceCode","01"));
		
		if(!isPullDownRefresh){
			//提示正在加载
			Log.i("info","不是下拉刷新");
			ProgressDialogTool.show(this,"正在努力加载，请稍候...");
			HttpUtils.getStringWhileWaiting(url,params,HttpUtils.METHOD_POST,handler);
		} else {
			Log.i("info","下拉刷新后的");
			HttpUtils.getString(url,params,HttpUtils.METHOD_POST,handler);
		}
	}
	private List<FlightDynamicFlightVM> dynamicFlightVMs = new ArrayList<FlightDynamicFlightVM>();
	private FlightDynamicAttentivedListAdapter adapter;
	private View flight_dynamic_noAttentived;
	private ImageView mIvNoAttentived;
	
	
	private Handler mHandler = new Handler();
	private Handler handler;
	/**
	 * Item cap that onLoadMore compares against.
	 */
	private int maxAount = 20;
	private void initData() {
		Log.i("info", "FlightDynamicAttentivedActivity初始化数据");
		dynamicFlightVMs=new ArrayList<FlightDynamicFlightVM>();
		// Created on the main thread in onCreate, so its replies can touch views directly; the
		// dialog is cancelled on every message, even when none was shown.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogTool.cancel();
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					Log.i("info", "更换数据");
					// The old list is cleared and the adapter told before parsing, so a parse
					// error leaves an empty list on screen rather than stale rows.
					dynamicFlightVMs.clear();
					adapter.onDataSetChange(dynamicFlightVMs);
					try {
						String result = (String)msg.obj;
						Log.i("info","返回结果："+result);
						JSONObject jsonObject = new JSONObject(result);
						// A reply without "flightList" on a normal load shows the empty view and
						// starts the image animation.
						if(!jsonObject.has("flightList")&&!isPullDownRefresh) {
							isPullDownRefresh = false;
							//没有关注
							mListView.setVisibility(View.GONE);
							flight_dynamic_noAttentived.setVisibility(View.VISIBLE);
							timerStart();
							// This break leaves only the switch, so the refresh-complete and flag
							// reset at the end still run.
							break;
						}
						// The cast expects "flightList" to be a JSON array; any exception lands in
						// the catch with the list already empty.
						JSONArray jsonArray = (JSONArray) jsonObject.get("flightList");
						mListView.setVisibility(View.VISIBLE);
						flight_dynamic_noAttentived.setVisibility(View.GONE);					
						Log.i("info", "jsonArray.length():"+jsonArray.length());
						//遍历                               
						for(int i=0;i<jsonArray.length();i++){
							// Each array element becomes one view-model through WZJsonUtils.
							FlightDynamicFlightVM dynamicFlightVM = WZJsonUtils.createObject(FlightDynamicFlightVM.class, (JSONObject) jsonArray.get(i));
							dynamicFlightVMs.add(dynamicFlightVM);
						}
						adapter.onDataSetChange(dynamicFlightVMs);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					
					Toast.makeText(FlightDynamicAttentivedActivity.this, "失败！",3000).show();
					// On a failed normal load the empty view and animation appear as well; a
					// failed pull-down keeps whatever list was showing.
					if(!isPullDownRefresh){
						//没有关注
						mListView.setVisibility(View.GONE);
						flight_dynamic_noAttentived.setVisibility(View.VISIBLE);
						timerStart();
					}
					Toast.makeText(FlightDynamicAttentivedActivity.this, "访问网络失败",3000).show();
					break;
				default:
					break;
				}
				// Only a pull-down needs its header closed; the flag is reset after every message
				// either way.
				if(isPullDownRefresh){
					mPullDownView.onRefreshComplete();//加载完毕
				}
				isPullDownRefresh = false;//加载完毕制空
			}
		};
		
		// Swaps between two images by counter parity: counter 0 shows dong1, counter 1 shows
		// dong2, counter 2 shows dong1 again, so each image stays 500 ms.
		imgHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(counter%2==0){
					mIvNoAttentived.setImageResource(R.drawable.flight_dynamic_dong1);
					Log.i("info", "更换图片1");
				} else {
					mIvNoAttentived.setImageResource(R.drawable.flight_dynamic_dong2);
					Log.i("info", "更换图片2");
				}
				counter++;
			}
		};
	}

	private int counter;
	@Override
	public void onResume() {
		// With the flag false it fetches and sets the flag true. With the flag true and nothing
		// listed, it restarts the animation that onPause stopped.
		if(!AppContext.flightDynamicAttentivedIsByBack){
			Log.i("info", "关注后返回来的");
			getDataFromNet();
			AppContext.flightDynamicAttentivedIsByBack = !AppContext.flightDynamicAttentivedIsByBack;
		} else if(dynamicFlightVMs.size()==0){
			timerStart();
		}
	    super.onResume();
	}
	
	Timer timer;
	TimerTask task;
	private Handler imgHandler;
	/**
	 * TimerTask runs on the Timer's own thread, so it only posts to imgHandler, which changes the
	 * image on the main thread. The first run is immediate, then every 500 ms, and each call makes
	 * a new Timer.
	 */
	private void timerStart() {
		task = new TimerTask() {			
			@Override
			public void run() {
				imgHandler.sendEmptyMessage(0);//0 没意义
				Log.i("info", "发送空消息");
			}
		};
		timer=new Timer();
		timer.schedule(task, new Date(System.currentTimeMillis()),500);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// task stays null until timerStart has run, so there is nothing to cancel before that.
		if(null !=task){
			task.cancel();
			timer.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null !=task){
			task.cancel();
			timer.cancel();
		}
		// Resetting the flag makes the next instance of this screen fetch in onResume.
		AppContext.flightDynamicAttentivedIsByBack = false;
	}

	/**
	 * The menu starts folded; this flag follows each toggle below.
	 */
	private boolean isMenuHidden = true;
	private void initListeners() {
		//跳到添加关注航班的界面
		addAttentiveFlightBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FlightDynamicAttentivedActivity.this,FlightDynamicAddAttentionActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.flight_dynamic_attentived_act_in,R.anim.flight_dynamic_attentived_act_out);
			}
		});
		
		//菜单展开收缩
		showOrHideIBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMenuHidden) { // 此时menuView不展开
					// The mask goes up with the menu, so the page underneath stops taking touches
					// while the menu is open.
					pageMask.setVisibility(View.VISIBLE); // 页面覆盖上蒙版图片
					// menuView
					menuView.fanOut();
					showOrHideIBt.setImageResource(R.drawable.bottom_menu_btn2);
				} else {// 此时menuView展开
					pageMask.setVisibility(View.GONE); // 页面去除蒙版图片
					menuView.fanIn();
					showOrHideIBt.setImageResource(R.drawable.bottom_menu_btn1);
				}
				// Flipped after either branch, so the next tap does the opposite.
				isMenuHidden = !isMenuHidden; // 状态改变
			}
		});
		
		// 防止再次触碰menuView页面导致menuView收回
		pageMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}

	private void addLists(final int count) {
		int total = dynamicFlightVMs.size()+count;
		for (int i = dynamicFlightVMs.size(); i < total; i++) {
		    
		}
	}


	@Override
	public void onRefresh() {
		// A zero delay still runs the fetch on a later pass of the main loop, after this callback
		// has returned.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isPullDownRefresh = true;
				getDataFromNet();
				mPullDownView.setMore(false);// 是否显示更多
				
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		// After 1500 ms it ends the loading footer and keeps load-more on while fewer than
		// maxAount items are listed; for example, 5 items against 20 turns it on.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				addLists(5);
				mPullDownView.onLoadMoreComplete();
				// 是否需要拉动
				if (dynamicFlightVMs.size() < maxAount) {
					mPullDownView.setMore(true);// 需要拉动
				} else {
					mPullDownView.setMore(false);
				}
				// 以上代码在每次上拉加载完成后必要处理
				// 在此添加通知数据更新
				adapter.notifyDataSetChanged();
			}
		}, 1500);
	}
	@Override
	public void onBackPressed() {
		Log.i("info","按返回键");
		super.onBackPressed();
		// Ends the whole process once the default back handling has finished this activity.
		System.exit(0);
	}
}
