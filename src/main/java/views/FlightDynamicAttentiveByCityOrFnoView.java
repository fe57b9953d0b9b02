/*
 * Slides the highlight label bt sideways between two choices, by departure and arrival places or
 * by flight number, and changes its text to match. The constructor inflates the layout and stores
 * its child views and margins in static fields, so the static click methods act on whichever
 * instance was built last. clickByFno works out the slide distance once from the measured widths.
 * clickByFromTo plays the same slide in reverse, back to the start.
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

public class FlightDynamicAttentiveByCityOrFnoView extends LinearLayout
{

	/**
	 * Static, so each new instance replaces the views that the static methods below touch.
	 */
	private static TextView bt, tvByFromTo, tvByFno;
	private static int bt_margin_left = 0, tvByFromToMarginLeft = 0;
	private static View view, rel;
	/**
	 * Slide distance for bt. Each new view sets it back to 0; the view's first clickByFno
	 * computes it from its own widths, and later clicks reuse it.
	 */
	static int x = 0;
	private static boolean flag = false;

	public FlightDynamicAttentiveByCityOrFnoView(Context context,
			AttributeSet attrs)
	{
		super(context, attrs);
		view = View.inflate(context,
				R.layout.flight_dynamic_add_attention_by_city_or_fno_view, this);
		rel = view.findViewById(R.id.rel);
		bt = (TextView) view.findViewById(R.id.bt);
		tvByFromTo = (TextView) view
				.findViewById(R.id.flight_dynamic_add_attention_ByFromToOrFno_byFromTo);
		tvByFno = (TextView) view
				.findViewById(R.id.flight_dynamic_add_attention_ByFromToOrFno_byFno);
		LinearLayout.LayoutParams layoutParams = (LayoutParams) bt
				.getLayoutParams();
		// Both left margins are read once from the inflated layout params; only the text view's
		// margin is used when computing x.
		bt_margin_left = layoutParams.leftMargin;
		LinearLayout.LayoutParams tvByFromToLayoutParams = (LayoutParams) tvByFromTo
				.getLayoutParams();
		tvByFromToMarginLeft = tvByFromToLayoutParams.leftMargin;
		x = 0;
		ViewTreeObserver vto = rel.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removing itself first makes the listener run just once, on the first layout
				// pass, where it only logs rel's width.
				rel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Log.i("info", "view的宽度：" + rel.getWidth() + "-"
						+ rel.getMeasuredWidth());
			}
		});
	}

	public static void clickByFromTo()
	{
		bt.setText("按起降地");
		Log.i("info", "tvByFromTo.getWidth():" + tvByFromTo.getWidth());
		// Starts at offset x and ends at 0, so bt slides back to its laid-out place; while x is
		// still 0 nothing visibly moves.
		Animation animation = getAnimation(x, 0, 0, 0);
		bt.startAnimation(animation);
		flag = !flag;
	}

	public static void clickByFno()
	{
		flag = true;
		Log.i("info", "点击了按航班号：flag=" + flag);
		if (x == 0)
		{
			// Needs rel and tvByFno already laid out. Example: rel 400 px wide, margin 20 and
			// tvByFno 100 px wide give x = 400 - 40 - 100 = 260.
			x = rel.getWidth() - tvByFromToMarginLeft * 2
					- tvByFno.getWidth();
			Log.i("info", "x:" + x);
		}
		bt.setText("按航班号");
		Animation animation = getAnimation(0, x, 0, 0);
		bt.startAnimation(animation);
		flag = !flag;
	}

	public static Animation getAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta)
	{
		TranslateAnimation animation = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		animation.setDuration(300);
		// Keeps bt drawn at its end offset after the 300 ms slide; a view animation moves only the
		// drawing, not the layout position.
		animation.setFillAfter(true);
		return animation;
	}

}
