/*
 * Builds a fan-out navigation menu of seven image buttons that spring from a point near the bottom
 * centre of the layout into an upper semicircle and collapse back again. init sizes the buttons
 * and the fan radius from the screen width in AppContext.metrics. placeViewsToInitialLocation then
 * stacks every button, hidden, at one origin and wires each one to open its screen. fanOut
 * animates the buttons one after another in two half-steps, chaining through currentIndex, and
 * fanIn pulls them all back together. Both guard on the shared isAnimating flag, so a call made
 * while a run is in progress is ignored.
 */
package views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import app.AppContext;

import com.seldetor.BigScreenActivity;
import com.seldetor.CheckTicketActivity;
import com.seldetor.ChooseAirListActivity;
import com.seldetor.FlightDynamicAttentivedActivity;
import com.seldetor.MoreActivity;
import com.seldetor.PersonalCenterActivity;
import com.seldetor.PromotionListActivity;
import com.welrofen.android.R;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;

public class MenuView extends AbsoluteLayout {
	
	/**
	 * Length in milliseconds of the fan-in; each fan-out half uses DURATION/2, which integer
	 * division makes 37.
	 */
	private static final int DURATION = 75 ;

	private Context mContext = null ;
	private TextView checkInItem = null ;
	private TextView bigScreenItem = null ;
	private TextView flightStatusItem = null ;
	private TextView bookingItem = null ;
	private TextView personalCenterItem = null ;
	private TextView promotionItem = null ;
	private TextView moreItem = null ;
	/**
	 * Buttons in the order they were added; a button's index picks its destination in
	 * placeViewsToInitialLocation and its angle in compueFannedOutPosition.
	 */
	private ArrayList<View> rotateViews = new ArrayList<View>() ;
	/**
	 * Distance in pixels from the origin to a fully fanned button; also used as the origin's y
	 * coordinate.
	 */
	private int FAN_RADIUS ;
	/**
	 * Index of the button whose first fan-out half is running; the animation listeners read it and
	 * advance it from their callbacks.
	 */
	private int currentIndex ;
	private int width , height ;
	/**
	 * Horizontal offset subtracted from the centre to get a button's left edge; in the first four
	 * width bands it is half the button size, which centres the button.
	 */
	private int py ;
	/**
	 * Set while a fan-out or fan-in runs and cleared by the end listener of the last animation;
	 * public so callers can read it.
	 */
	public boolean isAnimating ;

