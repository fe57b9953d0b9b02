/*
 * TableLayout for picking a booking date. The weekday labels run Sunday first, and getDay returns
 * an empty string.
 */
package views;

import android.content.Context;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

//航班预定日历选择
public class DateSelectView extends TableLayout{
	
	String[] weekStr={"日","一","二","三","四","五","六"};
	
	private TableRow[] tblRow;
	private Calendar date ;

	
	public DateSelectView(Context context) {
		super(context);
	
	}
	private void createWeekTextView(Context context){
		// Creates one TextView per weekday label without adding it to a row.
		for(String week : weekStr){
			TextView tx = new TextView(context);
			tx.setText(week);
		}
	}
	private void createCalendarView(List<Calendar> cals){ 
		
	}
	public String getDay(){
		return "";
	}

}
