/*
 * Lists saved searches: each CheckTicketHistoryDB is shown in a check_ticket_history_item row with
 * its departure and arrival airport names and an icon for one way or return.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrofen.android.R;

import db.CheckTicketHistoryDB;

import java.util.ArrayList;

/** The searches made before: the two airports, and whether it was one way or return. */
public class CheckTicketHistoryAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Held by reference with no setter, so a caller changes this list itself and then calls
	 * notifyDataSetChanged for the rows to follow.
	 */
	private final ArrayList<CheckTicketHistoryDB> historys;

	public CheckTicketHistoryAdapter(Context context, ArrayList<CheckTicketHistoryDB> historys) {
		this.inflater = LayoutInflater.from(context);
		this.historys = historys;
	}

	@Override
	public int getCount() {
		return historys.size();
	}

	@Override
	public Object getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id; rows have no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in full, all three views set each time, so no text or icon of
		// another search remains on it.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.check_ticket_history_item, parent,
				false);
		CheckTicketHistoryDB history = historys.get(position);
		((TextView) view.findViewById(R.id.tv_history_dpt_name)).setText(history.departureAirportName);
		((TextView) view.findViewById(R.id.tv_history_arr_name)).setText(history.arrivalAirportName);
		((ImageView) view.findViewById(R.id.iv_history_isoneway)).setImageResource(
				"true".equals(history.isOneWay) ? R.drawable.icon_oneway : R.drawable.icon_round);
		return view;
	}
}
