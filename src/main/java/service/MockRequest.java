package service;

import app.AppContext;
import app.Extensions;

import com.welrofen.android.R;

import java.util.HashMap;

/**
 * Answers requests from bundled raw resources instead of the network. The constructor maps eleven
 * service methods to resource ids. getResponse reads the mapped resource through the current
 * activity and passes the text to onGetResponse with no exception. It does so synchronously, so
 * the delegate is called before send returns. The formatted url is never read here.
 */
public class MockRequest extends Request {

	HashMap<ServiceMethod, Integer> mockFileResources;

	public MockRequest() {
		mockFileResources = new HashMap<ServiceMethod, Integer>();

		mockFileResources.put(ServiceMethod.Login, R.raw.login);
		mockFileResources.put(ServiceMethod.SearchFlight, R.raw.searchflight);
		mockFileResources.put(ServiceMethod.GetCabins, R.raw.getcabins);
		mockFileResources.put(ServiceMethod.SearchFlightRecord,
				R.raw.searchflightrecord);
		mockFileResources.put(ServiceMethod.GetCities, R.raw.getcities);
		mockFileResources.put(ServiceMethod.GetAriportList, R.raw.hotcity);
		mockFileResources.put(ServiceMethod.AirlineAirway, R.raw.aircompany);
		mockFileResources.put(ServiceMethod.CommonPhone, R.raw.commonphone);
		mockFileResources.put(ServiceMethod.Check_in_Guide,
				R.raw.checkinguide);
		mockFileResources.put(ServiceMethod.AirportIntroduction,
				R.raw.airportintroduce);
		mockFileResources.put(ServiceMethod.Baggage, R.raw.baggage);
	}

	@Override
	public void getResponse() {
		// Read the data from the raw mock resource of this service method.
		String data = null;
		try {
			// A method without an entry, such as Register, gets null from the map. Unboxing that
			// null throws, which is caught, so data stays null. onGetResponse then fails to parse
			// it and shows an error popup.
			data = Extensions.readStream(AppContext.currentActivity
					.getResources().openRawResource(
							mockFileResources.get(serviceMethod)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		onGetResponse(data, null);
	}

	/**
	 * Nothing is pending after the synchronous read, so abort has nothing to cancel.
	 */
	public void abort() {
	}

}
