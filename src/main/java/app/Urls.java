/*
 * Builds one table from each ServiceMethod to its ServiceUrlMetadata: full URL, HTTP method, reply
 * class, and wait-box setting. Every path is prefixed with HttpUtils.BASE_URL. Each %s slot is
 * filled in order by the arguments of ServiceUrlMetadata.send.
 */
package app;

import java.util.EnumMap;

import response.AirportIntroductionResponse;
import response.Check_in_GuideResponse;
import response.CommonPhoneResponse;
import response.GetAirPortTransporationBusResponse;
import response.GetAirlineCompaniesResponse;
import response.GetAirportsResponse;
import response.GetCabinsResponse;
import response.GetCitiesResponse;
import response.GetLoadingMessagesResponse;
import response.LoginRegeistResponse;
import response.PreBookResponse;
import response.SearchAirCompany;
import response.SearchFlightResponse;
import response.WeatherResponse;

import service.ServiceMethod;

/** Where each service of the backend is, under HttpUtils.BASE_URL. */
public class Urls {

	private static final int GET = HttpUtils.METHOD_GET;
	private static final int POST = HttpUtils.METHOD_POST;
	/**
	 * An EnumMap keyed by ServiceMethod; a method never passed to add has no entry.
	 */
	private final EnumMap<ServiceMethod, ServiceUrlMetadata> urls = new EnumMap<ServiceMethod, ServiceUrlMetadata>(
			ServiceMethod.class);

	public Urls() {
		// Account and password go in the query string even though the method is POST.
		add(ServiceMethod.Login, "/web/phone/member/login.jsp?account=%s&pwd=%s", POST, LoginRegeistResponse.class, false,
				null);
		// GetAriportList and GetCities share the same path and version slot, but their replies are
		// parsed into different response classes.
		add(ServiceMethod.GetAriportList, "/api/airports.json?version=%s", GET, GetAirportsResponse.class, false, null);
		add(ServiceMethod.GetCities, "/api/airports.json?version=%s", GET, GetCitiesResponse.class, false, null);
		add(ServiceMethod.GetAirlineCompanies, "/api/airlineCompanies.json", GET, GetAirlineCompaniesResponse.class,
				false, null);
		add(ServiceMethod.GetLoadingMessages, "/api/loadingMessages.json?app=%s", GET,
				GetLoadingMessagesResponse.class, false, null);
		// Shows a wait box with its own message; the three slots take departure airport, arrival
		// airport and date in that order.
		add(ServiceMethod.SearchFlight, "/api/searchFlight.json?departureAirport=%s&arrivalAirport=%s&date=%s", GET,
				SearchFlightResponse.class, true, "正在查询航班...");
		add(ServiceMethod.GetCabins,
				"/api/cabins.json?departureAirport=%s&arrivalAirport=%s&date=%s&flightID=%s&passengers=%s", GET,
				GetCabinsResponse.class, true, "正在查询舱位...");
		// The three pre-book services and Weather show a wait box but pass a null message.
		add(ServiceMethod.GetPreBookList, "/api/preBook/list.json", POST, PreBookResponse.class, true, null);
		add(ServiceMethod.AddPreBook, "/api/preBook/add.json", POST, PreBookResponse.class, true, null);
		add(ServiceMethod.DeletePreBook, "/api/preBook/delete.json", POST, PreBookResponse.class, true, null);
		// The seven arguments must follow the slot order: RequestType, ArilineCode, TrafficType,
		// DrivingDirection, hwId, serviceCode, source.
		add(ServiceMethod.GetAirPortTransporationBus, "/3gWeb/api/traffic.jsp?RequestType=%s&ArilineCode=%s"
				+ "&TrafficType=%s&DrivingDirection=%s&hwId=%s&serviceCode=%s&source=%s", GET,
				GetAirPortTransporationBusResponse.class, false, null);
		add(ServiceMethod.AirlineAirway, "/3gWeb/api/airportLine.jsp?RequestType=%s&ArilineCode=%s&hwId=%s"
				+ "&serviceCode=%s&source=%s", GET, SearchAirCompany.class, false, null);
		add(ServiceMethod.CommonPhone, "/3gWeb/api/tel.jsp?telType=%s&airportCode=%s&hwId=%s&serviceCode=%s"
				+ "&source=%s", GET, CommonPhoneResponse.class, false, null);
		add(ServiceMethod.Check_in_Guide, "/3gWeb/api/counter.jsp?RequestType=%s&ArilineCode=%s&hwId=%s"
				+ "&serviceCode=%s&source=%s", GET, Check_in_GuideResponse.class, false, null);
		add(ServiceMethod.Weather, "/3gWeb/api/weather.jsp", GET, WeatherResponse.class, true, null);
		add(ServiceMethod.AirportIntroduction, "/3gWeb/api/airportIntroduction.jsp?RequestType=%s&ArilineCode=%s"
				+ "&hwId=%s&serviceCode=%s&source=%s&edition=%s", GET, AirportIntroductionResponse.class, false, null);
	}

	/**
	 * Adds BASE_URL to the path here, so every pattern above is relative.
	 */
	private void add(ServiceMethod method, String path, int httpMethod, Class<?> responseType, boolean showWaitBox,
			String message) {
		urls.put(method, new ServiceUrlMetadata(HttpUtils.BASE_URL + path, httpMethod, responseType, showWaitBox,
				message));
	}

	/**
	 * Returns null for a ServiceMethod with no entry.
	 */
	public ServiceUrlMetadata findUrl(ServiceMethod method) {
		return urls.get(method);
	}

	/** The URL pattern of the service, with a %s slot for each argument. */
	public String find(ServiceMethod method) {
		// For a method with no entry, findUrl returns null and this line throws a
		// NullPointerException.
		return findUrl(method).url;
	}
}
