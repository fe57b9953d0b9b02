/*
 * Lists the user's low-price subscriptions, one row per PreBook, showing route, the subscribed
 * discount ceiling and the date range. When a subscription has matching flights, the row also
 * shows the date, discount and price of the flight picked by getSuitableFlight; otherwise that
 * result section is hidden. The delete button only posts the subscription code to the handler
 * given to the constructor.
 */
package views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.ArrayList;

import models.PreBook;
import models.PreBookCell;

public class LowPriceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private ArrayList<PreBook> preBookFlights;
	private Handler deletePreBookHandler;

	public LowPriceListAdapter(Context context,
			ArrayList<PreBook> preBookFlights, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.preBookFlights = preBookFlights;
		this.deletePreBookHandler = handler;
	}

	public int getCount() {
		return preBookFlights.size();
	}

	public Object getItem(int position) {
		return preBookFlights.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView; the null parent means the
		// layout root's own layout params are not applied.
		View view = inflater.inflate(R.layout.low_price_order_of_my_item, null);

		TextView tvDepartureAirport = (TextView) view
				.findViewById(R.id.tv_low_price_item_departure_airport);
		TextView tvArrivalAirport = (TextView) view
				.findViewById(R.id.tv_low_price_item_arrival_airport);
		TextView tvDiscount = (TextView) view
				.findViewById(R.id.tv_low_price_item_discount);
		TextView tvStartate = (TextView) view
				.findViewById(R.id.tv_low_price_item_start_date);
		TextView tvEndDate = (TextView) view
				.findViewById(R.id.tv_low_price_item_end_date);
		TextView tvQuaryDate = (TextView) view
				.findViewById(R.id.tv_low_price_item_query_date);
		TextView tvPrice = (TextView) view
				.findViewById(R.id.tv_low_price_item_price);
		Button btnDelete = (Button) view
				.findViewById(R.id.btn_low_price_item_delete);
		RelativeLayout rlResult = (RelativeLayout) view
				.findViewById(R.id.rl_low_price_item_below);
		TextView tvTrueDiscount = (TextView) view
				.findViewById(R.id.tv_low_price_item_true_discount);

		// Final so the click listener below can capture it, tying each row's button to its own
		// subscription code.
		final PreBook preBook = preBookFlights.get(position);
		tvDepartureAirport.setText(preBook.dptCN);
		tvArrivalAirport.setText(preBook.arrCN);
		// The discount is shown as received inside the bracket text, so a discount of 5 reads
		// （订阅：5折以下）.
		tvDiscount.setText("（订阅：" + preBook.discount + "折以下）");

		tvStartate.setText(preBook.startDate);
		tvEndDate.setText(preBook.endDate);

		// A null list and an empty list both hide the result section.
		if (preBook.flightList != null && preBook.flightList.size() > 0) {
			PreBookCell cell = preBook.getSuitableFlight();
			tvQuaryDate.setText(cell.startDate);
			tvTrueDiscount.setText(cell.discount);
			tvPrice.setText(cell.price);
		} else {
			rlResult.setVisibility(View.GONE);
		}

		btnDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Message msg = Message.obtain();
				// Only obj carries data, the subscription code; what stays 0 as Message.obtain
				// returns it.
				msg.obj = preBook.code;
				System.out.println("item----preBook.code===" + preBook.code);
				deletePreBookHandler.sendMessage(msg);
			}
		});

		return view;
	}
}
