/*
 * Lets the user enter a new password, with a checkbox to show or mask it, and posts it to a reset
 * endpoint together with the phone number and captcha from the launching intent. HttpUtils returns
 * the outcome to a Handler built in init. When the reply parses as a success, the new password is
 * stored in the "login" preferences and the login screen opens; any other parsed reply returns to
 * FindPasswordActivity.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class FindPasswordThirdActivity extends BaseActivity {
	private CheckBox showPsw;
	private EditText newPassword;
	private Button submit;
	private InputStream responseInputStream;
	private Handler handler;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        init();
	}
	private void init() {
		// The handler captures this and writes the new password into it after a successful reset.
		final SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);//此处设置为只能自己家的
		showPsw = (CheckBox) findViewById(R.id.show_password);
		newPassword = (EditText) findViewById(R.id.new_psw);	
		showPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When checked, the typed characters are shown; when unchecked, the text class is
				// combined with the password variation so they are masked again.
				if (isChecked) {
					newPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	
				} else {
					newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		submit = (Button) findViewById(R.id.submit);
		
		// Created on the UI thread from onCreate, so handleMessage may touch views and start
		// activities. msg.what carries HttpUtils' result code, and on success msg.obj holds the
		// response body as a string.
		handler = new Handler(){ 
        	  @Override 
        	  public void handleMessage(Message msg) { 
        		  switch(msg.what){  
        		  case HttpUtils.HTTP_RESPONSE_OK: 
        			  /**
        			   * 密码重置成功，存储新密码，登录界面
        			   */
        			  try{
        				  String jsonStr = (String) msg.obj;
        				  JSONObject jsonObject = new JSONObject(jsonStr);
        				  // The password saved below is read from the field when the reply
        				  // arrives, not when the form was submitted.
        				  boolean haveInfo = CommonParser.commonParser(FindPasswordThirdActivity.this, jsonObject, null);
        				  
        				  if(haveInfo){
	        				  SharedPreferences.Editor editor = preferences.edit();
							  editor.putString("password", newPassword.getText().toString());
							  editor.commit();
							  
	        				  Toast.makeText(FindPasswordThirdActivity.this, "修改密码成功！", 3000).show();
	        				  Intent intent = new Intent(FindPasswordThirdActivity.this,LoginActivity.class);
	                		  startActivity(intent);
	                		  finish();
        				  } else{
        					  // A reply that is not a success restarts the reset flow from its
        					  // first screen and closes this one.
        					  Intent intent = new Intent(FindPasswordThirdActivity.this,FindPasswordActivity.class);
	                		  startActivity(intent);
	                		  finish();
        				  }
        			  }catch (Exception e) {
        				  // A body that fails to parse is only logged, so the user stays here and
        				  // sees no message.
        				  e.printStackTrace();
        			  }
        			  break; 
        		  case HttpUtils.HTTP_RESPONSE_FAIL:
        			  Toast.makeText(FindPasswordThirdActivity.this, "访问网络失败", 3000).show();
        			  break;
        		  }
        		  }
        	   };
		
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String uri = "https://my.travel.example/web/phone/member/get_password.jsp";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// The single input is sent as both the new and the confirm password.
				params.add(new BasicNameValuePair("newpassword",newPassword.getText().toString()));
				params.add(new BasicNameValuePair("confirmpassword",newPassword.getText().toString()));
				// These come from the previous step's extras "phoneNumber" and "captcha";
				// getStringExtra returns null when an extra is absent.
				params.add(new BasicNameValuePair("phone",getIntent().getStringExtra("phoneNumber")));
				params.add(new BasicNameValuePair("code", getIntent().getStringExtra("captcha")));
				params.add(new BasicNameValuePair("source", "android"));
				HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
			}
		});
	}
}
