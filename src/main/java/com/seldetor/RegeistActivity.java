/*
 * Runs a phone-number registration screen that makes two kinds of server requests. Tapping the
 * captcha button posts the phone number and the device hardware id. Tapping register builds a
 * query string from the account, password and captcha fields, then posts it Base64-encoded along
 * with its MD5 sign. Both requests report back through the same handler, and the isRegeist flag,
 * set by whichever button was tapped last, decides how the JSON reply is treated. A captcha reply
 * starts a timer that drives the captcha button's label through a second handler. A successful
 * registration opens LoginActivity.
 */
package com.seldetor;

import android.content.Intent;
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

import app.AppContext;
import app.HttpUtils;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import it.sauronsoftware.base64.Base64;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.LoginRegeistResponse;

public class RegeistActivity extends BaseActivity{
    
    private Button regeist,get_captcha;
    private EditText account,password,edit_captcha;
    private CheckBox showPassword;
    private Handler handler;
    private Handler timerHandler;
    private Timer timer;
    private TimerTask task;
    /**
     * Set to false by the captcha click and to true by the register click; handler reads it to
     * choose which branch the next OK reply takes.
     */
    private boolean isRegeist;
    private InputStream responseInputStream;
    /**
     * Seconds left before the captcha button is enabled again; the timer thread writes it and
     * timerHandler reads it when building the label.
     */
    private int time = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regeist_activity);
        init();
    }
    
    private void init(){        
        account = (EditText)findViewById(R.id.account_regeist);
        password = (EditText)findViewById(R.id.password_regeist);
        edit_captcha = (EditText)findViewById(R.id.edit_captcha_regeist);
        get_captcha = (Button)findViewById(R.id.get_captcha);
        regeist = (Button)findViewById(R.id.regeist);
        showPassword = (CheckBox)findViewById(R.id.show_password);
        
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // Unchecking masks the password again by combining the text class with the
                    // password variation.
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                
            }
        });
        
        // Updates the captcha button during the resend countdown
        timerHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // What 0 means the countdown has reached zero, so the original label, enabled
                // state and normal background are restored.
                case 0:
                    get_captcha.setText("获取验证码");
                    get_captcha.setEnabled(true);
                    get_captcha.setBackgroundResource(R.drawable.btn_b);
                    break;

                case 1:
                    // Reads time when the message is handled rather than when it was sent, so the
                    // label shows the latest count.
                    get_captcha.setText("还剩下" + time+ "秒");
                    get_captcha.setEnabled(false);
                    get_captcha.setBackgroundResource(R.drawable.btn_b_c);
                    break;
                }
            }
            
        };
        
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case HttpUtils.HTTP_RESPONSE_OK:
                    
                    try{
                        // HttpUtils delivers the response body as a String in msg.obj; if it is
                        // not valid JSON the catch below only logs it.
                        String jsonStr = (String) msg.obj;
                        JSONObject jsonObject=new JSONObject(jsonStr);
                        if (isRegeist) {
                            LoginRegeistResponse response = new LoginRegeistResponse();
                            // commonParser returns whether the reply held the expected data, and
                            // only then is registration treated as successful.
                            boolean haveInfo=CommonParser.commonParser(RegeistActivity.this, jsonObject,response);
                            if (haveInfo){
                                Toast.makeText(RegeistActivity.this, "注册成功！", Toast.LENGTH_LONG) .show();
                                Intent intent = new Intent(RegeistActivity.this, LoginActivity.class);
                                startActivity(intent);
                                pop();
                            }
                        }else {
                            // The captcha reply's parse result is not checked, so the countdown
                            // starts whenever the reply is valid JSON.
                            CommonParser.commonParser(RegeistActivity.this, jsonObject,null);
                            
                            // Count down 60 seconds before the captcha can be requested again
                            task = new TimerTask() {
                                public void run() {
                                    // Runs on the Timer's background thread, so the button is
                                    // changed only through timerHandler. The first run fires at
                                    // once and takes time from 60 to 59. About 59 seconds later a
                                    // run brings it to 0, sends message 0 and cancels both the
                                    // timer and the task.
                                    time--;
                                    if (time == 0) {
                                        timerHandler.sendEmptyMessage(0);
                                        timer.cancel();
                                        task.cancel();
                                    } else {
                                        timerHandler.sendEmptyMessage(1);
                                    }
                                }
                            };
                            
                            // Set before schedule because the first run fires with zero delay and
                            // decrements immediately.
                            time = 60;
                            timer = new Timer();
                            timer.schedule(task, 0, 1000); 
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HttpUtils.HTTP_RESPONSE_FAIL:
                    Toast.makeText(RegeistActivity.this, "访问网络失败", 3000).show();
                    break;
                }
            }
            
        };
        
        get_captcha.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                isRegeist = false;
                String uri = "http://my.acme.example/web/phone/sendValidaMsg.jsp";
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                String phoneNumber = account.getText().toString();
                // Only emptiness is checked; the number's format is left for the server to judge.
                if (phoneNumber != null && !phoneNumber.isEmpty()) {
                    params.add(new BasicNameValuePair("mobile", phoneNumber));
                    params.add(new BasicNameValuePair("type", "regist"));
                    params.add(new BasicNameValuePair("source", "android-flight-acme-v3.0"));
                    params.add(new BasicNameValuePair("serviceCode", "01"));
                    params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
                    params.add(new BasicNameValuePair("edition", "v1.0"));
                    // Asynchronous: the reply arrives later as a message to handler, which sees
                    // isRegeist as false.
                    HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
                } else {
                    Toast.makeText(RegeistActivity.this, "请检查验证码或手机号", 3000).show();
                }
                
            }
        });
        
        regeist.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                isRegeist = true;
                String registerUri = "https://my.acme.example/web/phone/register.jsp";
                List<BasicNameValuePair> paramsRegeist = new ArrayList<BasicNameValuePair>();
                
                // The query is sent Base64-encoded together with its MD5 signature
                String param = "account="+account.getText().toString()+"&pwd=" + password.getText().toString()+ "&source=android-myflight-acme-v3.0&hwId=123&serviceCode=01&yzCode="+edit_captcha.getText().toString();
                // plain carries the Base64 of the UTF-8 text, while the MD5 sign is computed over
                // the same unencoded string, so both must be derived from this one param.
                String plain = Base64.encode(param, "UTF-8");
                Mademd5 md5 = new Mademd5();
                String sign = md5.toMd5(param);
                paramsRegeist.add(new BasicNameValuePair("plain", plain));
                paramsRegeist.add(new BasicNameValuePair("sign", sign));
                paramsRegeist.add(new BasicNameValuePair("edition", "v1.0"));
    
                // The reply goes to the shared handler, where isRegeist, now true, selects the
                // registration branch.
                HttpUtils.getString(registerUri, paramsRegeist, HttpUtils.METHOD_POST, handler);
            }
        });
    }
    
}
