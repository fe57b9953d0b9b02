/*
 * First step of password recovery: the user enters a phone number and taps next. That posts the
 * number as the account to the find-password service through HttpUtils.getString. When handler
 * gets a successful reply that CommonParser accepts, it opens FindPasswordSecondActivity with the
 * number in the "phoneNumber" extra and calls pop(). A network failure shows a toast instead.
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
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;

public class FindPasswordActivity extends BaseActivity{
	private InputStream responseInputStream;
	private Handler handler;
	private Button next;
	private EditText phoneNumber;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_password_activity);
		init();
		
	}
	
	private void init(){
		next  =(Button) findViewById(R.id.next);
		phoneNumber = (EditText) findViewById(R.id.phone_number);
		handler = new Handler(){
			public void handleMessage(Message msg){
			switch (msg.what) {
			case HttpUtils.HTTP_RESPONSE_OK:
				try {
					String jsonStr = (String)msg.obj;
					JSONObject jsonObject = new JSONObject(jsonStr);
		
					// Only the success flag matters here; no response object is filled.
					boolean haveInfo =  CommonParser.commonParser(FindPasswordActivity.this, jsonObject, null);
					
			
					if(haveInfo){
						Intent intent  = new Intent(FindPasswordActivity.this,FindPasswordSecondActivity.class);
						// The number is read from the field again when the reply arrives, so an
						// edit made while the request was pending is the value passed on.
						intent.putExtra("phoneNumber", phoneNumber.getText().toString());
						startActivity(intent);
						// pop is called only after the next screen has been started.
						pop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case HttpUtils.HTTP_RESPONSE_FAIL:
				Toast.makeText(FindPasswordActivity.this,"访问网络失败", 3000).show();
				break;
			default:
				break;
			}
			}	
		};
		next.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String uri = "http://my.flightinfo.example/web/phone/common/find_pwd.jsp";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("account",phoneNumber.getText().toString()));
				params.add(new BasicNameValuePair("source","android"));
				HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
			}
			
		});
	}

}
