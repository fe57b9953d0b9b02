/*
 * Shows the profile cached in ApplicationContext.personalCenterData, so that field must be set by
 * the personal center's profile reply before this screen opens. Accounts flagged isThirdLogin get
 * the password row's text hidden and no click listener; other accounts open the password screen
 * from that row. The edit button opens the editor and finishes this screen, and the editor starts
 * a fresh copy after saving, so the updated values are read again.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ApplicationContext;

import com.welrofen.android.R;

public class PersonalDataActivity extends BaseActivity {

	private RelativeLayout motifyPsw;
	private TextView motifyText;

	private TextView useName;
	private TextView name;
	private TextView sex;
	private TextView address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.personal_data_activity);

		init();
	}

	private void init() {
		motifyPsw = (RelativeLayout) findViewById(R.id.motify_password);
		motifyText = (TextView) findViewById(R.id.motify_text);
		boolean isThirdLogin = getSharedPreferences("login",
				MODE_PRIVATE).getBoolean("isThirdLogin", false);
		if (isThirdLogin) {
			// Only the text is hidden; the row itself stays and, with no listener, does nothing
			// when tapped.
			motifyText.setVisibility(View.GONE);
		} else {
			motifyPsw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalDataActivity.this,
							MotifyPasswordActivity.class);
					startActivity(intent);
				}
			});
		}

		useName = (TextView) findViewById(R.id.login_name);
		name = (TextView) findViewById(R.id.name_show);
		sex = (TextView) findViewById(R.id.sex_show);
		address = (TextView) findViewById(R.id.address_show);

		Button edit = (Button) findViewById(R.id.edit);

		// Values are shown as stored, so sex appears as whatever text the server returned.
		useName.setText(ApplicationContext.personalCenterData.code);
		name.setText(ApplicationContext.personalCenterData.name);
		sex.setText(ApplicationContext.personalCenterData.sex);
		address.setText(ApplicationContext.personalCenterData.addr);

		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalDataActivity.this,
						PersonalDataEditActivity.class);
				startActivity(intent);
				PersonalDataActivity.this.finish();
			}
		});
	}
}
