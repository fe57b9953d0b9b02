/*
 * Adapts a list of CommonPassenger records to list rows that show the name, an adult or child
 * label and the certificate number. Data is replaced through setCommonPassengers, which turns null
 * into an empty list so the list field is never null. onDataSetChange swaps in the new list and
 * asks the attached views to redraw.
 */
package com.seldetor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import models.CommonPassenger;

public class PersonCenterCommPassengerAdapter extends BaseAdapter {

	/*
	 * 列表数据
	 */
	private List<CommonPassenger> commonPassengers;
	
	private LayoutInflater inflater;

	/*
	 * 构造器
	 */
	public PersonCenterCommPassengerAdapter(Context context, final List<CommonPassenger> commonPassengers) {
		inflater = LayoutInflater.from(context);
		setCommonPassengers(commonPassengers);
	}

	/*
	 * 数据刷新
	 */
	public void onDataSetChange(List<CommonPassenger> commonPassengers) {
		setCommonPassengers(commonPassengers);
		Log.i("info", "更新时数据:" + this.commonPassengers.size());
		notifyDataSetChanged();
	}

	/*
	 * 设置数据
	 */
	public void setCommonPassengers(List<CommonPassenger> commonPassengers) {
		if (commonPassengers != null) {
			this.commonPassengers = commonPassengers;
		} else {
			this.commonPassengers = new ArrayList<CommonPassenger>();
		}
	}

	/*
	 * 数据个数
	 */
	@Override
	public int getCount() {
		return commonPassengers.size();
	}

	/*
	 * 获取某个数据
	 */
	@Override
	public Object getItem(int position) {
		return commonPassengers.get(position);
	}

	/*
	 * 对象hash值
	 */
	@Override
	public long getItemId(int position) {
		// The id comes from the item's hashCode rather than its position, so the same passenger
		// object yields the same id wherever it sits in the list.
		return commonPassengers.get(position).hashCode();
	}

	/*
	 * 获取某个item
	 * 
	 * @position位置
	 * 
	 * @convertView刷新是有值
	 * 
	 * @parent父类
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("info", "getView：" + position);

		CommonPassenger commonPassenger = commonPassengers.get(position);
		
		// A fresh row is inflated on every call and convertView is not reused, so each row's views
		// are looked up and filled from scratch.
		View view = inflater.inflate(R.layout.common_passenger_list_item, null);
		
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView type = (TextView) view.findViewById(R.id.type);
		TextView certNo = (TextView) view.findViewById(R.id.certNo);

		name.setText(commonPassenger.name);
		// Type "01" shows the adult label; any other code, such as "02", shows the child label.
		if (commonPassenger.type.equals("01")) {
			type.setText("(成人)");
		} else {
			type.setText("(儿童)");
		}
		certNo.setText(commonPassenger.certNo);
		
		return view;
	}

}
