// Part of a small stand-in for the xhlx wheel picker (not served by any registry): makes one row
// view an item, from the given layout and text view, or a plain TextView.
package com.xhlx;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	protected Context context;
	private int itemResourceId;
	private int itemTextResourceId;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			view = itemResourceId == 0 ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView text = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		text.setTextSize(textSize);
		text.setGravity(Gravity.CENTER);
		return view;
	}
}
