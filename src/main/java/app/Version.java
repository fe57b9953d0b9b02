/*
 * Reads the installed package's version name and code from PackageManager, giving "" or 0 if the
 * app's own package is not found.
 */
package app;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/** The installed app's version, from the manifest. */
public class Version {

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// The empty string stands in for an unknown name so callers get no exception.
			return "";
		}
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}
}
