/*
 * Splash screen that plays a short fade on the home image while AppLauncher runs startup work,
 * then opens NewFunctionActivity on first use or CheckTicketActivity afterwards. jump runs twice,
 * once when the fade ends and once when the launcher reports back. Only the call that finds both
 * isAnimation and isInit false starts the next screen and finishes this one. Each call also
 * registers the device for push through pushHandler while no push token is stored.
 */
package com.seldetor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.AppContext;
import app.AppLauncher;
import app.HttpUtils;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import models.Cities;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class MainActivity extends Activity{
	private ImageView ivHome;
	private AlphaAnimation alphaAnimation;
	/**
	 * True from the start of the fade until its end.
	 */
	private boolean isAnimation=false;
	/**
	 * True while AppLauncher is still running.
	 */
	private boolean isInit=false;//是否还需要做启动处理
	private Handler pushHandler;// 推送进行服务器数据表存储

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		
		// Parses the push registration reply and stores the token only when resultCode and message
		// are both empty; a JSONException is logged and nothing is stored.
		pushHandler = new Handler() {
			public void handleMessage(Message msg) {
				String jsonStr = msg.obj.toString();

				org.json.JSONObject json;
				try {
					json = new org.json.JSONObject(jsonStr);

					org.json.JSONObject jsresult = json.getJSONObject("result");
					String result = jsresult.getString("resultCode");
					String message = jsresult.getString("message");

					if ("".equals(result) && "".equals(message)) {
						// 将推送标示存入sharepreference中
						SharedPreferences preference = getSharedPreferences(
								"token", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = preference.edit();// 获取编辑器
						// Stores the same value sent as the token parameter in jump; once present,
						// jump skips registration.
						editor.putString("token", "token"+AppContext.hardwareId);
						editor.commit();// 提交修改
						Log.i("error", "push请求已加入服务器数据库");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		
		AppContext.currentActivity=this;
		ivHome=(ImageView) this.findViewById(R.id.iv_home);
		
		initAnimation();
		initListener();
		
		ivHome.startAnimation(alphaAnimation);
	}

	/**
	 * 初始化淡入效果
	 */
	private void initAnimation()
	{
		// Fades from 0.9 to full opacity over 500 ms; its start and end callbacks drive the whole
		// startup sequence.
		alphaAnimation=new AlphaAnimation(0.9f, 1.0f);
		alphaAnimation.setDuration(500);
	}

	private void initListener()
	{
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				// Both flags are set before the launcher starts, so the jump from onAnimationEnd
				// cannot navigate while startup work is still running.
				isAnimation=true;
				isInit=true;
				AppLauncher launcher=new AppLauncher();
				launcher.start(MainActivity.this,new Handler()
				{
					public void handleMessage(android.os.Message msg) 
					{
						// Cities is built and isInit cleared before jump, so this call navigates
						// if the fade has already ended.
						AppContext.cities=new Cities();
						isInit=false;
						jump();
					};
				});
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// If the launcher is still running, this jump only handles push registration and
				// navigation waits for the launcher's callback.
				isAnimation=false;
				jump();
			}
		});
	}
	/**
	 * 判断跳转到哪个页面
	 */
	private void jump()
	{
		//首先判断是否推送请求，没有推送请求加入服务器数据库  
		SharedPreferences pushTokenPreferences = getSharedPreferences("token", MODE_PRIVATE);
		String pushToken = pushTokenPreferences.getString("token", "");// 获取储存推送请求标示
		// The token is empty until pushHandler has stored a successful registration.
		if ("".equals(pushToken)) { // 没有推送请求则加入服务器数据库并且开始推送
			String path = "http://push.flightapp.example/api/bookPush.jsp";
			// 封装请求参数
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("token", "token"+AppContext.hardwareId));
			params.add(new BasicNameValuePair("type", "01"));
			params.add(new BasicNameValuePair("desc", "start"));
			params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
			params.add(new BasicNameValuePair("serviceCode", "01"));
			params.add(new BasicNameValuePair("source", "0"));
			HttpUtils.getString(path, params, HttpUtils.METHOD_POST, pushHandler);
		}
		
		// For example, the fade ends at 500 ms while startup is still running, so the first jump
		// does nothing here; when the launcher reports, the second jump navigates.
		if (!isAnimation&&!isInit)
		{
			SharedPreferences preferences =getSharedPreferences("loginFirst", MODE_PRIVATE);
			boolean isFirst=preferences.getBoolean("isFirstUse", true);
			// Defaults to true and is written false before leaving, so the guide screen appears
			// only until these preferences are cleared.
			if (isFirst)
			{
				SharedPreferences.Editor edit=preferences.edit();
				edit.putBoolean("isFirstUse", false);
				edit.commit();
				jump2newFunction();
			}else {
				jump2checkTicket();
			}
		}
	}
	
	private void jump2newFunction()
	{
		Intent intent=new Intent(MainActivity.this, NewFunctionActivity.class);
		startActivity(intent);
		// finish removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
	
	private void jump2checkTicket()
	{
		Intent intent=new Intent(MainActivity.this, CheckTicketActivity.class);
		startActivity(intent);
		finish();
	}
}
