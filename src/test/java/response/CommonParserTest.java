/*
 * Checks how CommonParser.commonParser reads a reply's result header and resultBean. An error code
 * makes it return false, leave the response unfilled and toast the server's message. An empty code
 * fills the response. A list reply with no cities keeps its version and gives an empty list.
 */
package response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonParserTest {

	@Test
	public void anErrorReplyShowsTheServersMessageAndIsNotParsed() throws Exception {
		LoginRegeistResponse response = new LoginRegeistResponse();
		// A non-empty resultCode is what marks this reply as failed, and its message is the text
		// the toast must show.
		boolean ok = CommonParser.commonParser(RuntimeEnvironment.getApplication(), new JSONObject(
				"{\"result\":{\"resultCode\":\"ERROR.LOGIN\",\"message\":\"密码错误\"},\"resultBean\":{}}"), response);
		assertFalse(ok);
		assertNull(response.loginRegeist);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGoodReplyIsParsedIntoTheResponse() throws Exception {
		LoginRegeistResponse response = new LoginRegeistResponse();
		boolean ok = CommonParser.commonParser(RuntimeEnvironment.getApplication(), new JSONObject(
				"{\"result\":{\"resultCode\":\"\",\"message\":\"\"},\"resultBean\":{\"memberId\":\"M1\","
						+ "\"memberCode\":\"C1\",\"token\":\"T1\",\"mobile\":\"13800000000\"}}"), response);
		assertTrue(ok);
		assertEquals("M1", response.loginRegeist.memberId);
		assertEquals("T1", response.loginRegeist.token);
		// With no resultBean and a null response, an empty resultCode is still enough for true.
		assertTrue(CommonParser.commonParser(RuntimeEnvironment.getApplication(),
				new JSONObject("{\"result\":{\"resultCode\":\"\",\"message\":\"\"}}"), null));
	}

	@Test
	public void anAirportListReplyWithoutCitiesMeansNothingChanged() throws Exception {
		GetAirportsResponse response = new GetAirportsResponse();
		// There is no cities key: parse must set no exception, and cities must be an empty list,
		// not null.
		response.parse(new JSONObject("{\"result\":{\"resultCode\":\"\",\"message\":\"版本无变动\"},\"version\":7}"));
		assertNull(response.exception);
		assertEquals(7, response.version);
		assertEquals(0, response.cities.size());
	}
}
