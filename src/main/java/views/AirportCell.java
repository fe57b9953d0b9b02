/*
 * Shows one airport in the jump list by inflating airport_cell into itself. bind copies an
 * AirportVM's id and name into two text views, and one of three setters marks the cell as
 * departure, arrival or neither by showing the matching indicator and choosing blue or black text.
 * bind leaves the indicators and colors untouched, so callers bind first and then call a setter.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import vm.AirportVM;

public class AirportCell extends LinearLayout implements IView {
	private TextView idTextView;
	private TextView nameTextView;
	private LinearLayout departureIndicator;
	private LinearLayout arrivalIndicator;
	
	private int blueColor;
	private int blackColor;
	
	/**
	 * Keeps the object passed to bind so a click handler can get the airport back through getVM.
	 */
	private Object vm; 
	
	public AirportCell(Context context) {
		super(context);
		initialize(context);
	}
	
	public AirportCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context){
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.airport_cell, this);
		
		idTextView = (TextView)findViewById(R.id.idTextView);
		nameTextView = (TextView)findViewById(R.id.nameTextView);
		departureIndicator = (LinearLayout)findViewById(R.id.departureIndicator);
		arrivalIndicator = (LinearLayout)findViewById(R.id.arrivalIndicator);
		
		// The colors are resolved once here, so the three setters only swap cached ints.
		blueColor = getResources().getColor(R.color.blue);
		blackColor = getResources().getColor(R.color.black);
	}

	@Override
	public void bind(Object viewModel) {
		vm = viewModel; 
		
		// Binding anything other than an AirportVM throws ClassCastException.
		AirportVM model = (AirportVM)viewModel;
		idTextView.setText(model.id);
		nameTextView.setText(model.name);
	}
	
	@Override
	public Object getVM(){
		return vm;
	}
	
	public void setIsDeparture(){
		departureIndicator.setVisibility(View.VISIBLE);
		arrivalIndicator.setVisibility(View.GONE);
		
		idTextView.setTextColor(blueColor);
		nameTextView.setTextColor(blueColor);
	}
	
	public void setIsArrival(){
		departureIndicator.setVisibility(View.GONE);
		arrivalIndicator.setVisibility(View.VISIBLE);
		
		idTextView.setTextColor(blueColor);
		nameTextView.setTextColor(blueColor);
	}
	
	public void setIsNormal(){
		departureIndicator.setVisibility(View.GONE);
		arrivalIndicator.setVisibility(View.GONE);
		
		idTextView.setTextColor(blackColor);
		nameTextView.setTextColor(blackColor);
	}

	/**
	 * Left empty, so an adapter passed here is ignored.
	 */
	@Override
	public void setAdapter(ItemsListAdapter adapter) {
	}
}
