// Part of a small stand-in for the xhlx wheel picker (not served by any registry).
package com.xhlx;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
