/*
 * Shows the fill_order_activity layout and holds no state, listeners or logic of its own.
 */
package com.seldetor;

import android.app.Activity;
import android.os.Bundle;

import com.welrofen.android.R;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_order_activity);
	}

}
