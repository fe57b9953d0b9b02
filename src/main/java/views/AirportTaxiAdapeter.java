/*
 * Splits the TrafficTools entries by their trafficLine code into three lists once, in the
 * constructor. It then always shows three rows, each with a fixed title and a nested list: rows 0
 * and 2 show the "0" and "2" entries through TaxiRoadListAdapeter, and row 1 shows the "1" entries
 * through AirTaxiPlaceListAdapeter under its own column headings. Entries with any other code are
 * not shown.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import models.TrafficTools;

public class AirportTaxiAdapeter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	private List<TrafficTools> arrlist;
	private List<TrafficTools> list1;
	private List<TrafficTools> list2;
	private List<TrafficTools> list3;

	public AirportTaxiAdapeter(Context con, List<TrafficTools> arrlist) {
		this.arrlist = arrlist;
		this.inflater = LayoutInflater.from(con);
		this.con = con;
		list1 = new ArrayList<TrafficTools>();
		list2 = new ArrayList<TrafficTools>();
		list3 = new ArrayList<TrafficTools>();
		for (int i = 0; i < arrlist.size(); i++) {
			// equals is called on trafficLine, so an entry with a null code throws
			// NullPointerException. The three codes differ, so each entry lands in at most one
			// list.
			if (arrlist.get(i).trafficLine.equals("0")) {
				list1.add(arrlist.get(i));
			}
			if (arrlist.get(i).trafficLine.equals("1")) {
				list2.add(arrlist.get(i));
			}
			if (arrlist.get(i).trafficLine.equals("2")) {
				list3.add(arrlist.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		// Fixed at three whatever the data, so a section still shows its title when its list is
		// empty.
		return 3;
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
		RelativeLayout rl_taxilist = (RelativeLayout) inflater.inflate(
				R.layout.list_taxi, parent, false);
		TextView tv_name = (TextView) rl_taxilist
				.findViewById(R.id.tv_name_taxi);
		TextView tv_one_taxi = (TextView) rl_taxilist
				.findViewById(R.id.tv_one_taxi);
		TextView tv_two_taxi = (TextView) rl_taxilist
				.findViewById(R.id.tv_two_taxi);
		TextView tv_three_taxi = (TextView) rl_taxilist
				.findViewById(R.id.tv_three_taxi);
		// A new nested adapter is created every time this row is drawn.
		ListView lv_taxi = (ListView) rl_taxilist.findViewById(R.id.lv_taxi);
		if (position == 0) {
			tv_name.setText("参考路线");
			lv_taxi.setAdapter(new TaxiRoadListAdapeter(con, list1));
		} else if (position == 1) {
			tv_name.setText("机场出租车位置");
			tv_one_taxi.setText("航站楼");
			// Location rows fill no middle column, so the middle heading is hidden; INVISIBLE
			// keeps its space in the heading row.
			tv_two_taxi.setVisibility(View.INVISIBLE);
			tv_three_taxi.setText("位置");
			lv_taxi.setAdapter(new AirTaxiPlaceListAdapeter(con, list2));
		} else if (position == 2) {
			tv_name.setText("计价方式");
			lv_taxi.setAdapter(new TaxiRoadListAdapeter(con, list3));
		}

		return rl_taxilist;
	}

}
