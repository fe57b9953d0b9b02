// Stand-in for the Umpay credit-card payment screen (a billing service, not rebuilt): every payment
// ends unpaid. It closes at once with RESULT_CANCELED, as the real screen does when the user leaves.
package com.umpay.creditcard.android;

import android.app.Activity;
import android.os.Bundle;

public class UmpayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
