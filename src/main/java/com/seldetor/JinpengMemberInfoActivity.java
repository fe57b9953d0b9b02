/*
 * Displays the full member record held by the JPengUser singleton. init binds the ten text views
 * and wires the return button. onResume fills every view from the matching getter each time the
 * screen comes to the front, so changes made to the singleton while the screen was hidden appear
 * on return.
 */
package com.seldetor;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welrofen.android.R;

import models.JPengUser;

public class JinpengMemberInfoActivity extends BaseActivity {
	/**
	 * Assigned in onCreate before init; onResume, which Android calls after onCreate, reads it.
	 */
	static JPengUser userconf;
	TextView u_cardNo;// 账号
	TextView u_grade;// 等级
	TextView u_balance;// 余额
	TextView u_expireDate;// 有效期
	TextView u_airlinePoints;// 航段里程
	TextView u_notAirlinePoints;// 非航段里程
	TextView u_upgradePoints;// 升级里程
	TextView u_upgradeSegments;// 升级航段数
	TextView u_expirePoints;// 清理里程
	TextView u_otherPoints;// 里程调整
	Button return_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jinpeng_memberinfo_activity);
		try {
			userconf = JPengUser.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		init();

	}

	private void init() {
		u_cardNo = (TextView) findViewById(R.id.u_cardNo);
		u_grade = (TextView) findViewById(R.id.u_grade);
		u_balance = (TextView) findViewById(R.id.u_balance);
		u_expireDate = (TextView) findViewById(R.id.u_expireDate);
		u_airlinePoints = (TextView) findViewById(R.id.u_airlinePoints);
		u_notAirlinePoints = (TextView) findViewById(R.id.u_notAirlinePoints);
		u_notAirlinePoints = (TextView) findViewById(R.id.u_notAirlinePoints);
		u_upgradePoints = (TextView) findViewById(R.id.u_upgradePoints);
		u_upgradeSegments = (TextView) findViewById(R.id.u_upgradeSegments);
		u_expirePoints = (TextView) findViewById(R.id.u_expirePoints);
		u_otherPoints = (TextView) findViewById(R.id.u_otherPoints);
		u_otherPoints = (TextView) findViewById(R.id.u_otherPoints);
		return_btn = (Button) findViewById(R.id.return_btn);
		return_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns to the screen below this one in the back stack.
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each view gets the getter of the same name, so a new field needs both a view bound in
		// init and a line here.
		u_cardNo.setText(userconf.getU_cardNo());
		u_grade.setText(userconf.getU_grade());
		u_balance.setText(userconf.getU_balance());
		u_expireDate.setText(userconf.getU_expireDate());
		u_airlinePoints.setText(userconf.getU_airlinePoints());
		u_notAirlinePoints.setText(userconf.getU_notAirlinePoints());
		u_upgradePoints.setText(userconf.getU_upgradePoints());
		u_upgradeSegments.setText(userconf.getU_upgradeSegments());
		u_expirePoints.setText(userconf.getU_expirePoints());
		u_otherPoints.setText(userconf.getU_otherPoints());

	}

}
