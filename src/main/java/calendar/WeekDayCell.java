package calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrofen.android.R;

/**
 * One cell of a month's week-day header: the name of the day, Saturday and Sunday tinted as in
 * the grid below.
 */
public class WeekDayCell extends LinearLayout {

	private static String[] weekDays = new String[]{"日","一","二","三","四","五","六"};

	TextView textView;

	public WeekDayCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater =
	               (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.week_day_cell, this);
		textView = (TextView)findViewById(R.id.textView);
	}

	/** 0 for Sunday to 6 for Saturday. */
	public void setWeekDay(int weekDay){
		textView.setText(weekDays[weekDay]);
		if(weekDay == 6)
			textView.setBackgroundColor(Color.argb(255, 230, 255, 255));
		else if(weekDay == 0)
			textView.setBackgroundColor(Color.argb(255, 255, 230, 255));
	}
}
