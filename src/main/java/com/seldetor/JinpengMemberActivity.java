/*
 * Shows the logged-in member's card number, name and balance from the JPengUser singleton, and
 * handles taps on its rows and buttons through a single onClick.
 */
package com.seldetor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import models.JPengUser;

public class JinpengMemberActivity extends BaseActivity implements
		View.OnClickListener {
	static JPengUser userconf;
	Button teltojinpeng;
	Button exit;
	TextView u_name;
	TextView u_number;
	TextView u_distance;
	private RelativeLayout mminfoquery;
	private RelativeLayout xiangxi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jinpeng_member_activity);
		try {
			userconf = JPengUser.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		init();
	}



	private void init() {
		xiangxi = (RelativeLayout) findViewById(R.id.xiangxi);
		mminfoquery = (RelativeLayout) findViewById(R.id.mminfoquery);
		teltojinpeng = (Button) findViewById(R.id.teltojinpeng);
		mminfoquery.setOnClickListener(this);
		xiangxi.setOnClickListener(this);
		teltojinpeng.setOnClickListener(this);
		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(this);
		u_number = (TextView) findViewById(R.id.u_number);
		u_name = (TextView) findViewById(R.id.u_name);
		u_distance = (TextView) findViewById(R.id.u_distance);
		// These are read once at creation, so the labels show what the singleton held then and are
		// not refreshed when the screen returns.
		u_number.setText(userconf.getU_cardNo());
		u_name.setText(userconf.getU_name());
		u_distance.setText(userconf.getU_balance());
	}

	@Override
	public void onClick(View v) {
		// xiangxi is registered with this listener but has no case, so its taps fall to default
		// and do nothing.
		switch (v.getId()) {
		case R.id.mminfoquery:
			Intent intent = new Intent(JinpengMemberActivity.this,
					JinpengMemberInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.teltojinpeng:

			// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
			// CALL_PHONE permission.
			Intent toIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ "5550100"));
			startActivity(toIntent);
			break;
		case R.id.exit:
			// This closes only this screen, so the activity below it in the back stack comes back.
			finish();
			break;
		default:
			break;
		}

	}

}
