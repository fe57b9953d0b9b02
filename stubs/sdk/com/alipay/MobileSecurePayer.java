// Stand-in for the Alipay secure-payment SDK (a billing service, not rebuilt): every payment ends
// unpaid. It accepts the order and reports back, on the caller's handler, the status the real service
// gives when the user leaves the payment (6001), never success (9000).
package com.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	public static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		callback.sendMessage(callback.obtainMessage(what, UNPAID));
		return true;
	}
}
