/*
 * Draws a two-state slide switch from three bitmaps: an "on" background, an "off" background and a
 * round knob. setImageRes must run before the view is measured, drawn or touched, because
 * onMeasure, onDraw and onTouchEvent all read the bitmaps' sizes. Touches record the finger's x in
 * currentX. On release, the switch is on if that x is past half the width of the off bitmap, and
 * the listener is told only when the result differs from oldSwitchState, which old() seeds. onDraw
 * then picks the background and places the knob from isSwitchOn, currentX and isSlipping.
 */
package com.seldetor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import models.AllPrice;

public class MyToggle extends View {

	private Bitmap on, off, btn;
	/**
	 * The value is copied from AllPrice.issufe when the instance is created, so later changes to
	 * that field do not reach this view.
	 */
	private boolean isSwitchOn = AllPrice.issufe;
	private boolean isSwitchStateListener, isSlipping;
	private OnSwitchStateListener switchstatelistener;
	/**
	 * A value of 0 means no touch position, and onDraw then draws from isSwitchOn. A touch at
	 * exactly x = 0 is treated the same way.
	 */
	private float currentX = 0;
	private boolean oldSwitchState;

	public MyToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyToggle(Context context) {
		super(context);
	}

	public void setImageRes(int switchOn, int switchOff, int rotundityBtn) {
		on = BitmapFactory.decodeResource(getResources(), switchOn);
		off = BitmapFactory.decodeResource(getResources(), switchOff);
		btn = BitmapFactory.decodeResource(getResources(), rotundityBtn);
	}

	/**
	 * This leaves oldSwitchState unchanged and does not call invalidate, so the new state only
	 * shows on the next redraw.
	 */
	public void setSwitchState(boolean isOn) {
		this.isSwitchOn = isOn;
		currentX = 0;// 背景按状态画，不按上次触摸的位置
	}

	public void setOnSwitchStateListener(OnSwitchStateListener listener) {
		this.switchstatelistener = listener;
		isSwitchStateListener = true;
	}
	/**
	 * Sets the state that ACTION_UP compares against before it calls the listener.
	 */
	public void old(boolean isOn){
	this.oldSwitchState=isOn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			currentX = event.getX();
			isSlipping = true;
			break;
		case MotionEvent.ACTION_UP:
			isSlipping = false;
			
			// Integer division with a strict comparison: if off is 100 px wide, releasing at x =
			// 60 turns the switch on, and releasing at x = 50 turns it off.
			if (currentX > off.getWidth() / 2) {
				isSwitchOn = true;
			} else {
				isSwitchOn = false;
			}
			
			// 此次开关状态与上一次不同.
			if (isSwitchStateListener&&isSwitchOn!=oldSwitchState) {
				switchstatelistener.onSwitch(isSwitchOn);
				oldSwitchState=isSwitchOn;
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:// 父控件拦截了滑动：停在原状态
			isSlipping = false;
			currentX = 0;
			break;
		}
		// invalidate, 及时更新画面.
		invalidate();
		
		// 消费touch事件, 返回true.
		return true;
	}

	// 设置好控件大小(to_bitmap)
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 最后setMeasuredDimension(宽, 高)
		setMeasuredDimension(off.getWidth(), off.getHeight());
	}

	// 绘制View控件
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 声明一个新矩阵Matrix
		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		if (isSwitchOn) {
			// 开状态. 背景.
			canvas.drawBitmap(on, matrix, paint);
		} else {
			// 关状态. 背景.
			canvas.drawBitmap(off, matrix, paint);
		}

		// 按触摸位置重新绘制背景位图(on/off).
		if (currentX > off.getWidth() / 2) {
			canvas.drawBitmap(on, matrix, paint);
		} else if (currentX == 0) {
			if (isSwitchOn) {
				canvas.drawBitmap(on, matrix, paint);
			} else {
				canvas.drawBitmap(off, matrix, paint);
			}
		} else {
			canvas.drawBitmap(off, matrix, paint);
		}

		// 计算滑块的位置
		float left_slip = 0;
		// While dragging, the knob is centred under the finger. With off 100 px and btn 40 px
		// wide, x = 30 gives 30 - 20 = 10, and x = 120 gives 100 - 40 = 60.
		if (isSlipping) {
			if (currentX > off.getWidth()) {
				left_slip = off.getWidth() - btn.getWidth();
			} else {
				left_slip = currentX - btn.getWidth() / 2;
			}
		} else {
			if (isSwitchOn) {
				left_slip = off.getWidth() - btn.getWidth();
			} else {
				left_slip = 0;
			}
		}
		
		// 对滑动条进行异常处理.
		if (left_slip < 0) {
			left_slip = 0;
		} else if (left_slip > off.getWidth() - btn.getWidth()) {
			left_slip = off.getWidth() - btn.getWidth();
		}
		// The knob is drawn 3 px below the top edge.
		canvas.drawBitmap(btn, left_slip, 3, paint);
	}
	
	// 内部接口: 开关状态监听器
	public interface OnSwitchStateListener {
		void onSwitch(boolean isOn);
	}
}
