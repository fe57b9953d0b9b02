/*
 * Sends a service call and turns its JSON reply into a typed Response. create picks a mock or HTTP
 * subclass and builds the URL. send stores the delegate and calls the subclass's getResponse. The
 * subclass must then call onGetResponse with the reply text, or with an exception. onGetResponse
 * checks the result code, parses the reply, and notifies AppContext.appHandler and then the
 * delegate.
 */
package service;

import app.AppContext;
import app.MessageID;

import java.lang.reflect.Constructor;

import org.json.JSONException;
import org.json.JSONObject;

import response.Response;

import views.WaitBox;

public abstract class Request {

	private IRequestDelegate delegate;
	private Class<?> responseType;
	private boolean showWaitBox;
	protected String url;
	protected ServiceMethod serviceMethod;

	/**
	 * The URL pattern for serviceMethod comes from AppContext.urls, and the parameters are
	 * substituted in order by String.format. For example, a pattern with two %s and the arguments
	 * ("a", "b") gets "a" in the first and "b" in the second.
	 */
	public static Request create(boolean isMock, boolean showWaitBox,
			Class<?> responseType, ServiceMethod serviceMethod,
			Object... parameters) {
		Request request = null;

		if (isMock)
			request = new MockRequest();
		else
			request = new ServiceRequest();

		// Mock/service Common
		request.responseType = responseType;
		request.serviceMethod = serviceMethod;
		request.showWaitBox = showWaitBox;

		String url = AppContext.urls.find(serviceMethod);
		// With no arguments, varargs passes an empty array rather than null, so the pattern still
		// goes through String.format.
		if (parameters != null)
			url = String.format(url, parameters);
		request.url = url;

		return request;
	}

	public void send(IRequestDelegate delegate) {
		// The delegate must be stored before getResponse, because MockRequest calls onGetResponse
		// before send returns.
		this.delegate = delegate;
		
		if (showWaitBox)
			WaitBox.show(this);
		
		getResponse();
	}

	protected void onGetResponse(String data, Exception exception) {
		Response response = null;
		String errorMsg = null;
		try {
			if (exception != null)
				throw exception;
			// A reply counts as success only when its "result" object has an empty "resultCode". A
			// missing key or malformed text goes to the JSONException branch.
			JSONObject json = new JSONObject(data);
			
			JSONObject json_result = (JSONObject) json.get("result");
			String resultCode = json_result.get("resultCode").toString();
			// A non-empty result code means the server reported an error.
			if(resultCode.length() > 0) {
				json_result = (JSONObject) json.get("result");
				errorMsg = json_result.get("message").toString();
			} else {
				
				Constructor<?> constructor = responseType
						.getConstructor();
				// responseType needs a public no-argument constructor, since getConstructor finds
				// only public ones. It receives the whole reply, not just "result".
				response = (Response) constructor.newInstance();
				response.parse(json);
			}

			if(showWaitBox)
				WaitBox.close();

		} catch (JSONException e) {
			errorMsg = AppContext.messages.find(MessageID.ParseError);
		} catch (Exception e) {
			// Reflection failures, or a "result" that is not a JSONObject and fails the cast, end
			// up here.
			errorMsg = AppContext.messages.find(MessageID.GeneralError);
		}
		// On any error only a popup is shown, and neither appHandler nor the delegate hears of it.
		if (errorMsg != null)
			AppContext.pop(errorMsg);
		else {
			AppContext.appHandler.onComplete(serviceMethod, response);
			delegate.onComplete(serviceMethod, response);
		}
		// The delegate is released once the reply has been handled.
		delegate = null;
	}

	public abstract void getResponse();

	public abstract void abort();
}
