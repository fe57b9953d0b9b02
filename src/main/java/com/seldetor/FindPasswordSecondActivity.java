/*
 * Second step of password recovery: checks the code sent to the phone number from the previous
 * screen and runs a 60-second resend countdown. A TimerTask ticks once a second on the Timer's
 * thread and posts message 1 to handler to refresh the countdown label. After the 60th tick it
 * posts the find-password request again and resets the count. The next button posts the number and
 * the typed code for verification. Both requests reply on the same handler, so isGetCaptcha tells
 * a resend reply, which resets the count, from a verification reply, which opens
 * FindPasswordThirdActivity.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;

public class FindPasswordSecondActivity extends BaseActivity{

	private Button next;
	private EditText captcha;
	private Handler handler;
	/**
	 * Seconds elapsed since the last code was sent; written by the timer thread and reset from
	 * handler.
	 */
	private int time= 0;
	private TextView show,showTime;
	private String number;
	private Timer timer;
	private TimerTask task;
	/**
	 * Set true when the timer requests a new code, so the next successful reply is treated as that
	 * resend rather than as a verification.
	 */
	private boolean isGetCaptcha =false;
	private Handler handlerTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_password_second_activity);
		init();
		
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so the task no longer posts to handler once the screen is gone.
		timer.cancel();
		super.onDestroy();
	}
	
	private void init(){
		number = getIntent().getStringExtra("phoneNumber");
		show = (TextView)findViewById(R.id.show);
		show.setText("用户"+number+"您好，验证码已经发送到您的手机");
		showTime = (TextView) findViewById(R.id.show_time);
		next = (Button) findViewById(R.id.next);
		captcha = (EditText)findViewById(R.id.edit_captcha);
		timer = new Timer();
		handler = new Handler(){
			public void  handleMessage(Message msg){
			switch (msg.what) {
			// Example: on the 15th tick time is 15, so the label shows 45 seconds left.
			case 1:
				showTime.setText((60 - time)+"秒后重发");
				break;
			case HttpUtils.HTTP_RESPONSE_OK:
				try {
					String jsonStr = (String)msg.obj;
					JSONObject jsonObject = new JSONObject(jsonStr);
		
					boolean haveInfo =  CommonParser.commonParser(FindPasswordSecondActivity.this, jsonObject, null);
					
			
					if(haveInfo){
						// A reply counts as a verification only while no resend is pending; if
						// next is tapped while a resend is in flight, the first reply is taken as
						// the resend.
						if(!isGetCaptcha){
							 // Cancelling the task stops further ticks and resend requests before
							 // this screen hands off to the next one.
							 task.cancel();
							Intent intent  = new Intent(FindPasswordSecondActivity.this,FindPasswordThirdActivity.class);
							intent.putExtra("captcha", captcha.getText().toString());
							intent.putExtra("phoneNumber", number);
							startActivity(intent);
							pop();
						}else {
							time =0;
							isGetCaptcha = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case HttpUtils.HTTP_RESPONSE_FAIL:
				Toast.makeText(FindPasswordSecondActivity.this,"访问网络失败", 3000).show();
				break;
			default:
				break;
			}
			}
		};
		task = new TimerTask(){

			@Override
			public void run() {
				
				time++;
				// Ticks 1 through 60 update the label and tick 61 triggers the resend, so a new
				// code is requested about every 61 seconds.
				if(time <=60){
					
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				
				}else {
					// 倒计时结束后重新请求验证码
					String uri = "http://my.flightinfo.example/web/phone/common/find_pwd.jsp";
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("account",number));
					params.add(new BasicNameValuePair("source","android"));
					HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
					isGetCaptcha = true;
					time = 0;
				}
				
			}
			
		};
		
		// A delay of 0 runs the first tick at once, so the label shows 59 seconds right away.
		timer.schedule(task, 0, 1000);

		
		next.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String uri = "https://my.flightinfo.example/web/phone/member/verCodeIsRight.jsp";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("phone",number));
				params.add(new BasicNameValuePair("code",captcha.getText().toString()));
				params.add(new BasicNameValuePair("source","android"));
				HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
				
			}
			
		});
		
	}
	
}
