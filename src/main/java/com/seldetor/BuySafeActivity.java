/*
 * Lets the user switch insurance on or off. The starting state comes from AllPrice.issufe, and
 * ll_sufe is shown or hidden to match. The toggle keeps statetype at 11 when on and 22 when off.
 * The confirm button sends that code once through the static handler and then closes the screen
 * with pop().
 */
package com.seldetor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import models.AllPrice;

public class BuySafeActivity extends BaseActivity {
	Button button;
	LinearLayout ll_sufe;
	TextView title_onli;
	/**
	 * This field is static and never set to a non-null value in this class, so the result only
	 * reaches a Handler that was assigned from outside.
	 */
	public static Handler handler;
	private MyToggle toggle;
	/**
	 * Message code sent on confirm: 11 means insurance is on, 22 means it is off. It always
	 * mirrors ll_sufe's visibility.
	 */
	int statetype=11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buysafe);
		button = (Button) findViewById(R.id.bt_safe_true);
		ll_sufe = (LinearLayout) findViewById(R.id.ll_sufe);
		title_onli = (TextView) findViewById(R.id.title_onli);
		title_onli.setText("购买保险");
		toggle = (MyToggle) findViewById(R.id.toggle);
		if (AllPrice.issufe) {
			ll_sufe.setVisibility(View.VISIBLE);
			statetype=11;
		} else {
			// INVISIBLE hides the options but keeps their layout space, so the button does not
			// shift position.
			ll_sufe.setVisibility(View.INVISIBLE);
			statetype=22;
		}
		toggle.setImageRes(R.drawable.switch_on, R.drawable.switch_off,
				R.drawable.rotundity_btn);
		toggle.setSwitchState(AllPrice.issufe);
		toggle.old(AllPrice.issufe);
		toggle.setOnSwitchStateListener(new MyToggle.OnSwitchStateListener() {
			
			@Override
			public void onSwitch(boolean state) {
				if (state) {
					ll_sufe.setVisibility(View.VISIBLE);
					statetype=11;
				} else {
					ll_sufe.setVisibility(View.INVISIBLE);
					statetype=22;
				}
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (handler != null) {// 连点时已置空
					handler.sendEmptyMessage(statetype);
				}
				// Clearing the static handler makes later taps send nothing, even if pop() has not
				// yet closed the screen.
				handler=null;
				pop();
			}
		});

	}

}
