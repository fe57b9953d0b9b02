// Part of a small stand-in for the xhlx wheel picker (not served by any registry).
package com.xhlx;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
