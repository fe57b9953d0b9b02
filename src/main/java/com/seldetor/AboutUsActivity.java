/*
 * Shows the about screen: a version label and six tappable rows that open feedback or
 * recommendation screens, the phone dialer or an email chooser, or run an update check. onClick
 * dispatches on the tapped row's view id. The update check posts the installed version code and
 * the manifest channel and shows a progress dialog. It hands the reply to the Handler built in
 * init, which parses it and, when an update is reported, offers a dialog whose confirm button
 * opens the download URL.
 */
package com.seldetor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;
import app.ProgressDialogTool;
import app.Version;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CheckUpdataResponse;
import response.CommonParser;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout feedback;
	private RelativeLayout check_updata;
	private RelativeLayout recommend_friend;
	private RelativeLayout recommend_soft;
	private RelativeLayout serviceTel;
	private RelativeLayout servicePost;
	private TextView versionName;
	/**
	 * Reused for the feedback screen only; the other rows build their own intents.
	 */
	private Intent intent;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us_activity);
		init();
	}

	private void init() {
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		check_updata = (RelativeLayout) findViewById(R.id.check_updata);
		recommend_friend = (RelativeLayout) findViewById(R.id.recommend_friend);
		recommend_soft = (RelativeLayout) findViewById(R.id.recommend_soft);// 推荐软件
		serviceTel=(RelativeLayout) findViewById(R.id.service_tel);//客服电话
		servicePost=(RelativeLayout) findViewById(R.id.service_post);//客服邮箱
		versionName = (TextView) findViewById(R.id.versionName_tv);
		versionName.setText("版本号： " + Version.getVerName(this));
		feedback.setOnClickListener(this);
		check_updata.setOnClickListener(this);
		recommend_friend.setOnClickListener(this);
		recommend_soft.setOnClickListener(this);
		serviceTel.setOnClickListener(this);
		servicePost.setOnClickListener(this);
		intent = new Intent();
		// Receives the update-check reply; on HTTP_RESPONSE_OK msg.obj holds the response body as
		// a JSON string.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(jsonStr);
						final CheckUpdataResponse response = new CheckUpdataResponse();
						// The parser fills response; when haveInfo is false no update is offered
						// and only the progress dialog closes.
						boolean haveInfo = CommonParser.commonParser(AboutUsActivity.this, jsonObject, response);
						if (haveInfo) {
							final AlertDialog dialog = new AlertDialog.Builder(AboutUsActivity.this).create();
							// The dialog is shown before its window gets the custom layout, so the
							// layout replaces the default alert content of a window that already
							// exists.
							dialog.show();
							Window window = dialog.getWindow();
							window.setContentView(R.layout.phone_dialog);
							((TextView) window.findViewById(R.id.title)).setText("有最新版本，是否更新？");
							Button sure = (Button) window.findViewById(R.id.sure);
							Button chanel = (Button) window.findViewById(R.id.chanel);
							sure.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent it = new Intent("android.intent.action.VIEW", Uri.parse(response.downloadURL));
									// Targets the stock browser by class name; where that activity
									// is missing, the catch clears the component so the plain VIEW
									// intent lets the system pick any app that opens the URL.
									it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
									try {
										startActivity(it);
									} catch (ActivityNotFoundException e) {// 没有自带浏览器
										it.setComponent(null);
										startActivity(it);
									}
								}
							});
							chanel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(AboutUsActivity.this, "访问网络失败", 3000).show();
					break;
				}
				// Runs for every message, whether success, failure or any other what value, so the
				// progress dialog opened in onClick closes once any reply arrives.
				ProgressDialogTool.cancel();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback:
			intent.setClass(this, FeedBackActivity.class);
			this.startActivity(intent);
			break;
		case R.id.check_updata:
			String uri = "https://my.flight.example/web/phone/download/checkUpdate.jsp";
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("currentVersion", Version.getVerCode(this) + ""));
			params.add(new BasicNameValuePair("channel", getChannel()));
			params.add(new BasicNameValuePair("source", "android"));
			params.add(new BasicNameValuePair("serviceCode", "01"));
			ProgressDialogTool.show(this, "正在检查更新......");
			HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST, handler);
			break;
		case R.id.recommend_friend:
			 Intent intent = new Intent(this,RecommendFriendsInstallActivity.class);
			 startActivity(intent);
		
			break;
		case R.id.recommend_soft:
			Intent soft = new Intent(this,RecommendSoftActivity.class);
			startActivity(soft);
			break;
			
		case R.id.service_tel:
		
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call, so no call permission is needed.
			Intent tel = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000-000-000"));
			this.startActivity(tel);
			break;
		case R.id.service_post:
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("plain/text");
			// 设置邮件默认地址
			email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "service@flight.example" });
			// 调用系统的邮件系统
			startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			break;
		}
	}

	/**
	 * Reads the UMENG_CHANNEL entry from this app's manifest meta-data so the update request can
	 * tell the server which channel the build belongs to.
	 */
	private String getChannel() {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
		// A missing entry becomes an empty string so the request parameter is never null.
		if (channel == null) {
			channel = "";
		}
		return channel;
	}
}
