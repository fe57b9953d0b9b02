package app;

import android.os.Handler;

/**
 * How one service is reached: its URL (a pattern whose %s slots take the arguments of send, in
 * order), the HTTP method, the response class its reply is parsed into, and whether a waiting box
 * with its message is shown meanwhile.
 */
public class ServiceUrlMetadata {

	public final String url;
	public final int method;
	public final Class<?> responseType;
	public final boolean showWaitBox;
	private final String message;

	public ServiceUrlMetadata(String url, int method, Class<?> responseType, boolean showWaitBox, String message) {
		this.url = url;
		this.method = method;
		this.responseType = responseType;
		this.showWaitBox = showWaitBox;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/** Sends the request with the arguments put in the URL; the handler gets the parsed response as msg.obj. */
	public void send(Handler handler, Object... args) {
		HttpUtils.getResponse(new ServiceUrlMetadata(String.format(url, args), method, responseType, showWaitBox,
				message), null, handler);
	}
}
