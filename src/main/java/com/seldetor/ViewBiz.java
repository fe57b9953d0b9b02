package com.seldetor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

/** The pages of the first-run tour of the new functions. */
public class ViewBiz {

	private static final int[] PICTURES = { R.drawable.introduce, R.drawable.introduce1, R.drawable.introduce2 };

	/**
	 * A picture page for each new function, then the last page, whose button (btn_experience)
	 * calls the activity's doClick: the pages are made with the activity as their context.
	 */
	public static List<View> getViews(Activity activity) {
		List<View> views = new ArrayList<View>();
		for (int picture : PICTURES) {
			ImageView page = new ImageView(activity);
			page.setImageResource(picture);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(page);
		}
		views.add(LayoutInflater.from(activity).inflate(R.layout.activity_new_function_last_page, null));
		return views;
	}
}
