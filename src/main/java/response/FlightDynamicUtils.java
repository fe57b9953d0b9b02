package response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import models.WeatherList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Handler;

import app.HttpUtils;
import app.WZJsonUtils;

import vm.FlightDynamicFlightVM;
import vm.FlightDynamicWeatherVm;

/** Flight status: the flight lists, their order, following a flight, and the weather at both ends. */
public class FlightDynamicUtils {

	private static final String WEATHER_URL = HttpUtils.BASE_URL + "/3gWeb/api/weatherForecast.jsp";
	/** The states in the order a list sorted by state shows them. */
	private static final List<String> STATES = Arrays.asList("计划", "起飞", "延误", "到达", "取消", "备降", "过期");

	/** The flights of a status reply (flightList); an empty list when it has none or cannot be read. */
	public static List<FlightDynamicFlightVM> strToList(String json) {
		List<FlightDynamicFlightVM> flights = new ArrayList<FlightDynamicFlightVM>();
		try {
			JSONArray items = new JSONObject(json).optJSONArray("flightList");
			for (int i = 0; items != null && i < items.length(); i++) {
				flights.add(WZJsonUtils.createObject(FlightDynamicFlightVM.class, items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flights;
	}

	/** Asks for the weather forecast of the two cities; the reply reaches the handler as HttpUtils.getString gives it. */
	public static void getWeather(String departureCode, String arrivalCode, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("cityCode", departureCode));
		params.add(new BasicNameValuePair("cityCodeB", arrivalCode));
		HttpUtils.getString(WEATHER_URL, params, HttpUtils.METHOD_GET, handler);
	}

	/**
	 * Today's weather at the departure (first) and the arrival (second) from a two-city forecast
	 * reply: each holds its own city's weather, and the other city's in the fields ending in B.
	 * Empty when the reply has no day.
	 */
	public static List<FlightDynamicWeatherVm> getFlightDynamicWeatherVms(String json) {
		List<FlightDynamicWeatherVm> vms = new ArrayList<FlightDynamicWeatherVm>();
		WeatherForecastResponse response = new WeatherForecastResponse();
		try {
			response.parse(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return vms;
		}
		if (response.weatherForecasts.isEmpty() || response.weatherForecasts.get(0).weatherLists.isEmpty()) {
			return vms;
		}
		WeatherList today = response.weatherForecasts.get(0).weatherLists.get(0);
		vms.add(weatherVm(today, today.temperature, today.weatherName, today.weatherEName, today.temperatureB,
				today.weatherNameB, today.weatherENameB));
		vms.add(weatherVm(today, today.temperatureB, today.weatherNameB, today.weatherENameB, today.temperature,
				today.weatherName, today.weatherEName));
		return vms;
	}

	private static FlightDynamicWeatherVm weatherVm(WeatherList day, String temperature, String weatherName,
			String weatherEName, String temperatureB, String weatherNameB, String weatherENameB) {
		FlightDynamicWeatherVm vm = new FlightDynamicWeatherVm();
		vm.date = day.date;
		vm.weekdate = day.weekdate;
		vm.index = day.index;
		vm.temperature = temperature;
		vm.weatherName = weatherName;
		vm.weatherEName = weatherEName;
		vm.temperatureB = temperatureB;
		vm.weatherNameB = weatherNameB;
		vm.weatherENameB = weatherENameB;
		return vm;
	}

	/** The parameters of BookFlightMovement.json for the flight: type "PM" follows it, "C" stops following. */
	public static List<BasicNameValuePair> prepareParametersForAttention(FlightDynamicFlightVM vm, String hwId,
			String type, String memberId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("hwId", hwId));
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("orgSource", "51YOU"));
		params.add(new BasicNameValuePair("fno", vm.flightNum));
		params.add(new BasicNameValuePair("fdate", vm.deptDate));
		params.add(new BasicNameValuePair("dpt", vm.flightDepcode));
		params.add(new BasicNameValuePair("arr", vm.flightArrcode));
		params.add(new BasicNameValuePair("dptTime", vm.deptTime));
		params.add(new BasicNameValuePair("arrTime", vm.arrTime));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("token", vm.token));
		params.add(new BasicNameValuePair("source", "0"));
		params.add(new BasicNameValuePair("serviceCode", "01"));
		return params;
	}

	/** Sorts the list in place by state (planned, flying, delayed, arrived, cancelled, diverted, past) and returns it. */
	public static List<FlightDynamicFlightVM> sortByFlightState(List<FlightDynamicFlightVM> flights) {
		Collections.sort(flights, new Comparator<FlightDynamicFlightVM>() {
			@Override
			public int compare(FlightDynamicFlightVM a, FlightDynamicFlightVM b) {
				return rank(a.flightState) - rank(b.flightState);
			}
		});
		return flights;
	}

	private static int rank(String state) {
		int rank = STATES.indexOf(state);
		return rank < 0 ? STATES.size() : rank;
	}

	/** Sorts the list in place by departure time (HH:mm) and returns it. */
	public static List<FlightDynamicFlightVM> sortByDeptTime(List<FlightDynamicFlightVM> flights) {
		Collections.sort(flights, new Comparator<FlightDynamicFlightVM>() {
			@Override
			public int compare(FlightDynamicFlightVM a, FlightDynamicFlightVM b) {
				return a.deptTime.compareTo(b.deptTime);
			}
		});
		return flights;
	}
}
