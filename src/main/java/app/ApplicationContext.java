/*
 * Static fields shared across screens: flight type, preferences, login and personal-centre data,
 * and the current query parameters and cabin list.
 */
package app;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.List;

import models.LoginRegeist;
import models.PersonalCenterData;

import vm.FlightCabinVM;

public class ApplicationContext extends Application {
	public static String fType="oneWay";  //机票 类型
	
public static SharedPreferences preference;
	public static LoginRegeist loginRegeist;//登陆  注册信息
	public static PersonalCenterData personalCenterData;//个人中心数据
	
	public static List queryParmas;//机票 查询 参数
	public static List<FlightCabinVM> showCabinList;//总舱位信息列表 
	
}
