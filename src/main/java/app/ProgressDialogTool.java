package app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one waiting box of the app. isShowing is true while it is shown; a reply that comes after the
 * user cancelled the box (HttpUtils.getStringWhileWaiting) is dropped.
 */
public class ProgressDialogTool {

	public static boolean isShowing;
	private static ProgressDialog dialog;

	public static void show(Context context, String message) {
		cancel();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				isShowing = false;
			}
		});
		isShowing = true;
		dialog.show();
	}

	public static void cancel() {
		isShowing = false;
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the screen that showed it has gone
			}
			dialog = null;
		}
	}
}
