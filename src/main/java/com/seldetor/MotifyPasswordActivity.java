/*
 * Lets a logged-in user change their password. The new and repeat fields stay disabled until the
 * typed current password matches the one stored in the "login" preferences. A save click then
 * posts the old and new passwords with a signed request. The reply comes back through a Handler,
 * and a successful parse stores the new password and moves to PersonalCenterActivity. The
 * preferences file is state shared by the text watcher, the click listener and the handler.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;

public class MotifyPasswordActivity extends BaseActivity{
	private EditText formerCode,newCode,repeatCode;
	private ImageView codeFit;
	private Button save;
	private InputStream responseInputStream;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.motify_password_activity);
		init();
	}


	private void init() {
		final SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		codeFit = (ImageView)findViewById(R.id.code_fit);
		formerCode = (EditText)findViewById(R.id.code_edit);
		newCode = (EditText)findViewById(R.id.new_code_edit);
		// Both new-password fields start disabled, and only the watcher on formerCode enables
		// them, so the user must confirm the current password first.
		newCode.setEnabled(false);
		repeatCode = (EditText)findViewById(R.id.repeat_code_edit);
		repeatCode.setEnabled(false);
		save = (Button)findViewById(R.id.save_newcode);
		
		// The Handler is created on the UI thread and passed to HttpUtils.getString, so this
		// callback runs there with what set to HTTP_RESPONSE_OK or HTTP_RESPONSE_FAIL; the OK case
		// expects obj to be the response body as a String.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(jsonStr);
						// CommonParser gets null as its target, so only its true/false result
						// matters here; false leaves the stored password and the screen unchanged.
						boolean haveInfo = CommonParser.commonParser(MotifyPasswordActivity.this,jsonObject,null);
						if(haveInfo){
							SharedPreferences.Editor mEditor = preferences.edit();
							// The field's text is read when the response arrives, not when save
							// was clicked.
							mEditor.putString("password",newCode.getText().toString());
							mEditor.commit();
							Log.e("password", "password updated");
							Intent intent = new Intent(MotifyPasswordActivity.this,PersonalCenterActivity.class);
							startActivity(intent);
							pop();
						}
					} catch (Exception e) {
						// Any JSON or parsing exception is only printed, and the screen stays as
						// it is.
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(MotifyPasswordActivity.this, "访问网络失败", 3000).show();
					break;
				default:
					break;
				}
			};
		};
		
		formerCode.addTextChangedListener(new TextWatcher(){
			 public void afterTextChanged(Editable s) {
				 String code = preferences.getString("password", null);//获取到密码
				 // This runs after every edit and compares without regard to case; if no password
				 // is stored, code is null and equalsIgnoreCase returns false, so the fields stay
				 // disabled. Nothing in this file disables them again once they are enabled.
				 if(formerCode.getText().toString().equalsIgnoreCase(code)){
					 codeFit.setVisibility(View.VISIBLE);
					 newCode.setEnabled(true);
					 repeatCode.setEnabled(true);
				 }
		     }
			 public void beforeTextChanged(CharSequence s, int start,
		                int count, int after) {
		        }
		        public void onTextChanged(CharSequence s, int start,
		                int before, int count) {
		        }
		});
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two new entries must match exactly, case included, before a request is sent;
				// on a mismatch the repeat field is cleared and a red hint is shown instead.
				if(newCode.getText().toString().equals(repeatCode.getText().toString())){
					//请求数据密码保存。
					String uri = "https://my.flightapp.example/web/phone/member/member_password_update.jsp";
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					SharedPreferences mSharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
					// The sign input is memberId, old password, new password, source tag and
					// token, joined in that order; a missing preference value is concatenated as
					// the text "null".
					String sign = mSharedPreferences.getString("memberId", null) + formerCode.getText().toString()+newCode.getText().toString()+"android-myflight-example-v3.0.0"+mSharedPreferences.getString("token", null);
					Mademd5 md5 = new Mademd5();
					sign = md5.toMd5(sign);
					params.add(new BasicNameValuePair("memberId", mSharedPreferences.getString("memberId", null)));
					params.add(new BasicNameValuePair("oldPassword", formerCode.getText().toString()));
					params.add(new BasicNameValuePair("newPassword", newCode.getText().toString()));
					params.add(new BasicNameValuePair("source", "android-myflight-example-v3.0.0"));
					params.add(new BasicNameValuePair("hwId", "123"));//需要获取设备号
					params.add(new BasicNameValuePair("sign", sign));
					params.add(new BasicNameValuePair("edition", "v1.0"));
					// The call is asynchronous; the result arrives later in the handler above.
					HttpUtils.getString(uri,params,HttpUtils.METHOD_POST,handler);
				}else{
					repeatCode.setText("");
					repeatCode.setHint("重复密码与新密码不同，请重新输入！");
					repeatCode.setHintTextColor(Color.RED);
				}
			}
		});
	}
}