	public MenuView(Context context) {
		super(context);
		mContext = context ;
		init();
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context ;
		init() ;
	}

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context ;
		init() ;
	}

	private void init(){
		checkInItem = new TextView(mContext) ;
		bigScreenItem = new TextView(mContext) ;
		flightStatusItem = new TextView(mContext) ;
		bookingItem = new TextView(mContext) ;
		personalCenterItem = new TextView(mContext) ;
		promotionItem = new TextView(mContext) ;
		moreItem = new TextView(mContext) ;

		// Buttons must be added in this order, because a button's list position chooses both its
		// target screen and its place on the arc.
		checkInItem.setBackgroundResource(R.drawable.zaixianxuanzuo ) ;
		addRotateView(checkInItem);
		
		bigScreenItem.setBackgroundResource(R.drawable.jichangdapingmu) ;
		addRotateView(bigScreenItem);
		
		flightStatusItem.setBackgroundResource(R.drawable.hangbandongtai ) ;
		addRotateView(flightStatusItem);
		
		bookingItem.setBackgroundResource(R.drawable.jipiaoyuding) ;
		addRotateView(bookingItem);
		
		personalCenterItem.setBackgroundResource(R.drawable.gerenzhongxin) ;
		addRotateView(personalCenterItem);
		
		promotionItem.setBackgroundResource(R.drawable.cuxiao	) ;
		addRotateView(promotionItem);
		
		moreItem.setBackgroundResource(R.drawable.gengduo) ;
		addRotateView(moreItem);
		
		

		Log.i("info","屏幕宽度："+AppContext.metrics.widthPixels);
		
		// Picks sizes by screen width; for example a 480-pixel-wide screen falls in the second
		// band, giving a 210-pixel radius and 100x100 buttons.
		if(AppContext.metrics.widthPixels <= 320 ){
			FAN_RADIUS = 140;
			width = 80 ;
			py = 40 ;
		}else if(AppContext.metrics.widthPixels <= 480 ){
			FAN_RADIUS = 210;
			width = 100 ;
			py = 50 ;
		}else if (AppContext.metrics.widthPixels <= 540) {
			FAN_RADIUS = 225;
			width = 100 ;
			py = 50 ;
		}else if (AppContext.metrics.widthPixels <= 720) {
			FAN_RADIUS = 320;
			width = 120 ;
			py = 60 ;
		}else{
			FAN_RADIUS = 350 ;
			width = 150 ;
			py = 70 ;
		}
		height = width ;
		// getWidth() is still 0 here, before layout, so the buttons start at x = -py; fanOut
		// repeats the placement once the view has a width.
		placeViewsToInitialLocation() ;
	}

	private void addRotateView(View view) {
		addView(view);
		rotateViews.add(view);
	}

	private void placeViewsToInitialLocation() {
		Intent it = null ;
		for (int i = 0; i < rotateViews.size(); i++) {
			View view = rotateViews.get(i) ;
			// Every button shares one origin: horizontally centred and FAN_RADIUS pixels down,
			// which leaves room for the arc above it.
			placeView(view,  getWidth()/2 - py, FAN_RADIUS);
			view.setVisibility(View.GONE) ;
			
			// Case numbers follow the add order in init; the intent stays null when the current
			// activity already is that destination, so tapping that button does nothing.
			switch (i) {
			case 0:
				if (AppContext.currentActivity.getClass().getSimpleName().equals("ChooseAirListActivity")) {
					it = null;
				}else {
					it = new Intent(AppContext.currentActivity, ChooseAirListActivity.class) ;
				}
				break;
			case 1:
				if (AppContext.currentActivity.getClass().getSimpleName().equals("BigScreenActivity")) {
					it = null;
				}else {
					it = new Intent(AppContext.currentActivity, BigScreenActivity.class) ;
				}
				break;
			case 2:
				if (AppContext.currentActivity.getClass().getSimpleName().equals("FlightDynamicAttentivedActivity")) {
					it = null;
				}else {
					it = new Intent(AppContext.currentActivity, FlightDynamicAttentivedActivity.class) ;
				}
				break;
			case 3:
				if (AppContext.currentActivity.getClass().getSimpleName().equals("CheckTicketActivity")) {
					it = null;
				}else {
					it = new Intent(AppContext.currentActivity, CheckTicketActivity.class) ;
				}
				break;
			case 4:
				if (AppContext.currentActivity.getClass().getSimpleName().equals("PersonalCenterActivity")) {
					it = null;
				}else {
					it = new Intent(AppContext.currentActivity, PersonalCenterActivity.class) ;
				}
				break;
			case 5:
				if (AppContext.currentActivity.getClass().getSimpleName().equals("PromotionListActivity")) {
					it = null;
				}else {
					it = new Intent(AppContext.currentActivity, PromotionListActivity.class) ;
				}
				break;
			case 6:
				if (AppContext.currentActivity.getClass().getSimpleName().equals("MoreActivity")) {
					it = null;
				}else {
					it = new Intent(AppContext.currentActivity, MoreActivity.class) ;
				}
				break;

			default:
				break;
			}
			// The intent is built now against AppContext.currentActivity, so a change of current
			// activity takes effect only at the next placement.
			viewsSetOnClickListener(view, it);
		}
	}

	private void placeView(View view, double x, double y) {
		android.widget.AbsoluteLayout.LayoutParams params = new LayoutParams(width, height, (int)x, (int)y);//布局属性
		
		view.setLayoutParams(params);
	}
	
	private void viewsSetOnClickListener(View view , final Intent intent){
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the destination and finishes the current activity, so the previous menu
				// screen is not kept in the back stack.
				if (intent != null) {
					AppContext.currentActivity.startActivity(intent) ;
					AppContext.currentActivity.finish() ;
				}
			}
		}) ;
	}

	public void fanOut() {
		if (!isAnimating) {
			isAnimating = true;
			// Starting again from index 0 and re-placing every button resets any positions left by
			// the last fan-out or fan-in.
			currentIndex = 0;
			placeViewsToInitialLocation();
			fanOutFirstHalf();
		}
	}

	private void fanOutFirstHalf() {
		System.out.println("fanOut: " + currentIndex);
		Point p = compueFannedOutPosition(currentIndex, true) ;
		
		// Moves the current button from the origin to the half-radius point in the direction of
		// its final place.
		TranslateAnimation a = new TranslateAnimation(0, p.x, 0, p.y);
		a.setDuration(DURATION/2);
		a.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Fixes the button's layout at the half point, starts its second half, and at once
			// begins the next button's first half. Consecutive buttons therefore overlap in time,
			// and the chain stops after the last index.
			public void onAnimationEnd(Animation arg0) {
				Point p = compueFannedOutPosition(currentIndex, true);
				placeView(rotateViews.get(currentIndex), getWidth()/2-py + p.x, FAN_RADIUS + p.y);
				fanOutSecondHalf(currentIndex);

				if (currentIndex < rotateViews.size() - 1) {
					currentIndex++;
					fanOutFirstHalf();
				}
			}
		});

		rotateViews.get(currentIndex).setVisibility(View.VISIBLE);
		rotateViews.get(currentIndex).startAnimation(a);
	}

	private void fanOutSecondHalf(final int index) {
		Point p = compueFannedOutPosition(index, true);
		
		// The layout already sits at the half point, so translating by the same half offset again
		// carries the button to about the full radius; fillAfter holds it there until the layout
		// is updated below.
		TranslateAnimation a = new TranslateAnimation(0, p.x, 0, p.y);
		a.setDuration(DURATION/2);
		a.setFillAfter(true);
		
		a.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation arg0) {
				// Snaps the button to the exact full-radius position and clears the animation, so
				// the held translation is not added on top of the new layout.
				Point p = compueFannedOutPosition(index, false);
				placeView(rotateViews.get(index), getWidth()/2-py + p.x, FAN_RADIUS + p.y);
				rotateViews.get(index).clearAnimation();
				
				// Only the last button's second half ends the run; it starts last and every half
				// has the same duration.
				if (index == rotateViews.size() - 1) {
					isAnimating = false;
				}
			}
		});
		
		rotateViews.get(index).startAnimation(a);
	}

	private Point compueFannedOutPosition(int index, boolean isHalf) {
		// Spreads n buttons over the upper semicircle in steps of pi/(n+1), with index 0 on the
		// left; with 7 buttons index 0 gets 7pi/8 and index 6 gets pi/8, so the ends of the arc
		// stay empty.
		double angle = ((Math.PI/(rotateViews.size() + 1)) * (rotateViews.size() - index));
		
		Point point = new Point();
		// y is negated because screen y grows downward. Example: radius 210 and index 3 give an
		// angle of pi/2, so x = 0 and y = -210, or -105 when isHalf halves the radius (the integer
		// division happens first).
		point.x = (int) (FAN_RADIUS / (isHalf ? 2 :1) * Math.cos(angle)) ;
		point.y = (int) -(FAN_RADIUS / (isHalf ? 2 :1) * Math.sin(angle));
		
		return point ;
	}

	public void fanIn() {
		// Hidden buttons would not run their animations, so the end listener would never clear isAnimating.
		if (!isAnimating && rotateViews.get(0).getVisibility() == View.VISIBLE) {
			isAnimating = true;
			
			for (int i = 0; i <= rotateViews.size() - 1; i++) {
				Point p = compueFannedOutPosition(i,false);
				// Translates each button by the negative of its full offset, which carries it
				// visually from its fanned layout position back to the origin.
				TranslateAnimation a = new TranslateAnimation(0, -p.x, 0, -p.y);
				a.setDuration(DURATION);
				
				// All buttons share one duration and start together, so a single listener on the
				// first one is enough to end the run and hide every button.
				if (i == 0) {
					a.setAnimationListener(new Animation.AnimationListener() {
						
						public void onAnimationStart(Animation animation) {
						}
						
						public void onAnimationRepeat(Animation animation) {
						}
						
						public void onAnimationEnd(Animation animation) {
							isAnimating = false;
							updateVisibilityOfViews(false);
						}
					});
				}
				
				rotateViews.get(i).startAnimation(a);
			}
		}
	}
	
	public void updateVisibilityOfViews(boolean isVisible) {
		for (int i = 0; i <= rotateViews.size() - 1; i++) {
			rotateViews.get(i).setVisibility(isVisible ? View.VISIBLE :  View.GONE);
		}
	}
	
}
