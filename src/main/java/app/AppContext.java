/*
 * Holds the app's process-wide state in static fields and offers UI helpers built around the
 * current activity. initialize creates the shared singletons (database, URLs, messages, handler,
 * display metrics) and registers the entity classes. ensureData runs that once, then opens the
 * database and loads the airport, airline, loading-message and city lists. The dialog, toast and
 * wait-box helpers all use currentActivity, so it must be set before they run. The FromThread
 * variants post their work to that activity's UI thread so worker threads can call them.
 */
package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import calendar.ChineseCalendar;
import calendar.Date;

import com.seldetor.SelectDateActivity;
import com.welrofen.android.R;

import db.AirlineCompanyDB;
import db.AirportDB;
import db.AttentivedFlightDB;
import db.BoarderDB;
import db.CheckTicketHistoryDB;
import db.CityDB;
import db.CommonPassengerDB;
import db.CommonPassengerLocalDB;
import db.Database;
import db.EntityRepository;
import db.FillOrderCallPeopleDB;
import db.LoadingMessageDB;
import db.OrderDB;
import db.ResourceVersionDB;
import db.SelectedComonPassengerDB;
import db.SettingsDB;

import java.io.InputStream;

import models.AirlineCompanies;
import models.Airports;
import models.Cities;
import models.LoadingMessages;

public class AppContext extends Application {

	public static final String Source = "android-myflight-example";
	public static Database db;
	public static AppHandler appHandler;
	public static Airports airports;
	public static Cities cities;
	public static Messages messages;
	public static AirlineCompanies airlineCompanies;
	public static LoadingMessages loadingMessages;
	public static Activity currentActivity;
	public static Urls urls;
	public static DisplayMetrics metrics;
	public static String hardwareId;

	/**
	 * loadingMessages stays null until this block has run, so it acts as the run-once marker.
	 * Later calls find the data present and do nothing, which also leaves currentActivity
	 * unchanged.
	 */
	public static void ensureData(Activity context) {
		if (loadingMessages == null) {
			System.out.println("ensureData executed");
			currentActivity = context;
			initialize(context);
			// initialize must run first because it is what assigns db.
			AppContext.db.open(context);
			airports = new Airports();
			airlineCompanies = new AirlineCompanies();
			loadingMessages = new LoadingMessages();
			cities = new Cities();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * context is cast to Activity to read the display metrics, so passing any other Context throws
	 * ClassCastException. The calendar instance is created only once, but it is reloaded from the
	 * raw resource on every call.
	 */
	public static void initialize(Context context) {

		SelectDateActivity.selectedDate = Date.today();

		InputStream is = context.getResources().openRawResource(R.raw.calendar);
		if (ChineseCalendar.instance == null) ChineseCalendar.instance = new ChineseCalendar();
		ChineseCalendar.instance.load(is);

		EntityRepository.register(AirportDB.class, BoarderDB.class, 
				SettingsDB.class, ResourceVersionDB.class, AirlineCompanyDB.class, 
				CommonPassengerDB.class, CommonPassengerLocalDB.class, 
				LoadingMessageDB.class,CheckTicketHistoryDB.class,
				CityDB.class ,OrderDB.class,AttentivedFlightDB.class, SelectedComonPassengerDB.class, FillOrderCallPeopleDB.class);

		hardwareId = AppContext.getDeviceId(context);
		urls = new Urls();
		messages = new Messages();
		db = new Database();
		appHandler = new AppHandler();
		metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	private static String getDeviceId(Context context){
		TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonemanage.getDeviceId();
	}

	/**
	 * Builds a titled alert whose single button only dismisses it. It touches views, so call it on
	 * the UI thread or go through popFromThread.
	 */
	public static void pop(String message) {
		AlertDialog dialog = new AlertDialog.Builder(currentActivity).create();
		dialog.setTitle("MY机票");
		dialog.setMessage(message);
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	/**
	 * On the UI thread it closes any wait box first, so the alert is not left behind an open
	 * progress dialog.
	 */
	public static void popFromThread(final String message) {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeWaitBox();
				AppContext.pop(message);
			}	            	
		});
	}

	/**
	 * Only one wait box exists at a time. While progressDialog is set, further calls are ignored
	 * and the first message stays.
	 */
	public static void showWaitBox(String message) {
		if (progressDialog == null) {
			isWaitBoxShown = true;
			progressDialog = new ProgressDialog(currentActivity);
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}
	
	/**
	 * 显示进度条对话框
	 * @param message 等待信息
	 */
	public static void showWaitProgress(final String message) {
		// Posted to the UI thread so worker threads, such as those in HttpUtils, may call it. This
		// dialog is kept by ProgressDialogTool, apart from progressDialog, so closeWaitBox does
		// not close it.
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogTool.show(currentActivity, message);
			}
		});
	}
	/**
	 * 关闭进度条
	 */
	public static void closeWaitProgressFromThread() {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogTool.cancel();
			}
		});
	}

	/**
	 * Also closes the showWaitBox dialog before showing the long toast.
	 */
	public static void popToastFromThread(final String message) {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeWaitBox();	
				Toast.makeText(currentActivity,message,Toast.LENGTH_LONG).show();
			}	            	
		});
	}


	public static void closeWaitBoxFromThread() {
		// Posts to the UI thread only when the flag says a box is up.
		if (AppContext.isWaitBoxShown) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeWaitBox();
				}	            	
			});
		}
	}

	private static boolean isWaitBoxShown;
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.exit(0);
	}

	private static ProgressDialog progressDialog ;
	/**
	 * Clears both the dialog and the flag, and does nothing once progressDialog is null. This lets
	 * showWaitBox create a fresh box next time.
	 */
	public static void closeWaitBox() {
		if (progressDialog != null) {
			isWaitBoxShown = false;
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	public static boolean flightDynamicAttentivedIsByBack = false;

	public static boolean isByBack = false;
	// 首次运行标志
	public static boolean isFirstIn = true;   
	
	public static boolean isFirstInOrderSelectCommonPassenger = true;
	
	//是否从预定选择转向编辑常用旅客   填写订单
	public static boolean isFromSelectToEdit = false;



	public static boolean isLogin = false;


	//是否是历史航班             订单状态
	public static boolean  isFromHistory = false;
	public static int historyID = 0;


	public static boolean isNewLowPreBook = false;


	public static boolean isFromSecretaryActivity = false;

}
