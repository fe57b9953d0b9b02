/*
 * Adapts a list of recipient view models to list rows that show the display name and number, using
 * the same row layout the activity inflates by hand. setContactVMs keeps the caller's list by
 * reference and substitutes an empty list for null. onDataSetChange swaps in a new list and tells
 * the attached view to redraw.
 */
package com.seldetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import vm.FlightDynamicSmsRemindContactVM;

public class FlightDynamicSmsRemindListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<FlightDynamicSmsRemindContactVM> contactVMs;
	
	public FlightDynamicSmsRemindListAdapter(Context context,
			List<FlightDynamicSmsRemindContactVM> contactVMs) {
		this.inflater = LayoutInflater.from(context);
		this.setContactVMs(contactVMs);
	}
	
	public void setContactVMs(List<FlightDynamicSmsRemindContactVM> contactVMs) {
		
		// Substituting an empty list for null means getCount returns 0 instead of failing.
		if(contactVMs == null)
			this.contactVMs = new ArrayList<FlightDynamicSmsRemindContactVM>();
		else
			this.contactVMs = contactVMs;
	}
	
	/**
	 * 改变数据在列表显示
	 * @param contactVMs
	 */
	public void onDataSetChange(List<FlightDynamicSmsRemindContactVM> contactVMs){
		setContactVMs(contactVMs);
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contactVMs.size();
	}

	@Override
	public FlightDynamicSmsRemindContactVM getItem(int position) {
		return contactVMs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the item's hashCode, so they depend on how the model class defines it.
		return contactVMs.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		
		FlightDynamicSmsRemindContactVM contactVM = contactVMs.get(position);
		
		// A row is inflated only when there is no recycled view, and its TextViews are cached in a
		// ViewHolder stored in the row's tag. A recycled convertView reuses that holder, so only
		// the texts change.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.flight_dynamic_sms_remind_list_item, null);
			holder = new ViewHolder();
			holder.tvDisplayName = (TextView) convertView.findViewById(R.id.flight_dynamic_sms_remind_contact_displayName);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.flight_dynamic_sms_remind_contact_number);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvDisplayName.setText(contactVM.displayName);
		holder.tvNumber.setText(contactVM.number);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvDisplayName;
		TextView tvNumber;
	}

}
