/*
 * Builds the same sliding-indicator tab strip as MyCourtesyCardView, but on the myorder_view
 * layout with its own labels for the three order tabs. Every view reference and margin is static
 * and replaced by each constructor call, so the static click methods drive the last instance
 * created. Offsets are computed from rel's current width and mean something only after layout.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrofen.android.R;

public class MyOrder_View extends LinearLayout{

	private static View view;
	private static TextView bt;
	private static View rel;
	private static TextView page1,page2,page3;
	private static int bt_margin_left = 0;
	private static int tvByFromToMarginLeft = 0;
	/**
	 * Indicator offset stored by clickPage2 and clickPage3; clickPage1 slides back from it to 0,
	 * and clickPage does not update it.
	 */
	static int x = 0;
	
	public MyOrder_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = View.inflate(context, R.layout.myorder_view, this);
		rel = view.findViewById(R.id.rel);
		bt = (TextView) view.findViewById(R.id.bt);
		page1 = (TextView)view.findViewById(R.id.page1);
		page2 = (TextView)view.findViewById(R.id.page2);
		page3 = (TextView)view.findViewById(R.id.page3);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bt.getLayoutParams();
		bt_margin_left = layoutParams.leftMargin;
		
		LinearLayout.LayoutParams tvByFromToLayoutParams = (LinearLayout.LayoutParams) page1.getLayoutParams();
		tvByFromToMarginLeft = tvByFromToLayoutParams.leftMargin;
		ViewTreeObserver vto = rel .getViewTreeObserver();
		// One-shot listener that unregisters itself on the first layout pass and only logs rel's
		// width.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		    	rel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    	Log.i("info", "view的宽度："+rel.getWidth()+"-"+rel.getMeasuredWidth());
		    	}
		});
	}

	public static void clickPage1(){
		bt.setText("未支付");
		Animation animation = getAnimation(x, 0, 0, 0);
		bt.startAnimation(animation);
	}
	
	public static void clickPage2(){
		
		// The tab length is a third of rel's width less both margins; the second tab's offset is
		// the width left after two tab lengths, roughly one tab length from the start.
		int Btn_length = (rel.getWidth()-tvByFromToMarginLeft*2)/3;
		x = rel.getWidth()-tvByFromToMarginLeft*2 - Btn_length*2;
		Log.i("info", "x:"+x);
		bt.setText("待出行");
		Animation animation = getAnimation(0, x, 0, 0);
		bt.startAnimation(animation);
	}
	
	public static void clickPage(int pageID,int preID){
		int FromX = 0 ;
		int ToX = 0;
		int Btn_length = (rel.getWidth()-tvByFromToMarginLeft*2)/3;
		// FromX is the previous tab's offset and ToX the new one's, so going from tab 3 to tab 1
		// animates from the third-tab offset back to 0; unknown ids map to 0.
		switch (preID) {
		case 1:
			FromX = 0;
			break;
		case 2:
			FromX = rel.getWidth()-tvByFromToMarginLeft*2 - Btn_length*2;
			break;
		case 3:
			FromX = rel.getWidth()-tvByFromToMarginLeft*2 - Btn_length;
			break;
		default:
			break;
		}
		
		switch (pageID) {
		case 1:
			ToX = 0;
			bt.setText("未支付");
			break;
		case 2:
			bt.setText("待出行");
			ToX = rel.getWidth()-tvByFromToMarginLeft*2 - Btn_length*2;
			break;
		case 3:
			bt.setText("全部");
			ToX = rel.getWidth()-tvByFromToMarginLeft*2 - Btn_length;
			break;
		default:
			break;
		}
		Animation animation = getAnimation(FromX, ToX,  0,  0);
		bt.startAnimation(animation);
	}
	/**
	 * Sets x to the third tab's offset before animating from 0 to it, so clickPage1 can later
	 * slide back from there.
	 */
	public static void clickPage3(int preID,int NetID){
		int Btn_length = (rel.getWidth()-tvByFromToMarginLeft*2)/3;
		x = rel.getWidth()-tvByFromToMarginLeft*2 - Btn_length;
		Log.i("info", "x:"+x);
		bt.setText("全部");
		Animation animation = getAnimation(0, x, 0, 0);
		bt.startAnimation(animation);
	}
	
	public static Animation getAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta){
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		animation.setDuration(300);
		animation.setFillAfter(true);//动画后停留在移动结束后的位置
		return animation;
	}
	

	

}
