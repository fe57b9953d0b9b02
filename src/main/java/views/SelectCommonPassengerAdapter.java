/*
 * A list adapter for choosing common passengers with checkboxes. The selection is kept as row
 * indices into commonPassengers. It is seeded by matching against the selected list and updated by
 * each row's checkbox listener, and getSelectedCommonPassengers maps those indices back to
 * objects. At most nine rows can be checked through the UI.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welrofen.android.R;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import models.CommonPassenger;

public class SelectCommonPassengerAdapter extends BaseAdapter {

	private List<CommonPassenger> commonPassengers;
	private LayoutInflater inflater;
	/**
	 * Indices into commonPassengers, in the order they were added, not object references.
	 */
	private List<Integer> positions;

	public SelectCommonPassengerAdapter(Context context,
			List<CommonPassenger> commonPassengers, List<CommonPassenger> selectedCommonPassengers) {
		setCommonPassengers(commonPassengers);
		inflater = LayoutInflater.from(context);
		positions = new ArrayList<Integer>();
		// Both lists must be non-null here: initPositions iterates the first and calls contains on
		// the second before setCommonPassengers can replace a null list.
		initPositions(commonPassengers, selectedCommonPassengers);
	}
	
	private void initPositions(List<CommonPassenger> commonPassengers, List<CommonPassenger> selectedCommonPassengers) {
		positions.clear();
		for(int i = 0; i < commonPassengers.size(); i++){
			Log.i("info", "比较" + i);
			// Matching uses contains, so CommonPassenger.equals decides it; passengers [A, B, C]
			// with selected [C] gives positions [2].
			if(selectedCommonPassengers.contains(commonPassengers.get(i))){
				Log.i("info", "添加" + i);
				positions.add(i);
			}
		}
	}

	public List<Integer> getPositions() {
		return positions;
	}

	/**
	 * The result follows the order of positions, so rows checked later come later, whatever their
	 * place in the list.
	 */
	public List<CommonPassenger> getSelectedCommonPassengers() {
		List<CommonPassenger> commonPassengers = new ArrayList<CommonPassenger>();
		for(Integer position : positions){
			commonPassengers.add(this.commonPassengers.get(position));
		}
		return commonPassengers;
	}
	
	public void onDataSetChange(List<CommonPassenger> commonPassengers, List<CommonPassenger> selectedCommonPassengers){
		// Positions are rebuilt from the new lists before the list is swapped, and then
		// notifyDataSetChanged redraws the rows with the new checks.
		initPositions(commonPassengers,selectedCommonPassengers);
		setCommonPassengers(commonPassengers);
		this.notifyDataSetChanged();
	}

	public void setCommonPassengers(List<CommonPassenger> commonPassengers) {
		if (commonPassengers != null) {
			this.commonPassengers = commonPassengers;
		} else {
			this.commonPassengers = new ArrayList<CommonPassenger>();
		}
	}

	@Override
	public int getCount() {
		return commonPassengers.size();
	}

	@Override
	public Object getItem(int position) {
		return commonPassengers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from hashCode, so two equal-hash passengers share an id.
		return commonPassengers.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("info", "getView  positions: " + positions.size());
		CommonPassenger commonPassenger = commonPassengers.get(position);
		// A fresh row is inflated on every call and convertView is ignored, so each row gets its
		// own checkbox and listener.
		convertView = inflater.inflate(R.layout.select_common_passenger_item,
				null);
		final CheckBox checkBox = (CheckBox) convertView
				.findViewById(R.id.select_common_passenger_item_ckb);
		TextView tvName = (TextView) convertView
				.findViewById(R.id.select_common_passenger_item_name);
		TextView tvType = (TextView) convertView
				.findViewById(R.id.select_common_passenger_item_type);
		TextView tvCertNo = (TextView) convertView
				.findViewById(R.id.select_common_passenger_item_certNo);
		for(int i = 0; i < positions.size(); i++){
			Log.i("info", "已选择了第" + String.valueOf(positions.get(i)) + "位");
		}
		// The check is set before the listener is attached, so this setChecked does not fire it
		// and cannot add a duplicate index.
		if (positions.contains(position)) {
			checkBox.setChecked(true);
		}
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// 最多选择9位乘客
				if (positions.size() == 9 && isChecked) {
					checkBox.setChecked(false);
				} else {
					if (isChecked) {
						positions.add(position);
					} else {
						// The Integer cast selects remove(Object), which removes the value;
						// without it remove(int) would drop the entry at that index.
						positions.remove((Integer) position);
					}
				}
			}
		});
		tvName.setText(commonPassenger.name);
		// Only type "01" shows adult; any other value, null included, shows child.
		if ("01".equals(commonPassenger.type)) {
			tvType.setText("(成人)");
		} else {
			tvType.setText("(儿童)");
		}
		tvCertNo.setText(commonPassenger.certNo);
		return convertView;
	}
}
