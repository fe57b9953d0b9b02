package views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.List;

import vm.SegVM;

/**
 * Lists flight segments with one radio button per row. At most one row stays checked, and the
 * segment of that row is kept in seg.
 */
public class AirFlightListAdapeter extends BaseAdapter {

	/**
	 * Position of the checked row, or -1 while no row has been checked.
	 */
	int checkedId = -1;
	TextView tv_air_number1, tv_air_type, tv_air_benginend, tv_air_picket_num,
			tv_air_benginend_date, tv_air_picket_time;
	RadioButton radioButton1;
	private Activity con;
	private LayoutInflater inflater;
	private List<SegVM> arrlist;
	public SegVM seg;

	public AirFlightListAdapeter(Activity con,  List<SegVM> ar)
	{
		arrlist = ar;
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
	public View getView(final int position, View converView, ViewGroup parent) {
		LinearLayout rl_buslist = (LinearLayout) inflater.inflate(
				R.layout.myflightitem, parent, false);

		tv_air_number1 = (TextView) rl_buslist
				.findViewById(R.id.tv_air_number1);
		tv_air_type = (TextView) rl_buslist.findViewById(R.id.tv_air_type);
		tv_air_benginend = (TextView) rl_buslist
				.findViewById(R.id.tv_air_benginend);
		tv_air_picket_num = (TextView) rl_buslist
				.findViewById(R.id.tv_air_picket_num);
		tv_air_benginend_date = (TextView) rl_buslist
				.findViewById(R.id.tv_air_benginend_date);
		tv_air_picket_time = (TextView) rl_buslist
				.findViewById(R.id.tv_air_picket_time);
		radioButton1 = (RadioButton) rl_buslist.findViewById(R.id.radioButton1);

		tv_air_number1.setText(arrlist.get(position).flightNo
				.toString());
		tv_air_type.setText(arrlist.get(position).cabin
				.toString()+"舱");
		tv_air_benginend.setText(arrlist.get(position).deCity
				.toString()
				+ "-"
				+ arrlist.get(position).arCity
						.toString());
		tv_air_picket_num.setText("票号"
				+ arrlist.get(position).tktNo
						.toString());

		// The part before the first "T" goes to the date view and the part after it goes to the
		// time view. takeoffDateTime must contain a "T", or strs[1] is out of range.
		String[] strs = arrlist.get(position).takeoffDateTime
				.split("T");
		tv_air_benginend_date.setText(strs[0]);
		tv_air_picket_time.setText(strs[1]);

		// the button id is the row position, so the previously checked row can be found again
		radioButton1.setId(position);
		// Checking a button looks up the previously checked button by its id, unchecks it, and
		// then records this row in checkedId and seg.
		radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (checkedId != -1) {
					
						RadioButton previous = (RadioButton) con
								.findViewById(checkedId);
						// The earlier row may no longer be attached to the activity, and
						// findViewById then returns null.
						if (previous != null)
							previous.setChecked(false);
					}
					checkedId = buttonView.getId();
					seg = arrlist.get(checkedId);
				}
			}
		});
		// Rows are re-inflated on every call, so the checked state is restored from checkedId. The
		// listener is set first, so checking here re-stores the same position and segment.
		if (position == checkedId) {
			radioButton1.setChecked(true);
		} else {
			radioButton1.setChecked(false);
		}
		return rl_buslist;
	}

}
