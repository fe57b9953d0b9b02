/*
 * Custom tab strip for airport transport: a highlighted text block slides horizontally beneath
 * three page labels to mark the chosen option. All of its state is static, so the static click
 * methods act on the views of the most recently constructed instance, and one instance must exist
 * before they are called. Each click works out slot offsets from the container's current width,
 * relabels the block and runs a translate animation built by getAnimation.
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

public class AirportTransportView extends LinearLayout{

	private static View view;
	private static View rel;
	private static TextView bt;
	private static TextView page1,page2,page3;
	private static int bt_margin_left=0;//滑动块的leftMargin
	private static int tvByFromToMarginLeft=0;//from和to的左边距
	private static boolean flag=false;
	static int x=0;				//x轴移动大小
	
	public AirportTransportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view =View.inflate(context, R.layout.my_airporttransport_view,this );
		rel =view.findViewById(R.id.rel);
		bt = (TextView) view.findViewById(R.id.bt);
		page1 =(TextView) view.findViewById(R.id.page1);
		page2 =(TextView) view.findViewById(R.id.page2);
		page3 =(TextView) view.findViewById(R.id.page3);
		LayoutParams layoutParams =(LayoutParams) bt.getLayoutParams();
		bt_margin_left=layoutParams.leftMargin;//Item点中的蓝色块左边距
		
		LayoutParams tvByFromToLayoutParams =(LayoutParams) page1.getLayoutParams();
		tvByFromToMarginLeft=tvByFromToLayoutParams.leftMargin;//from和to的左边距
		
		// The listener removes itself after the first layout pass and only logs the width. Offsets
		// are read at click time because getWidth is 0 before layout.
		ViewTreeObserver vto = rel.getViewTreeObserver();
		vto .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		     @Override
		     public void onGlobalLayout() {
		    		rel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        
		    	Log.i("info", "view的宽度："+rel.getWidth()+"-"+rel.getMeasuredWidth());
		     }
		});
		
	}	
	/**
	 * Slides back to slot one from x, which is the offset last stored by clickPage2 or clickPage3.
	 */
	public static void clickPage1(){
		bt.setText("机场大巴");
		Animation animation=getAnimation(x, 0, 0, 0);
		bt.startAnimation(animation);
	}
	
	public static void clickPage2(){
		// Example: a 330 px container with 15 px margins gives Btn_length = (330 - 30) / 3 = 100,
		// and x = 300 - 200 = 100.
		int Btn_length = (rel.getWidth()-tvByFromToMarginLeft*2)/3;
		
		x=rel.getWidth()-tvByFromToMarginLeft*2-Btn_length*2;
		Log.i("info", "x:"+x);
		bt.setText("机场快轨");
		Animation animation =getAnimation(0, x, 0, 0);
		bt.startAnimation(animation);
	}
	
	//page1--》page2  page1--》page3  page2--》page1...之类移动
	public static void clickPage(int pageID,int preID){ 
		int FromX=0;
		int ToX=0;
		int Btn_length = (rel.getWidth()-tvByFromToMarginLeft*2)/3;
		// preID sets the start offset and pageID sets the end offset. With the numbers above, page
		// 3 is at 300 - 100 = 200. An unknown ID gives offset 0, and an unknown pageID keeps the
		// old text.
		switch (preID) {
		case 1:
			FromX=0;
			
			break;
		case 2:
			FromX=rel.getWidth()-tvByFromToMarginLeft*2-Btn_length*2;
			
			break;
		case 3:
			FromX=rel.getWidth()-tvByFromToMarginLeft*2-Btn_length	;				
			break;
		default:
			break;
		}
		switch (pageID) {
		case 1:
			ToX=0;
			bt.setText("机场大巴");
			break;
		case 2:
			bt.setText("机场快轨");
			ToX=rel.getWidth()-tvByFromToMarginLeft*2-Btn_length*2;
			break;
		case 3:
			bt.setText("出租车");
			ToX=rel.getWidth()-tvByFromToMarginLeft*2-Btn_length;
			break;

		default:
			break;
		}
		Animation animation =getAnimation(FromX, ToX, 0, 0);
		bt.startAnimation(animation);
	}
	public static void clickPage3(int preID,int NetID){
		int Btn_length = (rel.getWidth()-tvByFromToMarginLeft*2)/3;
		
		x=rel.getWidth()-tvByFromToMarginLeft*2-Btn_length;
		Log.i("info", "x:"+x);
		bt.setText("出租车");
		Animation animation =getAnimation(0, x, 0, 0);
		bt.startAnimation(animation);
	}
	public static Animation getAnimation(float fromXDelta,float toXDelta,float fromYDelta,float toYDelta){
		TranslateAnimation animation=new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta );
		animation.setDuration(300L);//设置动画持续时间
		// The block stays drawn at its end offset while its layout position does not move, so each
		// animation passes its start offset explicitly.
		animation.setFillAfter(true);
		return animation;
	}

}
