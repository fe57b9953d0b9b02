/*
 * Draws one month as a title, a row of seven weekday headers and an absolutely positioned grid of
 * MonthDayCell views, sized to the number of week rows the month spans. setDate runs the layout in
 * order: setHeight counts the rows and sizes the grid, the headers are added, and then buildDays
 * fills every row with cells, graying days from adjoining months. Selection and disabling then
 * work by scanning the built cells and matching on month and day. setSelectedCell may also be
 * called before setDate, in which case it stores the month and day that buildDays then selects.
 */
package calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetor.SelectDateActivity;
import com.welrofen.android.R;

public class MonthSection extends LinearLayout {

	TextView title;
	int month,year;
	AbsoluteLayout container;
	int selectedMonth,selectedDay;
	
	public MonthSection(Context context){
		super(context);
		LayoutInflater mInflater = 
	               (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		mInflater.inflate(R.layout.month_section, this);
		
        title = (TextView)findViewById(R.id.monthTextView);      
        this.container = (AbsoluteLayout) this.findViewById(R.id.containerView);
	}
	
	private int rowCount;
	/**
	 * CalendarView uses this to sum section heights when scrolling; a fixed 70 pixels is added to
	 * the height of the grid rows.
	 */
	public int getActualHeight(){
		return 70 + this.rowCount*getRowHeight();
	}
	
	public void setDate(int year, int month){
		this.year = year;
		this.month = month;
	
		this.setHeight();
	
		title.setText(String.valueOf(year)+ '年'+month+'月');
		
		float dpi = SelectDateActivity.instance.getDpi();
		
		// 添加星期标题
		AbsoluteLayout weekDaysView = (AbsoluteLayout)this.findViewById(R.id.weekDaysView);      
		int columnWidth = (int) (SelectDateActivity.instance.getWidth()/7.0);
		for(int i=0;i<=6;i++){
			WeekDayCell weekDayCell = new WeekDayCell(this.getContext(), null);
			weekDayCell.setWeekDay(i);
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(columnWidth, (int) (30*dpi), 
					columnWidth*i, 0);
			weekDayCell.setLayoutParams(layoutParams);
			weekDaysView.addView(weekDayCell);	
		}
		
		this.buildDays();
	}
	
 
	public static int getRowHeight(){
		return (int) (40*SelectDateActivity.instance.getDpi()); 
	}
	
	
	private void setHeight(){
		// 计算月份页面高度的思路：
		// 1）找到月内天数；
		// 2）从月初一号的星期开始逐日占位，计算最后一天所在的行；
		// 3）设置高度
		
		// 最后一行行号
		int lastRow = 0;
		Date date = new Date();
		date.year = this.year;
		date.month = this.month;
		date.day = 1;
		// Example: for a 31-day month whose 1st is a Saturday (weekDay 6), the count wraps right
		// after day 1 and again after days 8, 15, 22 and 29, so lastRow is 5 and rowCount is 6.
		int weekDay = date.getWeekDay();
		for(int i=1;i<=Date.getMonthDays(this.year, this.month);i++){
			weekDay++;
			if(weekDay == 7){
				weekDay = 0;
				lastRow++;
			}
		}
		
		this.rowCount = lastRow+1;	
	
		int height = (lastRow+1)*getRowHeight();
		LinearLayout.LayoutParams layoutParams = 
			new LinearLayout.LayoutParams(SelectDateActivity.instance.getWidth(), height);
		this.container.setLayoutParams(layoutParams);
	
	}
	
	private void buildDays(){
		
		Date date = new Date();
		date.year = this.year;
		date.month = this.month;
		date.day = 1;
		// Steps back by the weekday of the 1st so the grid starts on the Sunday on or before it,
		// in column 0 of row 0.
		date.substractDays(date.getWeekDay());
		
		int columnWidth = (int)(SelectDateActivity.instance.getWidth()/7.0);
		int rowHeight = (int)(40*SelectDateActivity.instance.getDpi());
		
		int weekDay = 0;
		int row = 0;
		for(int i=1;i<=this.rowCount*7;i++){
			
			// 添加日期
			MonthDayCell dayCell = new MonthDayCell(this.getContext());
			dayCell.row = row;
			
			if(date.month==this.selectedMonth && date.day==this.selectedDay){
				dayCell.select();
			}
			dayCell.setDate(date, weekDay);
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(columnWidth, rowHeight, 
					columnWidth*weekDay, rowHeight*row);
			container.addView(dayCell, layoutParams);
			
			// Cells from the previous or next month fill out the first and last rows and are
			// grayed after being added.
			if(date.month!=this.month)
				dayCell.setIsGrayed(true);
			
			date.addDays(1);
			// 行转换
			weekDay++;	
			if(weekDay==7){
				weekDay = 0;
				row++;
			}		
		}
	}
	
	/**
	 * 设置选中当前日期
	 */
	public void setSelectedCell(int month, int day){
		this.selectedMonth = month;
		this.selectedDay = day;
		for(int i=0;i<=container.getChildCount()-1;i++){
			MonthDayCell dayCell = (MonthDayCell) container.getChildAt(i);
			if(dayCell.month==month&&dayCell.day==day){
				dayCell.select();
			}
		}
	}
	
	/**
	 * 禁用一天前面全部的日期
	 */
	public void disableCellsBeforeDay(int month, int day){
		
		for(int i=0;i<=container.getChildCount()-1;i++){
			MonthDayCell dayCell = (MonthDayCell) container.getChildAt(i);
			// A cell is disabled if its month number is smaller, or if the month is equal and the
			// day is earlier.
			if(dayCell.month<month || (dayCell.month==month&&dayCell.day<day)){
				dayCell.setIsDisabled(true);
			}
		}		
	}
	
	/**
	 * 禁用一天后面全部的日期
	 */
	public void disableCellsAfterDay(int day){
		for(int i=0;i<=container.getChildCount()-1;i++){
			MonthDayCell dayCell = (MonthDayCell) container.getChildAt(i);
			if(dayCell.month>this.month || (dayCell.month==this.month&&dayCell.day>day)){
				dayCell.setIsDisabled(true);
			}
		}		
	}
	
	/**
	 * 获得某一天所在的行，同时增加可视性判断
	 */
	public int getRowOfDay(int day){
		// Grayed cells are skipped so that the same day number in an adjoining month's cell does
		// not match; 0 is returned when no cell matches.
		for(int i=0;i<=container.getChildCount()-1;i++){
			MonthDayCell dayCell = (MonthDayCell) container.getChildAt(i);
			if(dayCell.getIsGrayed()==false&&dayCell.day == day)
				return dayCell.row;
		}
		return 0;
	}
	
}
