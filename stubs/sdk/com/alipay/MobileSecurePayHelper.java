// Stand-in for the Alipay secure-payment SDK (a billing service, not rebuilt): reports the payment
// service as present, so that the app goes on to MobileSecurePayer, which answers unpaid.
package com.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
