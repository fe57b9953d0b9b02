/*
 * Loads startup reference data on a background thread and reports completion through
 * completedHandler. start initialises AppContext and opens the database. Unless the saved settings
 * mark prerequisites as loaded, it then chains three requests (airports with cities, airline
 * companies, loading messages), and each reply's handler starts the next. The last step sets the
 * settings flag, stores default departure and arrival airports in shared preferences and sends
 * message 0 to completedHandler, the same message the fast path sends.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import db.CityDB;
import db.ResourceType;
import db.ResourceVersionDB;
import db.SettingsDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import models.AirlineCompanies;
import models.AirlineCompany;
import models.Airport;
import models.Airports;
import models.City;
import models.LoadingMessages;

import response.GetAirlineCompaniesResponse;
import response.GetAirportsResponse;
import response.GetLoadingMessagesResponse;

import service.ServiceMethod;

public class AppLauncher {
	public void start(final Context context, final Handler completedHandler) {
		HandlerThread ht = new HandlerThread("") {
			public void run() {
				// run is overridden, so the looper is prepared here. The Handlers created below
				// bind to this thread's looper, and their callbacks run on it.
				Looper.prepare();//启动消息循环
				AppContext.initialize(context);//初始化
				AppContext.db.open(context);//数据库
				AppContext.airports = new Airports();//机场
				AppContext.airlineCompanies = new AirlineCompanies();//航空公司
				AppContext.loadingMessages = new LoadingMessages();//加载信息
				SettingsDB s = AppContext.db.getSettings();//设置
				if (s != null && s.isPrerequisitesLoaded) {
					completedHandler.sendEmptyMessage(0);
				} else {
					updateAirports(new Handler() {
						@Override
						public void handleMessage(Message msg) {//空
							updateAirlineCompanies(new Handler() {
								@Override
								public void handleMessage(Message msg) {//空
									updateLoadingMessages(new Handler() {
										@Override
										public void handleMessage(Message msg) {
											// The settings row is created if missing. Once the
											// flag is saved, the next start takes the fast path.
											SettingsDB settings = AppContext.db.getSettings();
											if (settings == null) settings = new SettingsDB();
											settings.isPrerequisitesLoaded = true;
											settings.save();
										

										//保存默认机场
										SharedPreferences defaultAirport = context.getSharedPreferences("defaultAirport", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = defaultAirport.edit();
										editor.putString("startAirport", "北京首都");
										editor.putString("startCode", "PEK");
										editor.putString("startCity", "北京");
										editor.putString("arriveAirport", "上海虹桥");
										editor.putString("arriveCode", "SHA");
										editor.putString("arriveCity", "上海");
										editor.commit();
											

											completedHandler.sendEmptyMessage(0);
										}
									});
								}
							});
						}
					});
				}
				// Blocks to deliver the chained replies; without it none of the handlers below
				// would run.
				Looper.loop();//启动消息循环
			}
		};

		ht.start();
	}

	//机场
	private void updateAirports(final Handler handler) {
		// The stored City version, or 0 when none exists, goes with the request. A reply with an
		// empty city list leaves the saved airports, cities and version unchanged. Airports is
		// rebuilt from the database either way before the next step is signalled.
		ResourceVersionDB resourceVersion = AppContext.db.getResourceVersion(ResourceType.City);
		AppContext.urls.findUrl(ServiceMethod.GetAriportList).send(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				GetAirportsResponse res = (GetAirportsResponse)msg.obj;
				if(res.cities.size()>0){ 
					saveAirports(res.cities);
					saveCities(res.cities);
					saveVersion(res.version); 
				} 

				AppContext.airports = new Airports();
				if (handler != null) handler.sendEmptyMessage(0);
			}
		}, resourceVersion == null ? 0 : resourceVersion.version);
	}//handler  空的消息传过去

	//机场
	private void saveAirports(ArrayList<City> cities) {
		// Everything is cleared first, so the table ends up holding only this reply's airports.
		AppContext.db.clearAllAirports();
		ArrayList<Airport> airports = new ArrayList<Airport>();
		for (City city : cities) {
			for (Airport airport : city.airports) {
				airports.add(airport);
			}
		}
		//按 sequence 降序排列
		Collections.sort(airports, new Comparator<Airport>(){
			@Override
			public int compare(Airport item1, Airport item2) {
				// Subtracting item1 from item2 puts larger sequences first: sequences 3 and 7 are
				// saved as 7, then 3.
				return item2.sequence-item1.sequence;
			}
		});
		
		
		for (Airport airport : airports) {
			airport.toDB().save();
		}
	}
	
	//城市
	private void saveCities(ArrayList<City> cities){
		// Replaces all stored cities with those in the reply, copying the listed fields one by
		// one.
		AppContext.db.clearAllCities();
		for (City city : cities) {
			CityDB cityDB = new CityDB();
			cityDB.name = city.name;
			cityDB.code = city.code;
			cityDB.hotcity = city.hotcity;
			cityDB.pinyin = city.pinyin;
			cityDB.weatherCode = city.weatherCode;
			cityDB.x = city.x;
			cityDB.y = city.y;
			cityDB.save();
		}
	}

	//机场，城市  版本
	private void saveVersion(int version){
		// Updates the City version row, or creates it when absent.
		ResourceVersionDB resourceVersion = AppContext.db.getResourceVersion(ResourceType.City);
		if(null != resourceVersion){
			resourceVersion.version = version;
			resourceVersion.save();
		}else{
			resourceVersion = new ResourceVersionDB();
			resourceVersion.resourceType = ResourceType.City;
			resourceVersion.version = version;
			resourceVersion.save();
		}
	}

	//航空公司
	private void updateAirlineCompanies(final Handler handler) {
		// The stored companies are overwritten only when the reply lists at least one.
		// AirlineCompanies is reloaded from the database regardless.
		AppContext.urls.findUrl(ServiceMethod.GetAirlineCompanies).send(new Handler() {
			@Override
			public void handleMessage(Message msg) {//空
				GetAirlineCompaniesResponse res = (GetAirlineCompaniesResponse)msg.obj;
				if(res.companies.size()>0){ 
					saveAirlineCompany(res.companies);
				}
				AppContext.airlineCompanies = new AirlineCompanies();
				if (handler != null) handler.sendEmptyMessage(0);
			}
		});
	}//handler  空的消息传过去

	private void saveAirlineCompany(ArrayList<AirlineCompany> companies) {
		AppContext.db.clearAllAirlineCompanies();
		for (AirlineCompany company : companies) {
			company.toDB().save();
		}
	}

	//加载信息
	private void updateLoadingMessages(final Handler handler) {

		AppContext.urls.findUrl(ServiceMethod.GetLoadingMessages).send(new Handler() {
			@Override
			public void handleMessage(Message msg) {//空
				GetLoadingMessagesResponse res = (GetLoadingMessagesResponse)msg.obj;
				// Saved with no emptiness check, unlike the airport and airline steps.
				res.loadingMessages.save();
				AppContext.loadingMessages = new LoadingMessages();
				if (handler != null) handler.sendEmptyMessage(0);
			}
		}, "myflight");
	}
}
