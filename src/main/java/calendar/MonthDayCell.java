/*
 * One day cell in a month grid, showing the day number above the lunar or festival text looked up
 * in ChineseCalendar.instance, so setDate needs that data loaded. Gray text marks days outside the
 * shown month or disabled days, and the background color marks selection, Saturday and Sunday. A
 * static field tracks the single selected cell across every section. Clicks on cells that are not
 * disabled report the date to SelectDateActivity.instance.
 */
package calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetor.SelectDateActivity;
import com.welrofen.android.R;

public class MonthDayCell extends LinearLayout implements View.OnClickListener {

	private static String[] weekDays = new String[]{"日","一","二","三","四","五","六"};
	
	TextView dayTextView, textTextView;

	//星期几，0为周日
	int weekDay;
	
	boolean isGrayed,isDisabled;
	int day,month,year;
	int row;
	private boolean isSelected;
	/**
	 * Shared by all cells so that select() can clear whichever cell was selected before, even one
	 * in another month section.
	 */
	public static MonthDayCell selectedCell; 
	
	
	public boolean getIsDisabled(){
		return this.isDisabled;
	}
	public void setIsDisabled(boolean value){
		this.isDisabled = value;
		updateTextColor();
	}

	public boolean getIsGrayed(){
		return this.isGrayed;
	}
	
	public void setIsGrayed(boolean value){
		this.isGrayed = value;
		updateTextColor();
	}
	
	
	private void updateTextColor(){
		if(this.isGrayed || this.isDisabled){
			this.dayTextView.setTextColor(Color.LTGRAY);
			this.textTextView.setTextColor(Color.LTGRAY);
		}
		else{
			this.dayTextView.setTextColor(Color.BLACK);
			this.textTextView.setTextColor(Color.BLACK);		
		}
	}
	
	public MonthDayCell(Context context) {
		super(context);
		LayoutInflater mInflater = 
	               (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		mInflater.inflate(R.layout.month_day_cell, this);
		
        dayTextView = (TextView)findViewById(R.id.dayTextView);      
        textTextView = (TextView)findViewById(R.id.textTextView);  
        
        this.setOnClickListener(this);
	}

	public void setDate(Date date, int weekDay){
		dayTextView.setText(String.valueOf(date.day));
		// The key parts are not zero-padded, so month 3 and day 7 give a key ending in -3-7.
		String key = date.year+"-"+date.month+"-"+date.day;
		textTextView.setText(ChineseCalendar.instance.findFestivalOrDay(key));	
	
		this.year = date.year;
		this.month = date.month;
		this.day = date.day;
		this.weekDay = weekDay;
		this.updateBackground();
	}
	
	
	public void updateBackground(){
		// Selection takes priority over the weekend colors; weekDay 6 is Saturday and weekDay 0 is
		// Sunday.
		if(this.isSelected){
			this.dayTextView.setBackgroundColor(Color.argb(255, 255, 0, 0));
			this.textTextView.setBackgroundColor(Color.argb(255, 255, 0, 0));
		}
		else if(weekDay==6){
			this.dayTextView.setBackgroundColor(Color.argb(255, 230, 255, 255));
			this.textTextView.setBackgroundColor(Color.argb(255, 230, 255, 255));
		}
		else if(weekDay==0){
			this.dayTextView.setBackgroundColor(Color.argb(255, 255, 230, 255));
			this.textTextView.setBackgroundColor(Color.argb(255, 255, 230, 255));		
		}
		else{
			this.dayTextView.setBackgroundColor(Color.WHITE);
			this.textTextView.setBackgroundColor(Color.WHITE);		
		}
	
	}
	
	@Override
	public void onClick(View view) {
		// Grayed cells from neighbouring months are not blocked here; only the disabled flag stops
		// the click.
		if(this.isDisabled == false){
			SelectDateActivity.instance.OnSelectDate(year, month, day);
    	}
    	   	
	}
	
	
	public void select(){
		if(MonthDayCell.selectedCell!=null){
			MonthDayCell.selectedCell.deselect();
		}
		MonthDayCell.selectedCell = this;
		this.isSelected = true;
		this.updateBackground();
	}

	public void deselect(){
		this.isSelected = false;
		this.updateBackground();
	}
	
	
	
}
