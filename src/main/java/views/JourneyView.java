/*
 * Card showing one leg of a trip: flight number, airline acronym, cabin, date with weekday,
 * departure and arrival times and airport names. The constructor inflates journey_view into the
 * view itself and reads an XML attribute to pick a leave or return background. bind then fills the
 * texts from a Journey model, looking airport names up by ID in AppContext.airports.
 */
package views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppContext;

import com.welrofen.android.R;

import models.Journey;

public class JourneyView extends LinearLayout
{
	public JourneyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.JourneyView);
		// Index 0 of the JourneyView styleable; when the attribute is absent it defaults to true,
		// the leave background.
		setIsLeave(a.getBoolean(0, true));
		// recycle hands the TypedArray back to the system, so a must not be read after this.
		a.recycle();
	}

	private void initialize(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.journey_view, this);
	}

	public void setIsLeave (boolean isLeave)
	{
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		if (isLeave)
			container.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.journey_background_leave));
		else
			container.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.journey_background_return));
	}

	public void bind (Journey model)
	{
		// A null model hides the whole card; bind has no branch that makes it visible again.
		if (model == null)
			this.setVisibility(View.GONE);
		else
		{
			((TextView) findViewById(R.id.flightID)).setText(model.flight.flightID);
			((TextView) findViewById(R.id.acronym)).setText(model.flight.vmCompany.acronym);

			((TextView) findViewById(R.id.cabinName)).setText(model.cabin.cabinName);
			((TextView) findViewById(R.id.cabinCode)).setText(model.cabin.cabinCode);

			TextView dateView = (TextView) findViewById(R.id.date);
			// The date is joined with "." as separator, followed directly by the Chinese weekday
			// name with no space between.
			String dateString = model.date.toString(".") + model.date.getChineseWeekday();
			dateView.setText(dateString);

			((TextView) findViewById(R.id.departureTime)).setText(model.flight.departureTime);
			((TextView) findViewById(R.id.departureAirportName)).setText(AppContext.airports.Find(model.flight.departureAirportID).name);

			((TextView) findViewById(R.id.arrivalTime)).setText(model.flight.arrivalTime);
			((TextView) findViewById(R.id.arrivalAirportName)).setText(AppContext.airports.Find(model.flight.arrivalAirportID).name);
		}
	}
}
