/*
 * Fills one list row per TrafficTools entry from list_taxi_road_item, with the entry's stops in
 * the first text view and its line name in the third. A new row is inflated on every getView call
 * and convertView is ignored. getItem returns null, so a click handler gets only the position
 * back.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.List;

import models.TrafficTools;

public class AirTaxiPlaceListAdapeter extends BaseAdapter{
     private Context con;
	 private LayoutInflater inflater;
	 private List<TrafficTools> arrlist;
	
	 public AirTaxiPlaceListAdapeter(Context con,List<TrafficTools> arrlist)
	 {
		this.arrlist = arrlist;
		this.inflater = LayoutInflater.from(con);
		this.con = con;
	}
	@Override
	public int getCount() {
		return arrlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	// Passing the parent with false uses it for layout parameters without attaching the row,
    	// since the ListView attaches the row itself.
    	RelativeLayout rl_taxilist = (RelativeLayout) inflater.inflate(R.layout.list_taxi_road_item, parent, false);
		TextView tv_item_one = (TextView) rl_taxilist.findViewById(R.id.tv_item_one);
		TextView tv_item_two = (TextView) rl_taxilist.findViewById(R.id.tv_item_two);
		TextView tv_item_three = (TextView) rl_taxilist.findViewById(R.id.tv_item_three);
	    // GONE removes the middle column from layout rather than only hiding it, so its space is
	    // freed.
	    tv_item_two.setVisibility(View.GONE);
		tv_item_one.setText(arrlist.get(position).lineStops);
		tv_item_three.setText(arrlist.get(position).lineName);
		return rl_taxilist;
	}

}
