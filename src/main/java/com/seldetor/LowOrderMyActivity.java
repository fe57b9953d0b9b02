/*
 * Shows the user's subscribed low-price routes in a list, loaded from the server on the first
 * resume and whenever AppContext.isNewLowPreBook has been set. searchAllPreBookList posts the
 * query, and getPreBooksHandler replaces the list and its adapter with the response. The adapter
 * is given deletePreBookHandler, whose message carries the code of the entry to delete. That code
 * goes to the server, and the delete reply then either empties the list locally or reloads it from
 * the server.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.AppContext;
import app.HttpUtils;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import java.util.ArrayList;
import java.util.List;

import models.PreBook;

import org.apache.http.message.BasicNameValuePair;

import response.PreBookResponse;

import service.ServiceMethod;

import views.LowPriceListAdapter;

public class LowOrderMyActivity extends BaseActivity{

	private Button btnAddNewOrder;		//添加订阅
	private Button btnReturn;
	private ListView lvPreBooks;
	private Handler getPreBooksHandler;
	private ArrayList<PreBook> preBookFlights;
	/**
	 * Starts true so the first onResume loads the list even when no new subscription was flagged.
	 */
	private boolean needLoadDate=true;
	private Handler deletePreBookHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.low_price_orders_of_my);
		
		initView();
		initData();
		addListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both flags are cleared before the request, so later resumes reload only if another
		// screen sets isNewLowPreBook again.
		if (AppContext.isNewLowPreBook||needLoadDate) {
			AppContext.isNewLowPreBook=false;
			needLoadDate=false;
			searchAllPreBookList();
		}
	}
	
	private void addListener() {
		btnAddNewOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LowOrderMyActivity.this, LowOrderAddActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initData() {
		preBookFlights=new ArrayList<PreBook>();
		// Created in onCreate on the main thread, so handleMessage runs there and may update the
		// ListView directly.
		getPreBooksHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				PreBookResponse response=(PreBookResponse) msg.obj;
				preBookFlights=response.preBookList;
				// Each response builds a new adapter over the new list rather than changing the
				// old one.
				lvPreBooks.setAdapter(new LowPriceListAdapter(LowOrderMyActivity.this, preBookFlights,deletePreBookHandler));
				
			}
		};
		
		// Assigned after getPreBooksHandler, which reads this field only when a response arrives,
		// by which time it is set.
		deletePreBookHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final String code=msg.obj.toString();
				deletePreBookByCode(code,new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// With one entry or none before the delete, the list is emptied locally
						// with no server call; for example a size of 1 clears it and sets an empty
						// adapter, while a size of 3 triggers a full reload.
						if (preBookFlights.size()<=1) {
							preBookFlights.clear();
							lvPreBooks.setAdapter(new LowPriceListAdapter(LowOrderMyActivity.this, preBookFlights,deletePreBookHandler));
						}else {
						searchAllPreBookList();
						}
					}
				});
			};
		};
	}
	
	private void initView() {
		setTitleText("我订阅的低价航线");
		btnAddNewOrder=(Button) findViewById(R.id.queryhistory);
		btnAddNewOrder.setBackgroundResource(R.drawable.icon_add);
		btnReturn=(Button) findViewById(R.id.return_btn);
		lvPreBooks=(ListView) findViewById(R.id.lv_low_price_of_my);
	}
	
	/**
	 * 查询所有的订阅
	 */
	private void searchAllPreBookList()
	{
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", "android-myflight-example"));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		SharedPreferences prefences=getSharedPreferences("login", MODE_PRIVATE);
		// Anonymous queries carry only source and hwId; logged-in ones also send memberId and
		// sign, the MD5 of memberId, the source string and the stored token joined in that order.
		if (prefences.getBoolean("isLogin", false)) {
			String memberId=prefences.getString("memberId", null);
			String sign = prefences.getString("memberId", null)+"android-myflight-example"+prefences.getString("token", null);
			Mademd5 md5 = new Mademd5();
			String signMd5 = md5.toMd5(sign);
			params.add(new BasicNameValuePair("memberId", memberId));
			params.add(new BasicNameValuePair("sign", signMd5));
		}
		HttpUtils.getResponse(AppContext.urls.findUrl(ServiceMethod.GetPreBookList), params, getPreBooksHandler);
	}
	
	/**
	 * 删除编号为code的订购
	 */
	private void deletePreBookByCode(String code, Handler handler)
	{
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		// The delete is identified only by code and hardware id, and its reply goes to the
		// caller's handler, not getPreBooksHandler.
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		HttpUtils.getResponse(AppContext.urls.findUrl(ServiceMethod.DeletePreBook), params, handler);
	}
}
