// Stand-in for the "More" part of the backend: a signed-in member's push and SMS settings, the
// update check against the seed's latest version, feedback (kept in memory), recommended apps,
// promotions, and a plain coloured placeholder PNG for each picture the seed names.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class More {

	private final JSONObject seed;
	private final Members members;
	private final List<String> feedbacks;

	More(JSONObject seed, Members members, List<String> feedbacks) {
		this.seed = seed;
		this.members = members;
		this.feedbacks = feedbacks;
	}

	void addRoutes(Map<String, Backend.Route> routes) {
		routes.put("/web/phone/prod/flight/environmentSet.jsp", this::settings);
		routes.put("/web/phone/download/checkUpdate.jsp", this::update);
		routes.put("/web/phone/feedback.jsp", this::feedback);
		routes.put("/3gWeb/api/recommend.jsp", params -> new JSONObject().put("recommend", ofType("recommendApps", params.get("type"))));
		routes.put("/web/phone/active/searchAdverting.jsp", params -> new JSONObject().put("adList", ofType("promotions", params.get("type"))));
		routes.put(Backend.IMAGES, this::image);
	}

	/** Sets the member's envType (P push, M SMS) to envValue; the reply lists both, "1" (on) unless set. */
	private synchronized JSONObject settings(Map<String, String> params) throws Exception {
		JSONObject member;
		try {
			member = members.byId(params.get("memberId"));
		} catch (Backend.Refusal refusal) {
			member = null;
		}
		if (member == null || !member.has("token") || !member.getString("token").equals(params.get("token"))) {
			throw new Backend.Refusal("ERROR.MEMBER.LOGIN", "请先登录");
		}
		String type = params.get("envType");
		if (!"P".equals(type) && !"M".equals(type)) {
			throw new Backend.Refusal("ERROR.ENV.TYPE", "设置类型有误");
		}
		member.put("env" + type, "1".equals(params.get("envValue")) ? "1" : "0");
		return new JSONObject().put("envList", new JSONArray()
				.put(new JSONObject().put("type", "P").put("value", member.optString("envP", "1")))
				.put(new JSONObject().put("type", "M").put("value", member.optString("envM", "1"))));
	}

	/** The latest version's address when it is newer than currentVersion. */
	private JSONObject update(Map<String, String> params) throws Exception {
		JSONObject latest = seed.getJSONObject("appVersion");
		if (latest.getInt("versionCode") <= Integer.parseInt(params.get("currentVersion"))) {
			throw new Backend.Refusal("ERROR.UPDATE.LATEST", "已是最新版本");
		}
		return new JSONObject().put("downloadURL", latest.getString("downloadURL"));
	}

	private JSONObject feedback(Map<String, String> params) throws Exception {
		String message = params.get("feedMessage");
		if (message == null || message.trim().isEmpty()) {
			throw new Backend.Refusal("ERROR.FEEDBACK.EMPTY", "请填写反馈内容");
		}
		feedbacks.add(message + " / " + params.get("contacts"));
		return new JSONObject();
	}

	/** The seed's recommended apps or promotions of the type, their pictures as addresses here. */
	private JSONArray ofType(String key, String type) throws Exception {
		JSONArray all = seed.getJSONArray(key);
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = new JSONObject(all.getJSONObject(i).toString());
			if (item.getString("type").equals(type)) {
				item.remove("type");
				if (item.has("startDay")) {
					item.put("startTime", LocalDate.now().plusDays(item.getInt("startDay")).toString())
							.put("endTime", LocalDate.now().plusDays(item.getInt("endDay")).toString());
					item.remove("startDay");
					item.remove("endDay");
				}
				if (item.has("logo")) {
					item.put("logoPath", picture(item.getString("logo"))).remove("logo");
				} else {
					item.put("img", picture(item.getString("img")));
				}
				found.put(item);
			}
		}
		if (found.length() == 0) {
			throw new Backend.Refusal("ERROR.TYPE", "没有该类内容");
		}
		return found;
	}

	private static String picture(String name) {
		return "http://my.flightapp.example" + Backend.IMAGES + name + ".png";
	}

	/** A 96-pixel square of one colour for a picture the seed names; null (404) for any other. */
	private byte[] image(Map<String, String> params) throws Exception {
		String name = params.get("name");
		if (!name.endsWith(".png") || !named(name.substring(0, name.length() - 4))) {
			return null;
		}
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
		for (int x = 0; x < 96; x++) {
			for (int y = 0; y < 96; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private boolean named(String picture) throws JSONException {
		for (String key : new String[] { "recommendApps", "promotions" }) {
			JSONArray items = seed.getJSONArray(key);
			for (int i = 0; i < items.length(); i++) {
				if (picture.equals(items.getJSONObject(i).optString("logo", items.getJSONObject(i).optString("img")))) {
					return true;
				}
			}
		}
		return false;
	}
}
