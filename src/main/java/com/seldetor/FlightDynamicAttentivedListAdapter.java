/*
 * Backs a list of followed flights in which each row shows the flight number, carrier, departure
 * date and weekday, times, airports and state, plus a button to unfollow. Tapping a row that has
 * not expired shows a progress dialog and starts two requests: the flight query in getDataFromNet
 * and a weather query. Each reply's handler sets its own done flag (isDataOver or isWeatherOver).
 * Whichever reply comes second either opens the detail screen through the shared intent or shows a
 * failure toast, then clears both flags. Unfollowing posts a request, and a reply with a blank
 * resultCode removes the row at pos from the list and the local database.
 */
package com.seldetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import response.FlightDynamicUtils;

import vm.FlightDynamicFlightVM;
import vm.FlightDynamicWeatherVm;

/**
 * 查询航班页面，
 * 关注航班View 适配器 
 */
public class FlightDynamicAttentivedListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater; // 描述布局的界面，将XML布局文件转换为View对象
	/**
	 * 显示数据
	 */
	private List<FlightDynamicFlightVM> dynamicFlightVMs;
	/**
	 * Completion flags for the two row-click requests; both handlers set their own flag and clear
	 * both once the pair is settled, so the next click starts from false.
	 */
	private boolean isWeatherOver, isDataOver;
	/**
	 * Index of the row whose unfollow button was tapped last; cancleHandler removes this index
	 * when the reply succeeds.
	 */
	private int pos;
	/**
	 * One intent is reused for every click, so extras put by earlier clicks stay on it until they
	 * are overwritten.
	 */
	Intent intent;
	/**
	 * Flight returned by the latest detail query, or null when it failed or came back empty; the
	 * weather handler opens the detail screen only when this is set.
	 */
	private FlightDynamicFlightVM selectedDynamicFlightVM;


	/**
	 * 构造器
	 */
	public FlightDynamicAttentivedListAdapter(Context context,
			List<FlightDynamicFlightVM> dynamicFlightVMs) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		setDynamicFlightVMs(dynamicFlightVMs);
		// 跳转到航班详情的Activity
		intent = new Intent(mContext, FlightDynamicFlightDetailActivity.class);
	}

	/**
	 * 设置数据
	 * 
	 * @param dynamicFlightVMs
	 */
	public void setDynamicFlightVMs(List<FlightDynamicFlightVM> dynamicFlightVMs) {
		// A null list is replaced by an empty one, so getCount returns 0 rather than failing.
		if (dynamicFlightVMs != null) {
			this.dynamicFlightVMs = dynamicFlightVMs;
		} else { // 数据为空
			this.dynamicFlightVMs = new ArrayList<FlightDynamicFlightVM>();
		}
	}

	/**
	 * 在数据改变时，有选择的更新view
	 * 
	 * @param dynamicFlightVMs
	 */
	public void onDataSetChange(List<FlightDynamicFlightVM> dynamicFlightVMs) {
		setDynamicFlightVMs(dynamicFlightVMs);
		notifyDataSetChanged();
	}

	// 重写方法
	@Override
	public int getCount() {
		return this.dynamicFlightVMs.size();
	}

	@Override
	public FlightDynamicFlightVM getItem(int position) {
		return this.dynamicFlightVMs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the element's hashCode, so its stability depends on how FlightDynamicFlightVM
		// defines hashCode.
		return this.dynamicFlightVMs.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// 获得每一项
		final FlightDynamicFlightVM dynamicFlightVM = dynamicFlightVMs
				.get(position);
		// 如果已过期就把状态设为过期
		if (isOutOfDate(dynamicFlightVM.deptDate, dynamicFlightVM.deptTime)) {
			// This writes into the model object itself, so the row keeps showing the expired state
			// after later rebinds.
			dynamicFlightVM.flightState = "过期";
		}
		// 如果convertView为空则初始化convertView
		if (convertView == null) {
			// Rows are built and looked up only when no recycled view is passed in; a recycled row
			// reuses the ViewHolder stored in its tag.
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.flight_dynamic_listview_item_temp, null);
			holder.tvFno = (TextView) convertView
					.findViewById(R.id.flight_dynamic_listview_item_flightNum_tv);
			holder.tvFlightCompany = (TextView) convertView
					.findViewById(R.id.flight_dynamic_listview_item_flightCompany_tv);
			holder.tvDeptDate = (TextView) convertView
					.findViewById(R.id.flight_dynamic_listview_item_depDate_tv);
			holder.tvDay = (TextView) convertView
					.findViewById(R.id.flight_dynamic_listview_item_depDateDay_tv);
			holder.tvRealTime = (TextView) convertView
					.findViewById(R.id.realTime);
			holder.tvDeptAirport = (TextView) convertView
					.findViewById(R.id.deptAirport);
			holder.tvExpecteTime = (TextView) convertView
					.findViewById(R.id.expecteTime);
			holder.tvArriveAirport = (TextView) convertView
					.findViewById(R.id.arriveAirport);
			holder.tvFlightState = (TextView) convertView
					.findViewById(R.id.flight_dynamic_flightState);
			holder.cancleAttentionBtn = (Button) convertView
					.findViewById(R.id.flight_dynamic_listview_item_delete_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 填充航班号，航空公司
		holder.tvFno.setText(dynamicFlightVM.flightNum);
		holder.tvFlightCompany.setText(dynamicFlightVM.flightCompany);
		// 设置日期，日期是星期几
		holder.tvDeptDate.setText(dynamicFlightVM.deptDate);
		holder.tvDay.setText(toDay(dynamicFlightVM.deptDate));

		// 设置出发降落地点，时间，状态
		if ("-".equals(dynamicFlightVM.deptTime.trim())) {
			holder.tvRealTime.setText("--:--");
		} else {
			holder.tvRealTime.setText(dynamicFlightVM.deptTime);
		}
		holder.tvDeptAirport.setText(dynamicFlightVM.deptAirport);
		holder.tvExpecteTime.setText(dynamicFlightVM.arrTime);
		holder.tvArriveAirport.setText(dynamicFlightVM.arrAirport);
		holder.tvFlightState.setText(dynamicFlightVM.flightState);
		holder.cancleAttentionBtn
		// 设置取消关注按钮
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Records the row index for cancleHandler, which reads it once the
						// unfollow reply arrives.
						pos=position;
						Toast.makeText(mContext, "取消："+dynamicFlightVM.flightNum,
								Toast.LENGTH_SHORT).show();
						cancleAttion(dynamicFlightVM);
					}
				});
		// A new weather handler is made for each bind and is captured by that row's click
		// listener, so weather replies for a tap land here.
		final Handler mWeatherHandler = new Handler() {
			// 接收天气数据
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					String jsonStr = (String) msg.obj;
					Log.i("info", "天气:" + jsonStr);
					List<FlightDynamicWeatherVm> dynamicWeatherVms = FlightDynamicUtils
							.getFlightDynamicWeatherVms(jsonStr);
					dynamicWeatherVms.size();
					// The first entry is stored as departure weather and the second as arrival
					// weather; with fewer than two entries the intent keeps whatever weather
					// extras it already had.
					if (dynamicWeatherVms.size() >= 2) {
						intent.putExtra("fromDynamicWeatherVm",
								dynamicWeatherVms.get(0));
						intent.putExtra("toDynamicWeatherVm",
								dynamicWeatherVms.get(1));
					}
					break;

				default:
					break;
				}
				// Any reply, successful or not, counts as weather being done.
				isWeatherOver = true;
				if (isDataOver
						&& selectedDynamicFlightVM != null) {
					intent.putExtra("dynamicFlightVM",selectedDynamicFlightVM);
					isDataOver=false;
					isWeatherOver=false;
					ProgressDialogTool.cancel();
					mContext.startActivity(intent);
				} else if (isWeatherOver
						&& isDataOver) {
					isDataOver=false;
					isWeatherOver=false;
					ProgressDialogTool.cancel();
					Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		// The listener checks expiry again at click time, because a row bound earlier may have
		// passed the 24-hour limit since.
		convertView.setOnClickListener(new View.OnClickListener() {
			// 设置每一项的点击监听
			@Override
			public void onClick(View v) {
				// 过期的话,给以提示
				if ("过期".equals(dynamicFlightVM.flightState)||isOutOfDate(dynamicFlightVM.deptDate,
						dynamicFlightVM.deptTime)) {
					Toast.makeText(mContext, "航班已过期", Toast.LENGTH_SHORT).show();
				} else { // 如果可以进详情，获得航班信息
					final FlightDynamicFlightVM dynamicFlightVM = dynamicFlightVMs
							.get(position);
					// 加载动画并查询网络
					ProgressDialogTool.show(mContext, AppContext.loadingMessages.find("03_02")); 
					getDataFromNet(dynamicFlightVM);
					// 获取天气
					FlightDynamicUtils.getWeather(
							dynamicFlightVM.flightDepcode,
							dynamicFlightVM.flightArrcode, mWeatherHandler);
				}
			}
		});
		return convertView;

	}
	/**
	 * 如果当前时间已超过出发时间24小时则返回true
	 * @param dateStr
	 * @param timeStr
	 * @return
	 */
		private boolean isOutOfDate(String dateStr,String timeStr){
			// Example: a flight leaving at 08:00 counts as expired from 08:00 the next day, when
			// the difference reaches 24*60*60*1000 = 86,400,000 ms.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d=null;
			try {
				d = sdf.parse(dateStr+" "+timeStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 时间无法解析（如"-"）时视为未过期
			if (d == null) {
				return false;
			}
			Calendar now=Calendar.getInstance();
			Calendar c=Calendar.getInstance();
			c.setTime(d);
			return now.getTimeInMillis()-c.getTimeInMillis()>=24*60*60*1000;
		}
	/**
	 * 取消关注
	 * 
	 * @param dynamicFlightVM
	 */
	private void cancleAttion(final FlightDynamicFlightVM dynamicFlightVM) {
		ProgressDialogTool.show(mContext, "努力加载中，请稍后...");
		SharedPreferences preferences = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
		// When no member is stored, an empty id is sent.
		String memberId = preferences.getString("memberId", "");
		List<BasicNameValuePair> params = FlightDynamicUtils
				.prepareParametersForAttention(dynamicFlightVM,
						AppContext.hardwareId, "C", memberId);
		final String uri = "http://platform.flights.example/3GPlusPlatform/Flight/BookFlightMovement.json";
		HttpUtils.getString(uri, params, HttpUtils.METHOD_POST,
				cancleHandler);
	}

	/**
	 * 查询网络
	 * 
	 * @param dynamicFlightVM
	 */
	private void getDataFromNet(FlightDynamicFlightVM dynamicFlightVM) {
		final String uri = "http://my.flights.example/web/phone/prod/flight/flightMovement.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// 添加参数
		params.add(new BasicNameValuePair("dpt", dynamicFlightVM.flightDepcode));
		params.add(new BasicNameValuePair("arr", dynamicFlightVM.flightArrcode));
		params.add(new BasicNameValuePair("fno", dynamicFlightVM.flightNum));
		// The date parameter is added only when a date has been picked on SelectDateActivity, but
		// the value sent is this flight's own deptDate.
		if (SelectDateActivity.selectedDate != null) {
			params.add(new BasicNameValuePair("fdate",
					dynamicFlightVM.deptDate));
		}
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		params.add(new BasicNameValuePair("edition", "V1.0"));
		// The reply comes back through dataHandler, which pairs it with the weather reply.
		HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST,
				dataHandler);
	}

	/**
	 * Handles the flight-detail reply and finishes the row click together with the weather
	 * handler.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			selectedDynamicFlightVM = null;// 失败时不打开上次的航班
			switch (msg.what) { // 要执行的操作
			case HttpUtils.HTTP_RESPONSE_OK:// 代表上网成功
				try {
					String jsonStr = (String) msg.obj;
					List<FlightDynamicFlightVM> dynamicFlightVMs = FlightDynamicUtils
							.strToList(jsonStr);
					// An empty result leaves selectedDynamicFlightVM null, so once weather is done
					// the failure toast appears instead of the detail screen.
					if (dynamicFlightVMs.size() == 0) {
						selectedDynamicFlightVM = null;
					} else {
						selectedDynamicFlightVM = dynamicFlightVMs.get(0);
						// 点击进入详情
						intent.putExtra("dynamicFlightVM",
								selectedDynamicFlightVM);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpUtils.HTTP_RESPONSE_FAIL:
				Toast.makeText(mContext, "访问网络失败", 3000).show();
				break;
			}
			// Set for both success and failure, so a failed request still lets the pair finish and
			// the dialog close.
			isDataOver = true;
			if (isWeatherOver
					&& selectedDynamicFlightVM != null) {
				isDataOver=false;
				isWeatherOver=false;
				ProgressDialogTool.cancel();
				mContext.startActivity(intent);
			} else if (isWeatherOver
					&& isDataOver) {
				isDataOver=false;
				isWeatherOver=false;
				ProgressDialogTool.cancel();
				Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * 获取星期几
	 * 
	 * @param dateStr
	 * @return
	 */
	private String toDay(String dateStr) {
		// Parses a yyyy-MM-dd date and converts it for calendar.Date, which gets its weekday name
		// from getChineseWeekday.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Date.getYear counts from 1900 and getMonth from 0, so a getMonth of 0 becomes month 1
		// here.
		calendar.Date d = new calendar.Date(date.getYear() + 1900,
				date.getMonth() + 1, date.getDate());
		return d.getChineseWeekday();
	}

	// 取消关注时 接收消息Handler
	private Handler cancleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog opened by cancleAttion is closed first, whatever the outcome of the
			// reply.
			ProgressDialogTool.cancel();
			switch (msg.what) { // 要执行的操作
			case HttpUtils.HTTP_RESPONSE_OK:// 代表上网成功
				String jsonStr = (String) msg.obj;
				Log.i("info", "取消关注：" + jsonStr);
				try {
					JSONObject json = new JSONObject(jsonStr);
					JSONObject result = (JSONObject) json.get("result");
					// 成功时resultCode为""
					String resultCode = result.getString("resultCode");
					// A non-blank resultCode leaves the list unchanged and shows no message.
					if ("".equals(resultCode.trim())) {
						// 更新界面
						FlightDynamicFlightVM dynamicFlightVM = dynamicFlightVMs
								.remove(pos);
						// 本地也需要删除
						AppContext.db.deleteAttentivedFlight(
								dynamicFlightVM.flightNum,
								dynamicFlightVM.deptDate);
						FlightDynamicAttentivedListAdapter.this
								.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case HttpUtils.HTTP_RESPONSE_FAIL:
				Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Holds the row's views so that a recycled row is filled without calling findViewById again.
	 */
	final class ViewHolder {
		TextView tvFno; // 航班号
		TextView tvDeptDate; // 出发日期
		TextView tvFlightCompany;// 航空公司
		TextView tvDay; // 出发周几
		TextView tvDeptAirport; // 出发机场
		TextView tvArriveAirport; // 到达机场
		TextView tvFlightState;// 航班状态
		TextView tvRealTime;// 实际时间
		TextView tvExpecteTime;// 预计时间
		Button cancleAttentionBtn; // 取消关注按钮
	}
}
