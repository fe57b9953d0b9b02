/*
 * Static entry points for the backend calls. Each one builds a Request with a response class and a
 * ServiceMethod, and the arguments are formatted into that method's URL pattern in the order
 * given, so their order must match the pattern's placeholders. The request is sent at once, and a
 * successful parse reaches the delegate through onComplete. Failures show a popup and never call
 * the delegate.
 */
package service;

import response.AirportIntroductionResponse;
import response.Check_in_GuideResponse;
import response.CommonPhoneResponse;
import response.GetAirPortTransporationBusResponse;
import response.GetAirportsResponse;
import response.GetCitiesResponse;
import response.LoginRegeistResponse;
import response.SearchAirCompany;

/**
 * Each method builds and sends one Request. All pass isMock true except getAirportIntroduction
 * and getAirPortTransporationBus, which has no canned reply, and none shows the wait box.
 */
public class ServiceShell {
	/**
	 * The phone number and password are substituted into the Login URL in that order. The reply is
	 * parsed as LoginRegeistResponse.
	 */
	public static void login(String phoneNumbwer, String password,
			final IRequestDelegate delegate) {
		Request request = Request.create(true, false, LoginRegeistResponse.class,
				ServiceMethod.Login, phoneNumbwer, password);
		request.send(delegate);
	}

	/**
	 * The int version is formatted into the GetCities pattern. The canned getcities resource is
	 * returned whatever value is passed.
	 */
	public static void getCities(int version, final IRequestDelegate delegate) {
		Request request = Request.create(true, false, GetCitiesResponse.class,
				ServiceMethod.GetCities, version);
		request.send(delegate);
	}

	/**
	 * This call uses ServiceRequest, so the result arrives later on the UI thread after the
	 * AsyncTask finishes, not inside send.
	 */
	public static void getAirPortTransporationBus(String RequestType,
			String ArilineCode, String TrafficType, String DrivingDirection,
			String hwId, String serviceCode, String source,
			final IRequestDelegate delegate) {
		Request request = Request.create(false, false,
				GetAirPortTransporationBusResponse.class,
				ServiceMethod.GetAirPortTransporationBus, RequestType,
				ArilineCode, TrafficType, DrivingDirection, hwId, serviceCode,
				source, delegate);
		request.send(delegate);
	}

	/**
	 * The five arguments only shape the URL, which MockRequest never reads. The reply is always
	 * the hotcity resource parsed as GetAirportsResponse.
	 */
	public static void getAirportList(int hotCity, int source, String hwld,
			String version, String edition, final IRequestDelegate delegate) {
		Request request = Request.create(true, false,
				GetAirportsResponse.class, ServiceMethod.GetAriportList,
				hotCity, source, hwld, version, edition);
		request.send(delegate);
	}
	
	/**
	 * The reply is read from the aircompany resource and parsed by SearchAirCompany into its
	 * airCompanies list. The five strings only fill the URL.
	 */
	public static void getAirlineAirway(String requestType, String arilineCode, String hwId, String serviceCode, String source, final IRequestDelegate delegate)
	{
		Request request = Request.create(true, false, SearchAirCompany.class, ServiceMethod.AirlineAirway, requestType, arilineCode, hwId, serviceCode, source);
		request.send(delegate);
	}
	
	/**
	 * The reply comes from the commonphone resource and is parsed as CommonPhoneResponse. The
	 * arguments affect only the unused URL.
	 */
	public static void getCommonPhone(String requestType, String arilineCode, String hwId, String serviceCode, String source, final IRequestDelegate delegate) {
		Request request = Request.create(true, false, CommonPhoneResponse.class, ServiceMethod.CommonPhone, requestType, arilineCode, hwId, serviceCode, source);
		request.send(delegate);
	}
	
	/**
	 * The reply comes from the checkinguide resource and is parsed as Check_in_GuideResponse. The
	 * delegate is called before send returns.
	 */
	public static void getCheck_in_guide(String requestType, String arilineCode, String hwId, String serviceCode, String source, final IRequestDelegate delegate) {
		Request request = Request.create(true, false, Check_in_GuideResponse.class, ServiceMethod.Check_in_Guide, requestType, arilineCode, hwId, serviceCode, source);
		request.send(delegate);
	}
	
	/**
	 * The six strings, ending with the edition value, are formatted into the AirportIntroduction
	 * URL. The GET runs on the AsyncTask, and the delegate is called after it completes.
	 */
	public static void getAirportIntroduction(String requestType, String arilineCode, String hwId, String serviceCode, String source, String eeditiondition, final IRequestDelegate delegate) {
		Request request = Request.create(false, false, AirportIntroductionResponse.class, ServiceMethod.AirportIntroduction, requestType, arilineCode, hwId, serviceCode, source, eeditiondition);
		request.send(delegate);
	}
	
}
