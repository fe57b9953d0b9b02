/*
 * Binds a list of flight-movement entries to ListView rows and reuses each row's text views
 * through a ViewHolder kept in the row's tag. onDataSetChange replaces the list and calls
 * notifyDataSetChanged so the ListView redraws; a null list becomes an empty one, giving a count
 * of zero. Each row shows the flight number, the company, both airports, and the planned and
 * actual times. A missing actual time is shown as a dash, and the color of the state text depends
 * on its value.
 */
package com.seldetor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrofen.android.R;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import vm.FlightDynamicFlightVM;

public class FlightDynamicQueryListAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	private List<FlightDynamicFlightVM> dynamicFlightVMs;

	public FlightDynamicQueryListAdapter(Context context,
			List<FlightDynamicFlightVM> dynamicFlightVMs) {
		inflater = LayoutInflater.from(context);
		setDynamicFlightVMs(dynamicFlightVMs);

	}

	/**
	 * A null list is replaced by a new empty list, so getCount and getView never meet null.
	 * Otherwise the caller's list is kept by reference, and later changes to it show after the
	 * next notify.
	 */
	public void setDynamicFlightVMs(
			List<FlightDynamicFlightVM> dynamicFlightVMs) {
		if (dynamicFlightVMs == null) {
			this.dynamicFlightVMs = new ArrayList<FlightDynamicFlightVM>();
		}
		else{
			this.dynamicFlightVMs=dynamicFlightVMs;
		}
	}

	/**
	 * 数据改变，更新航班列表
	 * 
	 * @param dynamicFlightVMs
	 */
	public void onDataSetChange(List<FlightDynamicFlightVM> dynamicFlightVMs) {
		setDynamicFlightVMs(dynamicFlightVMs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dynamicFlightVMs.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamicFlightVMs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from hashCode, so they need not be unique.
		return dynamicFlightVMs.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no row to recycle, the layout is inflated and its text views are looked up once and
		// kept in the holder; a recycled row reads them back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();

			// 获取list_item布局文件的视图
			convertView = inflater.inflate(
					R.layout.flight_dynamic_query_list_item_temp, null);
			holder.flight_dynamic_query_list_flightNum = (TextView) convertView
					.findViewById(R.id.flight_dynamic_query_list_flightNum);
			holder.flight_dynamic_query_list_planDepartTime = (TextView) convertView
					.findViewById(R.id.flight_dynamic_query_list_planDepartTime);
			holder.flight_dynamic_query_list_realDepartTime = (TextView) convertView
					.findViewById(R.id.flight_dynamic_query_list_realDepartTime);
			holder.flight_dynamic_query_list_departAirport = (TextView) convertView
					.findViewById(R.id.flight_dynamic_query_list_departAirport);
			holder.flight_dynamic_query_list_flightCompanyName = (TextView) convertView
					.findViewById(R.id.flight_dynamic_query_list_flightCompanyName);
			holder.flight_dynamic_query_list_planArriveTime = (TextView) convertView
					.findViewById(R.id.flight_dynamic_query_list_planArriveTime);
			holder.flight_dynamic_query_list_realArriveTime = (TextView) convertView
					.findViewById(R.id.flight_dynamic_query_list_realArriveTime);
			holder.flight_dynamic_query_list_arriveAirport = (TextView) convertView
					.findViewById(R.id.flight_dynamic_query_list_arriveAirport);
			holder.flight_dynamic_query_list_state = (TextView) convertView
					.findViewById(R.id.flight_dynamic_query_list_state);
			
			// convertView中的各视图放进tag(ViewHodler)中
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();// 得到 第一个布局文件中的视图的容器
		}

		// 赋值
		FlightDynamicFlightVM dynamicFlightVM = dynamicFlightVMs.get(position);
		// Colors are set on every bind because a recycled row keeps whatever was set on it before.
		holder.flight_dynamic_query_list_flightNum.setTextColor(Color
				.parseColor("#333333"));
		holder.flight_dynamic_query_list_flightNum
				.setText(dynamicFlightVM.flightNum);
		holder.flight_dynamic_query_list_planDepartTime.setTextColor(Color
				.parseColor("#333333"));
		holder.flight_dynamic_query_list_planDepartTime
				.setText(dynamicFlightVM.expectedDeptTime);
		// An actual time shorter than five characters after trimming, such as an empty string,
		// counts as missing and shows a dash; a value such as 08:30 has five characters and is
		// shown as it is. realDeptTime must not be null here.
		if (dynamicFlightVM.realDeptTime.trim().length() < 5) {
			holder.flight_dynamic_query_list_realDepartTime.setText("   -     ");
		} else {
			holder.flight_dynamic_query_list_realDepartTime.setText(dynamicFlightVM.realDeptTime);
		}
		holder.flight_dynamic_query_list_departAirport.setTextColor(Color
				.parseColor("#333333"));
		// A departure airport name shorter than four characters gets four spaces appended, so a
		// three-character name becomes seven characters long.
		if (dynamicFlightVM.deptAirport.length() < 4) {
			holder.flight_dynamic_query_list_departAirport
					.setText(dynamicFlightVM.deptAirport + "    ");
		} else {
			holder.flight_dynamic_query_list_departAirport
					.setText(dynamicFlightVM.deptAirport);
		}
		holder.flight_dynamic_query_list_flightCompanyName.setTextColor(Color
				.parseColor("#333333"));
		holder.flight_dynamic_query_list_flightCompanyName
				.setText(dynamicFlightVM.flightCompany);
		holder.flight_dynamic_query_list_planArriveTime.setTextColor(Color
				.parseColor("#333333"));
		holder.flight_dynamic_query_list_planArriveTime
				.setText(dynamicFlightVM.expectedArrTime);
		// Same five-character rule as the departure time; realArrTime must not be null either.
		if (dynamicFlightVM.realArrTime.trim().length() < 5) {
			holder.flight_dynamic_query_list_realArriveTime.setText("   -     ");
		} else {
			holder.flight_dynamic_query_list_realArriveTime.setText(dynamicFlightVM.realArrTime);
		}
		holder.flight_dynamic_query_list_arriveAirport.setTextColor(Color
				.parseColor("#333333"));
		holder.flight_dynamic_query_list_arriveAirport
				.setText(dynamicFlightVM.arrAirport);
		// The state color starts at the default and changes only for the three known state
		// strings. Any other state, null included, keeps the default, because equals is called on
		// the literal.
		int color = Color.parseColor("#333333");
		if ("到达".equals(dynamicFlightVM.flightState)) {
			color = Color.parseColor("#56941F");// 到达;
		} else if ("取消".equals(dynamicFlightVM.flightState)) {
			color = Color.RED;// 取消
		} else if ("起飞".equals(dynamicFlightVM.flightState)) {
			color = Color.parseColor("#1459B3");// 起飞
		}
		holder.flight_dynamic_query_list_state.setTextColor(color);
		holder.flight_dynamic_query_list_state
				.setText(dynamicFlightVM.flightState);
		Log.i("info", "状态：" + dynamicFlightVM.flightState);
		return convertView;
	}

	/**
	 * Keeps a row's text views so recycled rows skip repeated findViewById calls.
	 */
	class ViewHolder {
		TextView flight_dynamic_query_list_flightNum;
		TextView flight_dynamic_query_list_planDepartTime;
		TextView flight_dynamic_query_list_realDepartTime;
		TextView flight_dynamic_query_list_departAirport;
		TextView flight_dynamic_query_list_flightCompanyName;
		TextView flight_dynamic_query_list_planArriveTime;
		TextView flight_dynamic_query_list_realArriveTime;
		TextView flight_dynamic_query_list_arriveAirport;
		TextView flight_dynamic_query_list_state;
	}
}
