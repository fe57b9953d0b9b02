/*
 * Hosts a calendar view for picking a date and hands the result back through static fields. The
 * caller sets selectedDate and dateSelectionHandler before starting this screen. OnSelectDate
 * stores the new date, signals the handler once and closes the screen. The CalendarView lives in a
 * static field and is reused across openings, so it is detached from any old parent on creation
 * and removed from the container on close.
 */
package com.seldetor;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import calendar.CalendarView;
import calendar.Date;

import com.welrofen.android.R;

public class SelectDateActivity extends BaseActivity {
    /**
     * Set in onCreate so other code can reach the screen currently showing.
     */
    public static SelectDateActivity instance;
    static CalendarView calendar;//日历控件
    public static Date selectedDate;
    public static Handler dateSelectionHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_date_activity);
        instance=this;
        // The calendar is built only on the first opening and reused afterwards.
        if(calendar==null)
        {
            calendar=new CalendarView(this);//初始化日历对象
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.calendarContainer);
        // A view can have only one parent, so addView would throw if the reused calendar were
        // still attached elsewhere.
        if (calendar.getParent() != null) {// 上一个页面没有移除日历（如重建）
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar);//加入日历控件到当前页面中
        // selectedDate must be non-null before launch, because it is read here without a check.
        calendar.setSelectedDate(selectedDate.year, selectedDate.month, selectedDate.day);
        java.util.Date now = new java.util.Date(System.currentTimeMillis());
        // java.util.Date counts years from 1900 and months from zero. Adding 1900 and 1 gives a
        // full year and a month from 1 to 12; for example, getMonth 0 becomes month 1.
        calendar.setDate(1900 + now.getYear(), now.getMonth() + 1, now.getDate());
        findViewById(R.id.queryhistory).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title_text)).setText("日期选择");
    }

    public float getDpi(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.density;
    }

    public int getWidth(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getHeight(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    public void OnSelectDate(int year,int month,int day){
        selectedDate=new Date(year,month,day);
        dateSelectionHandler.sendEmptyMessage(0);
        // Cleared after one message, so the caller must set a handler again before each opening.
        dateSelectionHandler=null;
        // Detaches the shared calendar so the next instance can add it to its own container.
        removeCalendar();
        finish();
    }

    @Override
    public void onBackPressed() {
        removeCalendar();
        super.onBackPressed();
    }

    private void removeCalendar() {
        LinearLayout container = (LinearLayout) findViewById(R.id.calendarContainer);
        container.removeAllViews();
    }
}
