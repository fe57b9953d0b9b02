/*
 * A two-choice toggle for one-way versus round trip: it inflates a layout holding two labels and a
 * slider label, and tapping the label that is not currently selected notifies the listener, then
 * slides the slider with a translate animation. isFirstSelected holds the current choice and
 * starts as true; tapping the side already selected does nothing. resetView drives the same
 * transitions from code. SetListener must be called before any switch happens, because both paths
 * call the listener without checking for null.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppContext;

import com.welrofen.android.R;
import com.tencent.mm.sdk.platformtools.Log;

public class OneWayAndBackAndForthView extends LinearLayout implements
		View.OnClickListener {

	private View view;
	private TextView bt ;
	/**
	 * True while the one-way side is selected, false for round trip.
	 */
	private boolean isFirstSelected ;
	private ToggleButtonListener listener;
	private TextView oneWayBtn;
	private TextView backAndForthBtn;
	private int bt_margin_left = 0;
	private int tvByFromToMarginLeft = 0;
	private int oneWayBtnMarginLeft = 0;
	/**
	 * Horizontal slide distance of the slider in pixels, computed once in the constructor and
	 * shared by both animations.
	 */
	private int oneWayBtnLocatinX = 0;
	private int view_margin_left = 0;
	
	
	/**
	 * 从XML布局创建时调用
	 * @param context
	 * @param attrs
	 */
	public OneWayAndBackAndForthView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		isFirstSelected = true;
		//获取本view
		view = android.view.View.inflate(context,
				R.layout.oneway_and_backandforth_view, this);
		//获取单程/往返 滑块
		bt = (TextView) view.findViewById(R.id.oneWay_or_back_btn);
		//获取到textview
		oneWayBtn = (TextView) view.findViewById(R.id.oneWay_txv);
		//获取layoutparams
		LinearLayout.LayoutParams oneWayBtnLayoutParams = (LinearLayout.LayoutParams) oneWayBtn
				.getLayoutParams();
		//获取左边距
		oneWayBtnMarginLeft = oneWayBtnLayoutParams.leftMargin;
		LayoutParams layoutParams = (LayoutParams) bt.getLayoutParams();
		bt_margin_left = layoutParams.leftMargin;
		backAndForthBtn = (TextView) view
				.findViewById(R.id.backAndForth_txv);
		LinearLayout.LayoutParams backAndForthBtnLayoutParams = (LinearLayout.LayoutParams) backAndForthBtn
				.getLayoutParams();
		
		tvByFromToMarginLeft = backAndForthBtnLayoutParams.leftMargin;

		oneWayBtn.setOnClickListener(this);
		backAndForthBtn.setOnClickListener(this);
		// AppContext.metrics must already be set here, because the next statement reads its
		// widthPixels: the distance is half the screen width minus six times the one-way label's
		// left margin, so a 1080 px screen with a 10 px margin gives 540 - 60 = 480 px.
		Log.i("info", "AppContext.metrics:" + AppContext.metrics);
		// 滑块移动的横向距离
		oneWayBtnLocatinX = AppContext.metrics.widthPixels / 2 -oneWayBtnMarginLeft * 6;
		
	}
	
	public boolean getIsFirstSelected() {
		return isFirstSelected;
	}
	
	public void SetListener(ToggleButtonListener listener) {
		this.listener = listener;
	}

	private void clickByOneWay() {
		// 改变当前的显示 btn的文本
		bt.setText("单程");
		// Runs from the shifted position back to offset 0, returning the slider to its starting
		// place.
		Animation anim = getAnimation(oneWayBtnLocatinX, 0, 0, 0);
		bt.startAnimation(anim);
		isFirstSelected = true;
	}

	private void clickByBackAndForth() {
		// 改变当前的显示 btn的文本
		bt.setText("往返");
		// Runs from 0 out to the slide distance, the reverse of the one-way animation.
		Animation anim = getAnimation(0, oneWayBtnLocatinX, 0, 0);
		bt.startAnimation(anim);
		isFirstSelected = false;
	}

	public Animation getAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		Animation anim = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		// fillAfter keeps the slider drawn at its end offset once the 400 ms run finishes; without
		// it the slider would snap back. A TranslateAnimation moves only the drawing, not the
		// layout position.
		anim.setDuration(400);
		anim.setFillAfter(true);
		return anim;
	}

	// override的onClick方法
	@Override
	public void onClick(View v) {
		// 单程
		if (v == oneWayBtn) {
			if (!isFirstSelected) {
				// The listener is told before the slider text and animation change.
				listener.leftButtonClicked();
				clickByOneWay();
			}
		} else {
			// 往返
			if (isFirstSelected) {
				listener.rightButtonClicked();
				clickByBackAndForth();
			}
		}
	}

	
	/**
	 * 允许外界动画设置
	 * @param isOneWay
	 */
	public void resetView(boolean isOneWay){
		// Takes the same steps as a tap, so the listener fires here too, and a request for the
		// side already selected is ignored.
		if(isOneWay){
			if (!isFirstSelected) {
				listener.leftButtonClicked();
				clickByOneWay();
			}
		}else{
			if (isFirstSelected) {
				listener.rightButtonClicked();
				clickByBackAndForth();
			}
		}
	}
}
