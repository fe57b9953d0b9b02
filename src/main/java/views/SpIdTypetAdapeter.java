package views;

import android.content.Context;

import java.util.Arrays;

/** The kinds of identity document a passenger can check in with. */
public class SpIdTypetAdapeter extends BaseSpinnerAdapter {

	public SpIdTypetAdapeter(Context context) {
		super(Arrays.asList("身份证", "护照", "其他证件"), context);
	}
}
