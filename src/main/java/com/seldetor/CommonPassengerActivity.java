/*
 * Lists the user's frequent passengers and opens the add and edit screens. onResume picks the data
 * source: when logged in and AppContext.isFirstIn or isByBack is set, it fetches from the server.
 * The response handler then replaces the list, rewrites the network-passenger table and refreshes
 * the adapter. A logged-in user with neither flag set reads that cached table, and a logged-out
 * user reads a separate local table. Each flag is cleared after its fetch, so later resumes read
 * the cache.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import db.CommonPassengerDB;
import db.CommonPassengerLocalDB;
import db.Entity;

import java.util.ArrayList;
import java.util.List;

import models.CommonPassenger;

import response.CommonPassengerUtils;

public class CommonPassengerActivity extends BaseActivity {
	private Handler handler;
	private ListView passengerList;
	private Button add;
	private PersonCenterCommPassengerAdapter adapter;
	/**
	 * Replaced by a new list when a network response is parsed, but cleared and refilled in place
	 * by the database readers, so the adapter is always handed the current object through
	 * onDataSetChange.
	 */
	private List<CommonPassenger> commonPassengers;
	private TextView nullMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_passenger_activity);
		init();
	}
	private void init() {
		passengerList = (ListView) findViewById(R.id.commom_passenger_list);
		add = (Button) findViewById(R.id.add_passenger);
		nullMessage = (TextView) findViewById(R.id.null_message);
		commonPassengers = new ArrayList<CommonPassenger>();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed for every message, success or failure, so the dialog opened in
				// getDataFromNet never stays up.
				ProgressDialogTool.cancel();
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					String jsonStr = (String) msg.obj;
					commonPassengers = CommonPassengerUtils.strToCommonPassengerList(jsonStr);
					showListOrNot();
					//更新数据库
					AppContext.db.clearAllCommonPassengersNetDB();
					if(commonPassengers.size()>0){
						insertToDB(commonPassengers);
					}
					// Needed because the list object was replaced above, and the adapter still
					// holds the old one.
					adapter.onDataSetChange(commonPassengers);
					Log.i("info", "commonPassengers的长度："+commonPassengers.size());
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(CommonPassengerActivity.this, "访问网络失败", Toast.LENGTH_SHORT)
					.show();
					break;
				}
			}

		};
		adapter = new PersonCenterCommPassengerAdapter(this, commonPassengers);
		passengerList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(CommonPassengerActivity.this,
						CommonPassengerEditActivity.class);
				intent.putExtra("commonPassenger",
						(CommonPassenger) adapter.getItem(arg2));
				startActivity(intent);
			}
		});
		// 跳转到添加常用乘机人
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonPassengerActivity.this,
						CommonPassengerAddActivity.class);
				startActivity(intent);
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();

		boolean isLogin = CommonPassengerUtils.isLogin(this);
		if (isLogin && AppContext.isFirstIn) {// 已登录，又是第一次登陆
			getDataFromNet();
			// Cleared so later resumes use the cached table rather than fetching again.
			AppContext.isFirstIn = false;
		} else if (isLogin) {// 已登录
			if (AppContext.isByBack) {//返回的，从网络获取数据
				getDataFromNet();
				Log.i("info", "登录  返回  从网络获取");
				AppContext.isByBack = false;
				//更新数据
				adapter.onDataSetChange(commonPassengers);
				passengerList.setAdapter(adapter);
			} else {// 不是第一次，从数据库取
				getDataFromDB();
				Log.i("info", "已登录，不是第一次，从本地数据库取");
				Log.i("info", "从数据库获取的数据条数:"+commonPassengers.size());
				adapter.onDataSetChange(commonPassengers);
				passengerList.setAdapter(adapter);
			}
		} else {// 未登录,从本地数据库获取
			// Logged-out users get the separate local table, and showListOrNot switches between
			// the list and the empty message.
			getDataFromDBLocal();
			adapter.onDataSetChange(commonPassengers);
			showListOrNot();
		}
	}

	/******************************* 操作本地数据库函数 ***************************************************/
	// 从数据库获取信息
	private void  getDataFromDB(){
		// The database is opened on each call, and every entity is cast to CommonPassengerDB
		// before conversion.
		AppContext.db.open(this);
		List<Entity> comList=AppContext.db.getAllCommonPassenger();
		Log.i("info", "数据库记录："+comList.size());
		commonPassengers.clear();
		for(Entity entity:comList){
			CommonPassengerDB comPas=(CommonPassengerDB)entity;
			CommonPassenger commonPassenger=new CommonPassenger();
			commonPassenger.commonPassengerDB2CommonPassenger(comPas);
			commonPassengers.add(commonPassenger);
		}
	}
	// 从本地乘机人表获取信息
	private void  getDataFromDBLocal(){
		// Same as getDataFromDB but reads the local table, whose entities are cast to
		// CommonPassengerLocalDB.
		AppContext.db.open(this);
		List<Entity> comList=AppContext.db.getAllCommonPassengerLocal();
		Log.i("info", "数据库记录："+comList.size());
		commonPassengers.clear();
		for(Entity entity:comList){
			CommonPassengerLocalDB comPas=(CommonPassengerLocalDB)entity;
			CommonPassenger commonPassenger=new CommonPassenger();
			commonPassenger.commonPassengerLocalDB2CommonPassenger(comPas);
			commonPassengers.add(commonPassenger);			
		}
	}

	// 插入到数据库
	private void insertToDB(List<CommonPassenger> commonPassengers) {
		// Each passenger becomes a new CommonPassengerDB row saved on its own.
		for(int i=0;i<commonPassengers.size();i++){
			CommonPassengerDB commonPassengerDB=new CommonPassengerDB();
			commonPassengerDB.commonPassenger2DB(commonPassengers.get(i));
			commonPassengerDB.save();	
		}
	}

	/******************************* 操作网络函数 ***************************************************/
	private void showListOrNot() {
		// A null or empty list shows the empty message and hides the ListView; otherwise the
		// adapter is rebound so the rows are visible.
		if (commonPassengers == null || commonPassengers.size() == 0) {
			Log.i("info", "commonPassengers.size():"+commonPassengers.size());
			nullMessage.setVisibility(View.VISIBLE);
			passengerList.setVisibility(View.GONE);
		} else {
			nullMessage.setVisibility(View.GONE);
			passengerList.setVisibility(View.VISIBLE);
			passengerList.setAdapter(adapter);
		}
	}
	private void getDataFromNet() {
		ProgressDialogTool.show(this, "正在努力加载，请稍候...");
		SharedPreferences prefences = getSharedPreferences("login", MODE_PRIVATE);
		String memberId = prefences.getString("memberId", null);
		String source = prefences.getString("source", null);
		// The sign is the MD5 of memberId, source and token joined, e.g. 42, 7 and abc hash
		// "427abc"; a missing value is joined as the text null.
		String sign = prefences.getString("memberId", null) + source
				+ prefences.getString("token", null);
		Mademd5 md5 = new Mademd5();
		sign = md5.toMd5(sign);
		CommonPassengerUtils
				.getCommonPassengersFromNet(memberId, sign, source, handler);
	}

}
