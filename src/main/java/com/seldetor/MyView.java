/*
 * Inflates a layout with three option labels and one highlight label, then stores the views in
 * static fields so the static click methods can move the highlight without an instance. The
 * constructor must run before any static method, and each new instance replaces the shared
 * references. clicktran and clicktaxi set the highlight's leftMargin to the total width of the
 * labels before the chosen one. They then play a 200 ms translate animation that starts at the old
 * position, so the label appears to slide across.
 */
package com.seldetor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrofen.android.R;

public class MyView extends LinearLayout {

	private LinearLayout three_btn_super;
	private static View view;
	private static TextView airport_bus, airport_subway, airport_taix,
			public_btn;
	private static LinearLayout.LayoutParams params;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 加载布局
		view = View.inflate(context, R.layout.myview, this);

		airport_bus = (TextView) view.findViewById(R.id.airport_bus);
		airport_subway = (TextView) view.findViewById(R.id.airport_subway);
		airport_taix = (TextView) view.findViewById(R.id.airport_taxi);
		public_btn = (TextView) view.findViewById(R.id.public_btn);
		bt = public_btn;
		tv_bus = airport_bus;
		tv_tran = airport_subway;
		tv_taxi = airport_taix;

		three_btn_super = (LinearLayout) view
				.findViewById(R.id.three_btn_super);
		params = three_btn_super.generateLayoutParams(attrs);

	}

	private void startAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				fromXDelta, toXDelta, fromYDelta, toYDelta);
		translateAnimation.setDuration(200);

		// 表示View在执行完translateAnimation后保持位置,但是位置实际上没有发生改变;状态是不一样的
		translateAnimation.setFillAfter(true);

		// 开启动画
		public_btn.startAnimation(translateAnimation);

	}

	public static void clickbus() {

		// Only the text changes here; the highlight's margins and position stay as they were.
		LayoutParams layoutParams = (LayoutParams) public_btn.getLayoutParams();
		
		public_btn.setText("机场大巴");
		int fromx = layoutParams.leftMargin;
		
	}

	/**
	 * Returns an animation without starting it. Fill-after keeps the last frame on screen, while
	 * the real position comes from the layout params that the caller sets.
	 */
	public static Animation getAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				fromXDelta, toXDelta, fromYDelta, toYDelta);
		translateAnimation.setDuration(200);

		// 表示View在执行完translateAnimation后保持位置,但是位置实际上没有发生改变;状态是不一样的
		translateAnimation.setFillAfter(true);
		return translateAnimation;
	}

	/**
	 * The constructor points bt, tv_bus, tv_tran and tv_taxi at its views, which clicktran and
	 * clicktaxi use.
	 */
	private static TextView bt;
	/**
	 * These are shared scratch values, overwritten on every click.
	 */
	static int width;
	static int fromX, toX, marginLeft, marginTop;
	private static TextView tv_tran, tv_taxi, tv_bus;
	private static LinearLayout ll_tv;

	public static void clicktran() {

		LayoutParams layoutParams = (LayoutParams) bt.getLayoutParams();
		width = tv_bus.getWidth();
		fromX = layoutParams.leftMargin;
		layoutParams.leftMargin = width;
		bt.setLayoutParams(layoutParams);

		bt.setText("机场快轨");
		// The offset is relative to the new margin. For example, from margin 0 with a 120 px bus
		// label, the margin becomes 120 and the animation runs from -120 to 0, sliding the label
		// right from where it was.
		Animation animation = getAnimation(fromX - width, 0, 0, 0);

		bt.startAnimation(animation);
	}

	public static void clicktaxi() {

		LayoutParams layoutParams = (LayoutParams) bt.getLayoutParams();

		// The taxi slot follows both other labels: with widths 120 and 150, the margin becomes
		// 270.
		width = tv_bus.getWidth() + tv_tran.getWidth();
		fromX = layoutParams.leftMargin;
		layoutParams.leftMargin = width;
		bt.setLayoutParams(layoutParams);

		bt.setText("出租车");
		Animation animation = getAnimation(fromX - width, 0, 0, 0);

		bt.startAnimation(animation);
		
	}
}
