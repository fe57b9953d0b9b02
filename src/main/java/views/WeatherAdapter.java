/*
 * An adapter for a forecast list. Each row shows a day label, an icon, a description and a
 * temperature from WeatherNew.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.Weathers;

import com.welrofen.android.R;

import java.util.ArrayList;

import models.WeatherNew;

public class WeatherAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<WeatherNew> weatherList;

	public WeatherAdapter(Context context, ArrayList<WeatherNew> weatherList) {
		super();
		this.context = context;
		this.weatherList = weatherList;
	}

	@Override
	public int getCount() {
		return weatherList.size();
	}

	@Override
	public Object getItem(int position) {
		return weatherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.weather_item,
				null);

		// 星期
		TextView tvWeek = (TextView) view
				.findViewById(R.id.tv_weather_item_week);

		// 天气图片
		ImageView ivWeather = (ImageView) view
				.findViewById(R.id.iv_weather_item_weather);
		// 天气
		TextView tvWeather = (TextView) view
				.findViewById(R.id.tv_weather_item_weather);
		// 温度
		TextView tvTemp = (TextView) view.findViewById(R.id.tv_weather_item_tmp);

		WeatherNew weather = weatherList.get(position);
		// Rows 0 and 1 get fixed tomorrow and day-after labels instead of the weekday, and row 0
		// also gets the green background; later rows show weather.week.
		if (0 == position) {
			tvWeek.setText("明天");
			tvWeek.setBackgroundResource(R.drawable.weather_green_rectangle);
		} else if(1 == position){
			tvWeek.setText("后天");
		}else {
			tvWeek.setText(weather.week);
		}
		// The icon is resolved by Weathers from the same weather text shown next to it.
		ivWeather.setImageResource(Weathers.getWeatherImgResId(weather.weather,context));
		tvWeather.setText(weather.weather);
		tvTemp.setText(weather.temp);
		return view;
	}
}
