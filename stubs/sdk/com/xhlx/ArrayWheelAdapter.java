// Part of a small stand-in for the xhlx wheel picker (not served by any registry): the items of an array.
package com.xhlx;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, 0, 0);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
