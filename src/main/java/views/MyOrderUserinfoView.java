package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The passengers of an order, one row each from the adapter, one under another: a list that
 * does not scroll by itself, for a screen that scrolls as a whole.
 */
public class MyOrderUserinfoView extends LinearLayout {

	public MyOrderUserinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
