/*
 * Converts a size in sp to whole pixels, rounding to nearest.
 */
package app;

import android.content.Context;

public class DensityUtil {

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
