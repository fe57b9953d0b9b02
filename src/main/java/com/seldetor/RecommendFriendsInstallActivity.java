/*
 * Lets the user recommend an app by SMS, Weibo, WeChat or email. init wires the four share rows to
 * onClick and posts a request; the Handler parses the reply into recommendSofts. Each share choice
 * builds its text from the first recommended entry when that list is set, and otherwise shares
 * empty text. Tapping before the reply arrives therefore still opens the chosen channel.
 */
package com.seldetor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.HttpUtils;
import app.Share2Weixin;
import app.WeiboSina;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import models.RecommendSoft;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.RecommendSoftResponse;

public class RecommendFriendsInstallActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout sendSms;
	private RelativeLayout sendWeibo;
	private RelativeLayout sendWeixin;
	private RelativeLayout sendEmail;
	private Share2Weixin share2Weixin;
	private Handler handler;
	/**
	 * Stays null until a reply arrives with info and at least one entry, which lets onClick read
	 * element 0 without a size check.
	 */
	private List<RecommendSoft> recommendSofts;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_frends_install);
		init();
	}
	
	private void init()
	{
		sendSms = (RelativeLayout)findViewById(R.id.send_sms);
		sendWeibo = (RelativeLayout)findViewById(R.id.send_weibo);
		sendWeixin = (RelativeLayout)findViewById(R.id.send_weixin);
		sendEmail = (RelativeLayout)findViewById(R.id.send_email);
		sendSms.setOnClickListener(this);
		sendWeibo.setOnClickListener(this);
		sendWeixin.setOnClickListener(this);
		sendEmail.setOnClickListener(this);
    	
    	// Only stores the list and changes no views, so the screen looks the same whether the
    	// request works or fails.
    	handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 3: response received, 4: request failed
				switch (msg.what)
				{
					case HttpUtils.HTTP_RESPONSE_OK:
					{
						try
						{
							String str = (String)msg.obj;
							JSONObject jsonObject = new JSONObject(str);
							RecommendSoftResponse response = new RecommendSoftResponse();
							boolean haveInfo = CommonParser.commonParser(RecommendFriendsInstallActivity.this, jsonObject, response);
							// The isEmpty check keeps the null state for empty replies, so get(0)
							// in onClick never meets an empty list.
							if(haveInfo && !response.recommendSofts.isEmpty())
							{
								recommendSofts = response.recommendSofts;
							}
						}catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}
					case HttpUtils.HTTP_RESPONSE_FAIL:
					{
						Toast.makeText(RecommendFriendsInstallActivity.this, "访问网络失败", 3000).show();
						break;
					}
				}			
			}
		};
		String uri = "http://my.flightapp.example/3gWeb/api/recommend.jsp"; 
    	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    	params.add(new BasicNameValuePair("source", "android-flight-51you-v3.0"));
    	params.add(new BasicNameValuePair("hwId", "123"));
    	params.add(new BasicNameValuePair("serviceCode", "01"));
    	params.add(new BasicNameValuePair("edition", "v1.0"));
    	params.add(new BasicNameValuePair("type", "1"));
		// No progress dialog is shown, so the share rows stay usable while the request runs.
		HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.send_sms:
			{
				// The "smsto:" URI with an empty address opens a message composer with no
				// recipient filled in.
				Uri smsToUri = Uri.parse("smsto:");
				Intent sendIntent = new Intent(Intent.ACTION_VIEW,smsToUri);
				sendIntent.putExtra("address", "");
				if(recommendSofts != null)
				{
					// The text joins the entry's detail, a fixed label and its download path; for
					// example, detail "Flights" and path "p" give "Flights,下载地址：p".
					sendIntent.putExtra("sms_body", recommendSofts.get(0).detail + ",下载地址：" + recommendSofts.get(0).path);
				}
				else
				{
					sendIntent.putExtra("sms_body","");
				}
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivity(sendIntent);
				break;
			}
			case R.id.send_weibo:
			{
				if(recommendSofts != null)
				{
					WeiboSina.sendSinaweibo(recommendSofts.get(0).detail + ",下载地址：" + recommendSofts.get(0).path, this);
				}
				else
				{
					WeiboSina.sendSinaweibo("", this);
				}
				break;
			}
			case R.id.send_weixin:
			{
				// A new Share2Weixin is created on every tap rather than kept between taps.
				share2Weixin = new Share2Weixin(this);
				if(recommendSofts != null)
				{
					share2Weixin.share(recommendSofts.get(0).detail + ",下载地址：" + recommendSofts.get(0).path);
				}
				else
				{
					share2Weixin.share("");
				}
	            break;
			}
			case R.id.send_email:
			{
				Intent email = new Intent(android.content.Intent.ACTION_SEND);  
		        email.setType("plain/text");  
		        String emailSubject = "";
				String emailBody = "";
		        String[] emailReciver = {"xxxx@mail.example"};  
		        // The subject uses the entry's name and the body uses the same detail-and-path
		        // text as the other channels; without data both stay empty.
		        if(recommendSofts != null)
		        {
		        	emailSubject = recommendSofts.get(0).name;
					emailBody = recommendSofts.get(0).detail + ",下载地址：" + recommendSofts.get(0).path;
		        }
		        email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);  
		        email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);  
		        email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		        // A chooser lets the user pick which mail app handles the ACTION_SEND intent.
		        startActivity(Intent.createChooser(email, "请选择邮件发送软件"));	
			}
		}
		
	}
}
