/*
 * A date chooser box showing month/day plus a today, tomorrow or day-after tag. It starts at
 * today. A click passes the current date to SelectDateActivity through its static selectedDate,
 * installs a handler on that activity's static dateSelectionHandler, and starts the activity; the
 * handler reads the result back from the same field. A box titled as departure then sends its new
 * date to the static setReturnDateBoxHandler. That handler belongs to whichever box was
 * initialized last, and it may move that box to the day after the departure date.
 */
package views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calendar.Date;
import calendar.DateUtil;

import com.seldetor.SelectDateActivity;
import com.welrofen.android.R;

public class SelectDateBox extends LinearLayout implements
		View.OnClickListener {

	private Date selectedDate;
	private TextView titleTextView;
	/**
	 * Shared across all instances and overwritten by each initialize call.
	 */
	public static Handler setReturnDateBoxHandler;

	public SelectDateBox(Context context, AttributeSet attrs) {

		super(context, attrs);
		initialize(context);

		// 设置标题
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SelectDateBox);
		// Attribute index 0 of the SelectDateBox styleable; it defaults to true, which means
		// departure.
		setIsDeparture(context,a.getBoolean(0, true));
		a.recycle();
	}
	
	
	public SelectDateBox(Context context){
		super(context);
		initialize(context);
	}
	
	
	private void initialize(Context context){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.select_date_box, this);
		titleTextView = (TextView) findViewById(R.id.title);
		this.setOnClickListener(this);
		selectToday();

		setReturnDateBoxHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj == null)
					return;

				Date baseDate = (Date) msg.obj;
				// A new Date is built from the fields so that adding a day leaves the sender's
				// selectedDate unchanged.
				Date newDate = new Date(baseDate.year, baseDate.month,
						baseDate.day);
				newDate.addDays(1);

				int res = DateUtil.compareTime(newDate, selectedDate);
				// The return box takes departure + 1 only when DateUtil.compareTime(newDate,
				// selectedDate) returns zero or more; otherwise it keeps its date.
				if (res >= 0) {
					setDate(newDate);
				}
			}
		};
	}

	private void setIsDeparture(Context context, boolean isDeparture) {
		ImageView iconImageView = (ImageView) findViewById(R.id.image);
		titleTextView = (TextView) findViewById(R.id.title);

		if (isDeparture) {
			iconImageView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.date_depart));
			titleTextView.setText("出发日期");
		} else {
			iconImageView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.date_return));
			titleTextView.setText("返程日期");
		}
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	public void selectToday() {
		setDate(Date.today());
	}

	public void setDate(Date date) {
        selectedDate = date;
        TextView dateTextView = (TextView) findViewById(R.id.date);
        TextView friendlyTip = (TextView) findViewById(R.id.friendlyTip);
        // The fields are shown as stored, e.g. month 5 and day 3 give 5月3日.
        dateTextView.setText(String.format("%s月%s日", date.month, date.day));
        Date today = Date.today();
        Date tomorrow = Date.today();
        tomorrow.addDays(1);
        Date dayAfterTomorrow = Date.today();
        dayAfterTomorrow.addDays(2);
        // The tag is made visible first and hidden again only when the date matches none of the
        // three days.
        friendlyTip.setVisibility(VISIBLE);

        if(date.equals(today))
            friendlyTip.setText("今天");
        else if(date.equals(tomorrow))
            friendlyTip.setText("明天");
        else if(date.equals(dayAfterTomorrow))
            friendlyTip.setText("后天");
        else
        	friendlyTip.setVisibility(View.GONE);
    }

	@Override
	public void onClick(View v) {

		SelectDateActivity.selectedDate = selectedDate;
		SelectDateActivity.dateSelectionHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				setDate(SelectDateActivity.selectedDate);
				// A departure box is recognized only by its title text matching the departure
				// label set in setIsDeparture.
				if("出发日期".equals(SelectDateBox.this.titleTextView.getText())){
					//设置返程选择时间
					Message msgDate = Message.obtain();
					msgDate.obj = SelectDateBox.this.selectedDate;
					setReturnDateBoxHandler.sendMessage(msgDate);
				}
			}
			
		};

		Intent intent = new Intent(this.getContext(),
				SelectDateActivity.class);
		this.getContext().startActivity(intent);
	}
}
