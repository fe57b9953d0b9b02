/*
 * Collects a feedback message and contact details and posts them to the feedback service. The
 * submit button refuses an empty message; otherwise it sends a POST through HttpUtils.getString,
 * whose outcome comes back on handler. On success the handler shows a thank-you toast, closes this
 * screen and opens AboutUsActivity. On network failure it shows an error toast instead. A text
 * watcher keeps a label up to date with how many of 500 characters remain.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import models.AirlineAirway;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.Response;

import service.ServiceMethod;

public class FeedBackActivity extends BaseActivity{
	private List<AirlineAirway> airlineAirways;
	private InputStream responseInputStream;
	private Handler handler;
	private EditText edit_info,contact_information;
	private Button submit;
	private TextView text;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feed_back_activity);
		init();
		
	}
	
	private void init(){
		handler = new Handler()	{
			public void handleMessage(Message msg){
			switch (msg.what) {
			case HttpUtils.HTTP_RESPONSE_OK:
				try {
					String jsonStr = (String)msg.obj;
					JSONObject jsonObject = new JSONObject(jsonStr);
		
					// No response object is passed; only the returned success flag is used.
					boolean haveInfo =  CommonParser.commonParser(FeedBackActivity.this, jsonObject, null);
					
			
					if(haveInfo){
						Toast.makeText(FeedBackActivity.this, "谢谢！", 3000).show();
						// finish only marks this activity to close, so the startActivity that
						// follows still runs from it.
						finish();
						Intent intent  = new Intent(FeedBackActivity.this,AboutUsActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case HttpUtils.HTTP_RESPONSE_FAIL:
				Toast.makeText(FeedBackActivity.this,"访问网络失败"
						, 3000).show();
				break;
			default:
				break;
			}
			}
		};
		edit_info = (EditText) findViewById(R.id.edit_info);
		contact_information = (EditText) findViewById(R.id.contact_information);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// length() counts every character in the field, so text made only of spaces still
				// passes this check.
				if(edit_info.length() ==0){
					Toast.makeText(FeedBackActivity.this, "没有内容啊，说点什么吧。谢谢！", Toast.LENGTH_LONG).show();
				}else{
					String uri = "http://my.flightinfo.example/web/phone/feedback.jsp";
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// Both fields are sent exactly as typed; the contact field is not checked and
					// may be empty.
					params.add(new BasicNameValuePair("feedMessage",edit_info.getText().toString()));
					params.add(new BasicNameValuePair("contacts",contact_information.getText().toString()));
					params.add(new BasicNameValuePair("name",""));
					params.add(new BasicNameValuePair("version","v1.0"));
					params.add(new BasicNameValuePair("source","android"));
					HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
				}
			}
			
		});
		text =(TextView) findViewById(R.id.text);
		edit_info.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: after 120 characters the label shows 380 remaining, and more than 500
				// characters give a negative count.
				int number = 500 - s.length();
				text.setText("您还可以输入"+number+"个字");
			}
			
		});
	}
	public void onComplete(ServiceMethod serviceMethod, Response response) {
		
	}

}
