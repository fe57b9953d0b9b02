/*
 * Shows seven consecutive months in a vertical scroll view for picking a date, running from the
 * given month to six months later. The first setDate call loads the lunar data into
 * ChineseCalendar.instance, builds one MonthSection per month, and then releases that data. Later
 * calls only reselect a day and scroll. setSelectedDate must run before the first setDate for the
 * build to mark the selection. It must also run before each later call, because the scroll branch
 * reads the stored year, month and day rather than its arguments.
 */
package calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.seldetor.SelectDateActivity;
import com.welrofen.android.R;

import java.io.InputStream;

public class CalendarView extends LinearLayout {

	ScrollView container;
	LinearLayout layout;
	private int selectedYear, selectedMonth, selectedDay;
	private boolean isLoaded;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public CalendarView(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		container = new ScrollView(this.getContext());
		this.addView(container);

		layout = new LinearLayout(this.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		container.addView(layout);

	}

	public void setDate(int year, int month, int day) {
		if (this.isLoaded) {
			int scrollY = 0;
			MonthSection monthSection = null;
			// Adds up the heights of the sections before the one holding the selected month, so
			// scrollY ends at the top of that section.
			for (int i = 0; i <= 6; i++) {
				monthSection = (MonthSection) layout.getChildAt(i);
				if (monthSection.year == this.selectedYear && monthSection.month == this.selectedMonth) {
					monthSection.setSelectedCell(this.selectedMonth, this.selectedDay);
					break;
				} else
					scrollY += monthSection.getActualHeight();
			}
			// 滚动到月份信息的中间

			scrollY += 50+20 + monthSection.getRowOfDay(selectedDay) * MonthSection.getRowHeight()
					- SelectDateActivity.instance.getHeight() / 2;

			container.scrollTo(0, scrollY);
			return;
		}

		InputStream is = this.getResources().openRawResource(R.raw.calendar);
		// 加载日历（前一个日历控件建好后已释放）
		if (ChineseCalendar.instance == null) ChineseCalendar.instance = new ChineseCalendar();
		ChineseCalendar.instance.load(is);

		int endYear = year;
		// Example: month 8 gives endMonth 14, which wraps to 2 of the next year; a day of 31 is
		// then cut to the day count of that month.
		int endMonth = month + 6;
		if (endMonth > 12) {
			endMonth -= 12;
			endYear++;
		}
		int endDay = day;
		if (endDay > Date.getMonthDays(endYear, endMonth))
			endDay = Date.getMonthDays(endYear, endMonth);

		// 创建7个月份的视图，并添加到layout中
		for (int i = 1; i <= 7; i++) {
			MonthSection monthSection = new MonthSection(this.getContext());
			if (year == this.selectedYear && month == this.selectedMonth) {
				monthSection.setSelectedCell(this.selectedMonth, this.selectedDay);
			}

			monthSection.setDate(year, month);
			if (i == 1) {
				// java.util.Date months start at 0, hence the +1; in the first section, cells
				// before today are disabled.
				java.util.Date date = new java.util.Date();
				monthSection.disableCellsBeforeDay(date.getMonth() + 1, date.getDate());
			} else if (i == 7) {
				monthSection.disableCellsAfterDay(endDay);
			}

			layout.addView(monthSection);

			if (month == 12) {
				month = 1;
				year++;
			} else
				month++;
		}

		
		// Each cell reads the lunar text while its section is built in the loop above, so the data
		// can only be dropped once all seven sections exist.
		ChineseCalendar.instance = null;
		
		this.isLoaded = true;
	}

	public void setSelectedDate(int year, int month, int day) {
		this.selectedYear = year;
		this.selectedMonth = month;
		this.selectedDay = day;
	}

}
