package app;

import android.app.Activity;
import android.content.Intent;

/** Shares a text to WeChat through Android's share sheet. */
public class Share2Weixin {

	private final Activity activity;

	public Share2Weixin(Activity activity) {
		this.activity = activity;
	}

	public void share(String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, "分享到微信"));
	}
}
