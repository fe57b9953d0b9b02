/*
 * A departure/arrival airport picker. Tapping a panel records which panel it was, puts the current
 * airports into static fields on SelectAirportActivity as hints, and starts that activity. The
 * handler installed on that activity's static airportSelectionHandler later reads the static
 * selectedAirport into the recorded panel. The swap button exchanges the two airports and animates
 * the panels crossing. Those static fields are the only channel between this view and the
 * activity.
 */
package views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppContext;

import com.seldetor.SelectAirportActivity;
import com.welrofen.android.R;

import models.Airport;

public class SelectAirportBox extends LinearLayout implements
		View.OnClickListener {
	private TextView departureAirportTextView;
	private TextView arrivalAirportTextView;
	private Airport departure;
	private Airport arrival;
	/**
	 * 0 means departure and 1 means arrival. It is read when the handler fires, so it reflects the
	 * last panel tapped.
	 */
	private int selectPanelIndex;
	private RelativeLayout panel1;
	private RelativeLayout panel2;
	private Button swapButton;

	public SelectAirportBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.select_airport_box, this);
		swapButton = (Button) findViewById(R.id.swapButton);
		swapButton.setOnClickListener(this);
		departureAirportTextView = ((TextView) this
				.findViewById(R.id.departureAirport));
		arrivalAirportTextView = ((TextView) this
				.findViewById(R.id.arrivalAirport));
		panel1 = (RelativeLayout) this.findViewById(R.id.startairport);
		panel2 = (RelativeLayout) this.findViewById(R.id.endariport);
		panel1.setOnClickListener(this);
		panel2.setOnClickListener(this);
	}

	public void SetDeparture(Airport departure) {
		// A null airport clears the text instead of throwing.
		this.departureAirportTextView
				.setText(departure == null ? "" : departure.name);
		this.departure = departure;
	}

	public Airport getDeparture() {
		return departure;
	}

	public void SetArrival(Airport arrival) {
		this.arrivalAirportTextView.setText(arrival == null ? ""
				: arrival.name);
		this.arrival = arrival;
	}

	public Airport getArrival() {
		return arrival;
	}

	@Override
	public void onClick(View v) {
		// A new handler replaces the static one on every click, including swap clicks, so results
		// go to whichever box was clicked last. It is created on the thread running onClick, so
		// handleMessage runs on that thread.
		SelectAirportActivity.airportSelectionHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (selectPanelIndex == 0) {
					SetDeparture(SelectAirportActivity.selectedAirport);
				} else if (selectPanelIndex == 1) {
					SetArrival(SelectAirportActivity.selectedAirport);
				}
			}
		};

		if (v == panel1) {
			this.selectPanelIndex = 0;
			selectAirport();
		} else if (v == panel2) {
			this.selectPanelIndex = 1;
			selectAirport();
		} else if (v == swapButton) {
			// The fields are swapped first; the two setters then refresh both labels and reassign
			// the same values.
			Airport tmp = arrival;
			arrival = departure;
			departure = tmp;
			SetArrival(arrival);
			SetDeparture(departure);
			showChangeAnimation();
		}
	}

	
	/**
	 * 跳转到选择机场的界面
	 */
	private void selectAirport() {
		// The hints must be in the static fields before the activity starts, since the activity
		// takes them from there.
		SelectAirportActivity.indicatedDepartureAirport = departure;
		SelectAirportActivity.indicatedArrivalAirport = arrival;
		Intent intent = new Intent(this.getContext(),
				SelectAirportActivity.class);
		this.getContext().startActivity(intent);
	}

	private Animation p1a;
	private Animation p2a;

	private void showChangeAnimation() {
		// This is the distance between the panels' positions, e.g. 1080 - 20 * 2 - 300 = 740 px
		// for a 20 px padding and a 300 px panel. It is used only when the animations are first
		// built.
		int moveRightPoint = AppContext.metrics.widthPixels
				-  panel1.getPaddingLeft()
				* 2 - panel1.getWidth();
		if (p1a == null) {
			// panel1 starts shifted right by the distance and slides back to 0, while panel2
			// starts shifted left by the same amount, so they appear to trade places.
			p1a = getAnimation(moveRightPoint, 0, 0, 0);
			panel1.startAnimation(p1a);
		} else {
			// The animations are reused. A tap during a running animation does not restart that
			// panel, because hasEnded is still false.
			if (p1a.hasEnded())
				panel1.startAnimation(p1a);
		}

		if (p2a == null) {
			p2a = getAnimation(0 - moveRightPoint, 0, 0, 0);
			panel2.startAnimation(p2a);
		} else {
			if (p2a.hasEnded())
				panel2.startAnimation(p2a);
		}

	}

	private Animation getAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		Animation anim = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		// 400 ms, and fillAfter holds the final offset, which here is always 0.
		anim.setDuration(400);
		anim.setFillAfter(true);
		return anim;
	}

}
