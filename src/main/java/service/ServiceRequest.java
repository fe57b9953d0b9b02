/*
 * Fetches the reply over HTTP GET on an AsyncTask worker thread, then hands the text back on the
 * UI thread through complete. ServiceRequestTask calls sendRequest in the background and complete
 * when it finishes.
 */
package service;

import android.util.Log;

import app.Extensions;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServiceRequest extends Request {

	private boolean isAborted;
	private Exception exception;
	private ServiceRequestTask task;

	@Override
	public void getResponse() {
		task = new ServiceRequestTask();
		task.execute(this);
	}

	@Override
	public void abort() {
		// The flag keeps cancel from running twice. After a cancel, AsyncTask skips onPostExecute,
		// so complete never runs and the delegate gets no callback.
		if (!isAborted) {
			task.cancel(true);
			isAborted = true;
		}
	}

	public String sendRequest() {
		String data = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			// get response from get request
			try {
				// If the call or the read fails here, the error is printed and data stays null.
				HttpResponse response = client.execute(httpGet);
				data = Extensions.readStream(response.getEntity().getContent());
				Log.e("         ", data);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		} catch (Exception e) {
			// Written on the worker thread and read by complete on the UI thread, after the task
			// finishes.
			exception = e;
		}
		return data;
	}

	public void complete(String data) {
		onGetResponse(data, exception);
	}
}
