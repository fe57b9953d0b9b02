/*
 * Shows airport bus lines as expandable rows. Each TrafficTools entry fills a list_bus row with
 * its line name, fares, first bus, interval and stops, and tapping the row toggles a detail
 * section and swaps the arrow icon. The expanded state is held only by the row view, not by the
 * adapter. Rows are inflated anew on every call, so a rebuilt row starts with whatever visibility
 * the layout gives it.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.List;

import models.TrafficTools;

public class AirportBusAdapeter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	private List<TrafficTools> arrlist;

	public AirportBusAdapeter(Context con, List<TrafficTools> arrlist) {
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
		RelativeLayout rl_buslist = (RelativeLayout) inflater.inflate(
				R.layout.list_bus, parent, false);
		TextView tv_begin = (TextView) rl_buslist.findViewById(R.id.tv_begin);
		TextView tv_price = (TextView) rl_buslist.findViewById(R.id.tv_price);
		// Final so the click listener below can read and change it.
		final RelativeLayout rl_small_list = (RelativeLayout) rl_buslist
				.findViewById(R.id.rl_small_list);
		TextView tv_begintime = (TextView) rl_buslist
				.findViewById(R.id.tv_begintime);
		TextView tv_endtime = (TextView) rl_buslist
				.findViewById(R.id.tv_endtime);
		TextView tv_stopstation = (TextView) rl_buslist
				.findViewById(R.id.tv_stopstation);

		final ImageView iv_icon = (ImageView) rl_buslist.findViewById(R.id.iv_icon);
		tv_begin.setText(arrlist.get(position).lineName);
		tv_price.setText(arrlist.get(position).lineFares);

		tv_begintime.setText(arrlist.get(position).firstBus);
		tv_endtime.setText(arrlist.get(position).lineIntervalTime);
		tv_stopstation.setText(arrlist.get(position).lineStops);

		
		// Each click reads the detail section's current visibility: VISIBLE becomes GONE with the
		// down arrow, and anything else, including INVISIBLE, becomes VISIBLE with the up arrow.
		rl_buslist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rl_small_list.getVisibility() == View.VISIBLE) {
					rl_small_list.setVisibility(View.GONE);
					iv_icon.setImageResource(R.drawable.triangle_icon_down);
				} else {
					rl_small_list.setVisibility(View.VISIBLE);
					iv_icon.setImageResource(R.drawable.triangle_icon_up);
				}
			}
		});

		return rl_buslist;
	}

}
