// A small stand-in for the xhlx wheel picker (not served by any registry): a column that shows the
// adapter's items around the current one, the current one marked; tapping an item makes it current
// and fires the scrolling and changed listeners as a turn of the wheel does.
package com.xhlx;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Rebuilds every row through the adapter on each change, showing up to visibleItems rows starting
 * half that count before the current one; setCurrentItem clamps the index into range, ignores a
 * missing or empty adapter, and tells changed listeners only when the index moves.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int first = Math.max(0, currentItem - visibleItems / 2);
		int last = Math.min(adapter.getItemsCount(), first + visibleItems);
		for (int i = first; i < last; i++) {
			final int index = i;
			View item = adapter.getItem(i, null, this);
			item.setBackgroundColor(i == currentItem ? Color.rgb(200, 220, 255) : Color.TRANSPARENT);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(WheelView.this);
					}
					setCurrentItem(index);
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(WheelView.this);
					}
				}
			});
			addView(item);
		}
	}
}
