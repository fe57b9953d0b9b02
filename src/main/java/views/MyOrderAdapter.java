/*
 * Lists locally stored orders newest first, leaving out any whose time is more than half an hour
 * in the past. The list is read from AppContext.db when the adapter is created, and it is filtered
 * and sorted once in the constructor, so later changes to the database show only in a new adapter.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.AppContext;

import com.welrofen.android.R;

import db.Entity;
import db.OrderDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MyOrderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This initialiser runs before the constructor body, so the filter loop sees the full stored
	 * list.
	 */
	private ArrayList<Entity> entitys = AppContext.db.getAllLocalOrder() ;
	private ArrayList<OrderDB> allDBs = new ArrayList<OrderDB>() ;
	
	public MyOrderAdapter(Context context) {
		super();
		this.context = context;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		for(Entity entity : entitys){
			OrderDB orderDB = (OrderDB) entity ;
			if (!isOut(orderDB,sdf)) {
				allDBs.add(orderDB) ;
			}
		}
		
		 // Sorting the time strings in descending order gives newest first, because the yyyy/MM/dd
		 // HH:mm:ss form is zero-padded with the most significant field first.
		 Collections.sort(allDBs, new Comparator<OrderDB>() {

			@Override
			public int compare(OrderDB object1, OrderDB object2) {
				return object2.time.compareTo(object1.time);
			}
		});
	}

	@Override
	public int getCount() {
		return allDBs.size();
	}

	@Override
	public OrderDB getItem(int position) {
		return allDBs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.myorder_local_item, null);
		TextView time = (TextView) view.findViewById(R.id.time) ;
		TextView airPortName = (TextView) view.findViewById(R.id.airport_name) ;
		TextView money = (TextView) view.findViewById(R.id.money) ;
		TextView payfor = (TextView) view.findViewById(R.id.payfor) ;
		
		OrderDB orderDB = allDBs.get(position) ;
		time.setText(orderDB.time);
		// Airport codes are looked up in AppContext.airports to show departure and arrival names.
		airPortName.setText(AppContext.airports.Find(orderDB.leaveairport).name + " - " + AppContext.airports.Find(orderDB.arriveairport).name);
		money.setText("￥"+orderDB.price);
		// The colour is picked from the raw orderstate string, while the label comes from
		// getOrderStateStr; a state that matches neither check keeps the layout's text colour.
		if (orderDB.orderstate.equals("待支付")) {
			payfor.setTextColor(Color.parseColor("#FF4605"));
		}else if (orderDB.orderstate.equals("已售票")) {
			payfor.setTextColor(Color.parseColor("#56941F"));
		}
		payfor.setText(getOrderStateStr(orderDB.orderstate));
		return view;
	}
	
	private String getOrderStateStr(String orderState) {
		// Maps the state codes 0, 1 and 2 to their labels; any other value shows as an empty
		// string.
		return "0".equals(orderState) ? "未支付" : "1".equals(orderState) ? "支付成功"
				: "2".equals(orderState) ? "支付失败" : "" ;
	}
	
	private boolean isOut(OrderDB orderDB,SimpleDateFormat sdf){
		Date date = null;
		try {
			date = sdf.parse(orderDB.time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance() ;
		// Example: an order at 10:00 checked at 10:31 has a cutoff of 10:01 and is dropped, while
		// at 10:20 the cutoff is 9:50 and the order stays; an order exactly at the cutoff is kept,
		// since before is strict.
		calendar.setTimeInMillis(System.currentTimeMillis()- 30 *60*1000);//获取今天和今天之前半个小时的日期
		Calendar c = Calendar.getInstance() ;
		c.setTime(date);
		boolean isPast = false ;
		if (c.before(calendar)) {
			isPast = true ;
			Log.i("info","过时："+orderDB.time);
		}
		return  isPast ;
	}
	

}
