/*
 * Maps a weather description to a drawable. Only the part before 转 is used, and it is matched by
 * prefix against a fixed, ordered list of weather names. An unknown or null description gets
 * weather_default.
 */
package app;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;

import com.welrofen.android.R;

public class Weathers {

	/**
	 * A LinkedHashMap keeps insertion order, which the first-match loop relies on: longer names
	 * such as 雷阵雨伴有冰雹 and 强沙尘暴 come before their prefixes 雷阵雨 and 沙尘暴.
	 */
	private static final Map<String, Integer> icons = new LinkedHashMap<String, Integer>();
	static {
		icons.put("雷阵雨伴有冰雹", R.drawable.leizhenyubanyoubingbao);
		icons.put("强沙尘暴", R.drawable.qiangshachenbao);
		icons.put("沙尘暴", R.drawable.shachenbao);
		icons.put("雷阵雨", R.drawable.leizhenyu);
		icons.put("雨夹雪", R.drawable.yujiaxue);
		icons.put("多云", R.drawable.duoyun);
		icons.put("小雨", R.drawable.xiaoyu);
		icons.put("中雨", R.drawable.zhongyu);
		icons.put("大雨", R.drawable.dayu);
		icons.put("暴雨", R.drawable.baoyu);
		icons.put("阵雨", R.drawable.zhenyu);
		icons.put("冻雨", R.drawable.dongyu);
		icons.put("小雪", R.drawable.xiaoxue);
		icons.put("中雪", R.drawable.zhongxue);
		icons.put("大雪", R.drawable.daxue);
		icons.put("暴雪", R.drawable.baoxue);
		icons.put("阵雪", R.drawable.zhenxue);
		icons.put("浮尘", R.drawable.fuchen);
		icons.put("晴", R.drawable.qing);
		icons.put("阴", R.drawable.yin);
		icons.put("雾", R.drawable.wu);
	}

	/**
	 * The icon of a weather text such as "多云" or "多云转晴" (the weather before 转 counts);
	 * weather_default for a text it does not know.
	 */
	public static int getWeatherImgResId(String weather, Context context) {
		if (weather != null) {
			// For 多云转晴 this gives 多云; for text starting with 转, the first part is "" and no name
			// matches.
			String now = weather.split("转")[0];
			for (Map.Entry<String, Integer> icon : icons.entrySet()) {
				if (now.startsWith(icon.getKey())) {
					return icon.getValue();
				}
			}
		}
		// Reached for null input and for any text whose first part starts with none of the names.
		return R.drawable.weather_default;
	}
}
