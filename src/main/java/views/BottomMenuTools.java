/*
 * Starts one animation per menu item on the matching view, for showing or hiding the items. ivs
 * must hold at least as many views as the animation array.
 */
package views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class BottomMenuTools {

	public static void show(Context context, View[] ivs, Animation[] animIn) {
		//将MenuItem弹出
		for(int i=0;i<animIn.length;i++){
			animIn[i].setStartOffset(100L);
			ivs[i].startAnimation(animIn[i]);

		}		
	}

	public static void hide(Context context, View[] ivs, Animation[] animOut) {
		//将MenuItem隐藏
		for(int i=0;i<animOut.length;i++){
			ivs[i].startAnimation(animOut[i]);
		}	
	}
	private static void setAnimationListener(final Animation[] animations,final View[] views,final int i) {
		animations[i].setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {			
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}			
			@Override
			public void onAnimationEnd(Animation animationC) {				
				// Chains the items: when animation i ends, item i+1 starts, up to index 6, so the
				// arrays need seven entries by then. Item i then becomes visible and clickable.
				if(i<6){
					views[i+1].startAnimation(animations[i+1]);
				}
				views[i].setVisibility(View.VISIBLE);
				views[i].setClickable(true);
			}
		});	
	}
}
