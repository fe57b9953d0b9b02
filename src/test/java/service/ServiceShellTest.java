package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.TextView;

import app.AppContext;

import db.AirportDB;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppHost;
import response.AirportIntroductionResponse;
import response.Check_in_GuideResponse;
import response.CommonPhoneResponse;
import response.GetAirPortTransporationBusResponse;
import response.GetAirportsResponse;
import response.GetCitiesResponse;
import response.LoginRegeistResponse;
import response.Response;
import response.SearchAirCompany;

@RunWith(RobolectricTestRunner.class)
public class ServiceShellTest {

	/**
	 * Keyed by method, so a later reply of the same method replaces the earlier one. The
	 * introduction test removes its entry so that the second call's missing reply can be checked.
	 */
	private final Map<ServiceMethod, Response> replies = new HashMap<ServiceMethod, Response>();
	private final IRequestDelegate delegate = (method, response) -> replies.put(method, response);

	@Before
	public void app() throws Exception {
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		AppHost.openSearch();
	}

	/**
	 * Returns the message of the latest AlertDialog, or null when none was shown or it is closed,
	 * so waitFor keeps polling until a popup is up.
	 */
	private static String popped() {
		AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return popup == null || !popup.isShowing() ? null
				: ((TextView) popup.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void theCannedCallsHandTheirDelegatesTheirParsedReplies() throws Exception {
		// Emptying the airport table first makes the stored set below exactly what getCities
		// wrote: five airport codes for its three cities.
		AppContext.db.clearAllAirports();
		ServiceShell.getCities(3, delegate);
		assertEquals(3, ((GetCitiesResponse) replies.get(ServiceMethod.GetCities)).cities.size());
		Set<String> stored = new TreeSet<String>();
		for (AirportDB airport : AppContext.db.all(AirportDB.class)) {
			stored.add(airport.id);
		}
		assertEquals(new TreeSet<String>(Arrays.asList("CAN", "PEK", "PKX", "PVG", "SHA")), stored);

		ServiceShell.getAirportList(1, 0, AppHost.DEVICE_ID, "3", "v1.0", delegate);
		assertEquals("北京", ((GetAirportsResponse) replies.get(ServiceMethod.GetAriportList)).cities.get(0).name);
		ServiceShell.getAirlineAirway("AirlineAirway", "PEK", AppHost.DEVICE_ID, "01", "0", delegate);
		assertEquals("95583", ((SearchAirCompany) replies.get(ServiceMethod.AirlineAirway)).airCompanies.get(0).serviceTel);
		ServiceShell.getCommonPhone("", "PEK", AppHost.DEVICE_ID, "01", "0", delegate);
		assertEquals("010-96158", ((CommonPhoneResponse) replies.get(ServiceMethod.CommonPhone)).commonPhones.get(0).phone);
		ServiceShell.getCheck_in_guide("CUSS", "PEK", AppHost.DEVICE_ID, "01", "0", delegate);
		assertEquals("T2", ((Check_in_GuideResponse) replies.get(ServiceMethod.Check_in_Guide)).check_in_guides.get(1).terminal);
		ServiceShell.login("13800138000", "abc123", delegate);
		assertEquals("100001", ((LoginRegeistResponse) replies.get(ServiceMethod.Login)).loginRegeist.memberId);
	}

	@Test
	public void theIntroductionComesFromTheNetworkAndARefusalIsPoppedInstead() throws Exception {
		ServiceShell.getAirportIntroduction("AirportIntroduction", "PEK", AppHost.DEVICE_ID, "01", "0", "v1.0", delegate);
		AppHost.waitFor(() -> replies.containsKey(ServiceMethod.AirportIntroduction));
		assertEquals("北京首都", ((AirportIntroductionResponse) replies.remove(ServiceMethod.AirportIntroduction)).airportName);

		ServiceShell.getAirportIntroduction("AirportIntroduction", "CAN", AppHost.DEVICE_ID, "01", "0", "v1.0", delegate);
		AppHost.waitFor(() -> "暂无该机场的信息".equals(popped()));
		assertFalse(replies.containsKey(ServiceMethod.AirportIntroduction));
	}

	@Test
	public void theBusCallComesFromTheNetwork() throws Exception {
		ServiceShell.getAirPortTransporationBus("TrafficTools", "PEK", "0", "0", AppHost.DEVICE_ID, "01", "0", delegate);
		AppHost.waitFor(() -> replies.containsKey(ServiceMethod.GetAirPortTransporationBus));
		assertEquals("机场巴士方庄线",
				((GetAirPortTransporationBusResponse) replies.get(ServiceMethod.GetAirPortTransporationBus)).trafficStats.get(0).lineName);
	}
}
