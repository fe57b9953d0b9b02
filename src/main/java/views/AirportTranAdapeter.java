/*
 * Shows one list_tran row per TrafficTools entry, filling five text views with the line name,
 * fares, first bus, interval and stops. A new row is inflated on every getView call and
 * convertView is ignored. getItem returns null, so the list position is the only handle a click
 * handler gets back.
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

public class AirportTranAdapeter extends BaseAdapter{
    private Context con;
	private LayoutInflater inflater;
	private List<TrafficTools> arrlist;
	
	public AirportTranAdapeter(Context con,List<TrafficTools> arrlist)
	{
	   this.arrlist = arrlist;
	   this.inflater = LayoutInflater.from(con);
	   this.con = con;
	}
	@Override
	public int getCount() {
		// A null list passed to the constructor fails here on the first count, not at
		// construction.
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
    	// Passing the parent with false gives the row its layout parameters without attaching it,
    	// since the ListView adds the row itself.
    	RelativeLayout rl_tranlist = (RelativeLayout) inflater.inflate(R.layout.list_tran, parent, false);
		TextView tv_begin_tran = (TextView) rl_tranlist.findViewById(R.id.tv_begin_tran);
		TextView tv_price_tran = (TextView) rl_tranlist.findViewById(R.id.tv_price_tran);
		TextView tv_begintime_tran = (TextView) rl_tranlist.findViewById(R.id.tv_begintime_tran);
		TextView tv_endtime_tran = (TextView) rl_tranlist.findViewById(R.id.tv_endtime_tran);
		TextView tv_stopstation_tran = (TextView) rl_tranlist.findViewById(R.id.tv_stopstation_tran);
		tv_begin_tran.setText(arrlist.get(position).lineName);
		tv_price_tran.setText(arrlist.get(position).lineFares);
		tv_begintime_tran.setText(arrlist.get(position).firstBus);
		tv_endtime_tran.setText(arrlist.get(position).lineIntervalTime);
		tv_stopstation_tran.setText(arrlist.get(position).lineStops);
		return rl_tranlist;
	}

}
