/*
 * Names each backend call. It is the key for URL lookup in Request.create and for mock resource
 * selection, and it is echoed back in onComplete.
 */
package service;

public enum ServiceMethod {
	Login, Register, SearchFlight, GetCabins, SearchFlightRecord, GetCities, GetAriportList, GetAirlineCompanies, GetLoadingMessages, GetAirPortTransporationBus, AirlineAirway, CommonPhone, Check_in_Guide, AirportIntroduction, Baggage, WeatherForecast, FeedBack, GetPreBookList, DeletePreBook, AddPreBook, Weather
}
