// Stand-in for the app's backend servers (every *.example host in the app's URLs, mapped to this
// machine by stubs/hosts): one small HTTP server on 127.0.0.1:80, and HTTPS on 443 for the https
// hosts, that answers by path, whatever the host. It keeps its state in memory and computes each
// reply from the request and the seed data in stubs/backend/seed.json. Replies carry the envelope
// the app reads: {"result":{"resultCode":"","message":""}, ...}, an empty resultCode meaning
// success.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class Backend {

	/** Pictures are asked for by name under this path. */
	static final String IMAGES = "/images/";

	/**
	 * One path of the backend: the reply to a request's parameters, JSON, (a String) text or HTML,
	 * or (bytes) a PNG picture; null when there is no such thing (404).
	 */
	interface Route {
		Object answer(Map<String, String> params) throws Exception;
	}

	/** A reply that the server refuses, with its code and message. */
	static final class Refusal extends Exception {
		final String code;

		Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final char[] KEY_PASSWORD = "backend".toCharArray();

	private static Backend instance;

	private final JSONObject seed;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	/** The paths asked for, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The paths asked for over HTTPS. */
	public final List<String> secure = Collections.synchronizedList(new ArrayList<String>());
	/** The members, and the SMS codes sent to them. */
	public final Members members;
	/** The feedback sent, each as "message / contacts". */
	public final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());
	/** The push tokens registered. */
	public final Set<String> pushTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	/** Starts the backend, once for the whole run. */
	public static synchronized Backend start() throws IOException {
		if (instance == null) {
			instance = new Backend();
		}
		return instance;
	}

	private Backend() throws IOException {
		Flights flights;
		Booking booking;
		Payments payments;
		Alerts alerts;
		FlightStatus status;
		CheckIn checkIn;
		try {
			seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()), "UTF-8"));
			members = new Members(seed);
			flights = new Flights(seed);
			booking = new Booking(seed, flights, members);
			payments = new Payments(seed, booking, members);
			alerts = new Alerts(seed, flights);
			status = new FlightStatus(seed, flights);
			checkIn = new CheckIn(seed, flights);
		} catch (Exception e) {
			throw new IOException(e);
		}
		routes.put("/api/airports.json", new Route() {
			@Override
			public JSONObject answer(Map<String, String> params) throws Exception {
				return airports(params);
			}
		});
		routes.put("/api/airlineCompanies.json", new Route() {
			@Override
			public JSONObject answer(Map<String, String> params) throws Exception {
				return new JSONObject().put("companies", seed.getJSONArray("companies"));
			}
		});
		routes.put("/api/loadingMessages.json", new Route() {
			@Override
			public JSONObject answer(Map<String, String> params) throws Exception {
				JSONArray messages = seed.getJSONObject("loadingMessages").optJSONArray(params.get("app"));
				if (messages == null) {
					throw new Refusal("ERROR.APP", "未知的应用");
				}
				return new JSONObject().put("loadingMessages", messages);
			}
		});
		routes.put("/api/bookPush.jsp", new Route() {
			@Override
			public JSONObject answer(Map<String, String> params) throws Exception {
				return bookPush(params);
			}
		});
		flights.addRoutes(routes);
		members.addRoutes(routes);
		booking.addRoutes(routes);
		payments.addRoutes(routes);
		alerts.addRoutes(routes);
		new Travellers(seed, members).addRoutes(routes);
		status.addRoutes(routes);
		checkIn.addRoutes(routes);
		new AirportServices(seed, flights).addRoutes(routes);
		new More(seed, members, feedbacks).addRoutes(routes);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		secure.setExecutor(Executors.newCachedThreadPool());
		secure.createContext("/", this::handle);
		secure.start();
	}

	/** TLS with the key and self-signed certificate of stubs/backend.p12, made for the https hosts. */
	private static SSLContext sslContext() throws IOException {
		try (InputStream in = new FileInputStream("stubs/backend.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEY_PASSWORD);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, KEY_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The cities and their airports, unless the app already has the seed's version: then only
	 * the version, with the message the app takes for "unchanged".
	 */
	private JSONObject airports(Map<String, String> params) throws JSONException {
		int version = seed.getInt("airportVersion");
		JSONObject reply = new JSONObject().put("version", version);
		if (String.valueOf(version).equals(params.get("version"))) {
			return reply.put("result", result("", "版本无变动"));
		}
		return reply.put("cities", seed.getJSONArray("cities"));
	}

	/** Registers a device's push token; the token must be the one made from the device's id. */
	private JSONObject bookPush(Map<String, String> params) throws Exception {
		String hwId = params.get("hwId");
		if (hwId == null || hwId.length() == 0 || "null".equals(hwId) || !("token" + hwId).equals(params.get("token"))) {
			throw new Refusal("ERROR.PUSH.HWID", "设备标识无效");
		}
		pushTokens.add(params.get("token"));
		return new JSONObject();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		if (exchange instanceof HttpsExchange) {
			secure.add(path);
		}
		Route route = routes.get(path.startsWith(IMAGES) ? IMAGES : path);
		byte[] body;
		int status = 200;
		String type = "application/json";
		try {
			if (route == null) {
				status = 404;
				body = ("no such path: " + path).getBytes("UTF-8");
			} else {
				Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
				params.putAll(params(new String(readAll(exchange.getRequestBody()), "UTF-8")));
				if (path.startsWith(IMAGES)) {
					params.put("name", path.substring(IMAGES.length()));
				}
				Object reply;
				try {
					reply = route.answer(params);
					if (reply == null) {
						status = 404;
						type = "text/plain";
						reply = "no such thing: " + path;
					} else if (reply instanceof byte[]) {
						type = "image/png";
					} else if (reply instanceof String) {
						type = ((String) reply).startsWith("<") ? "text/html" : "text/plain";
					} else if (!((JSONObject) reply).has("result")) {
						((JSONObject) reply).put("result", result("", ""));
					}
				} catch (Refusal refusal) {
					reply = new JSONObject().put("result", result(refusal.code, refusal.getMessage()));
				}
				body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type.startsWith("image/") ? type : type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static JSONObject result(String code, String message) throws JSONException {
		return new JSONObject().put("resultCode", code).put("message", message);
	}

	static Map<String, String> params(String form) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (form == null || form.length() == 0) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
