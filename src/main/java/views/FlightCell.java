/*
 * List row for one flight search result. bind takes a Flight and writes its times, flight number,
 * airline acronym, plane type, lowest price and seat status into views that are looked up by id on
 * each call.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.DensityUtil;

import com.welrofen.android.R;

import models.Flight;

public class FlightCell extends LinearLayout implements IView{

	float textsize;
	private Object vm;
	
	public FlightCell(Context context)
	{
		super(context);
		initialize(context);
	}
	
	public FlightCell(Context context, AttributeSet attrs){
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);
		inflater.inflate(R.layout.flight_result_item, this);
	}
	
	@Override
	public void bind(Object vm) {
		this.vm = vm;
		Flight model = (Flight) vm;
		((TextView)findViewById(R.id.fly_time)).setText(model.departureTime);
		((TextView)findViewById(R.id.down_time)).setText(model.arrivalTime);
		((TextView)findViewById(R.id.flight_code)).setText(model.flightID);
		((TextView)findViewById(R.id.airline_name)).setText(model.vmCompany.acronym);
		((TextView)findViewById(R.id.aircraft_type)).setText(model.planeType + "机型");
		((TextView)findViewById(R.id.ticket_price)).setText(String.format("¥%s", model.lowestPrice));
		// "A" is tested first so parseInt never sees it, and any other value must be numeric. "A"
		// or a nonzero count shows the seat count and the discount with its cabin. "0" clears the
		// count and shows a grey sold-out label.
		if(model.seatCount.equals("A")||Integer.parseInt(model.seatCount)!=0){
			((TextView)findViewById(R.id.ticket_count)).setText(model.vmSeatCount);
			
			Log.i("error", "model.vmDiscount="+model.vmDiscount+"   textSize="+((TextView)findViewById(R.id.position)).getTextSize());
			// This branch only logs a size; the text set below is the same either way.
			if(!model.vmDiscount.contains("舱")||model.vmDiscount.length()<5)
			{
				Log.i("info", "字体大小2："+DensityUtil.sp2px(getContext(),11.5f));
			}
			
				((TextView)findViewById(R.id.position)).setText(model.vmDiscount + "/" + model.cabinCode);
		}
		else{
			((TextView)findViewById(R.id.ticket_count)).setText("");
			((TextView)findViewById(R.id.position)).setText("已售空");
			((TextView)findViewById(R.id.position)).setTextColor(Color.GRAY);
		}
	}

	@Override
	public Object getVM() {
		return vm;
	}

	@Override
	public void setAdapter(ItemsListAdapter adapter) {
		// The cell needs no adapter, so this does nothing.
		return;
	}

}
