package service;

import android.os.AsyncTask;

/**
 * Runs ServiceRequest.sendRequest off the UI thread, then delivers its text to complete on the UI
 * thread. Only the first request passed to execute is used.
 */
public class ServiceRequestTask extends AsyncTask<ServiceRequest, Void, String> {

	private ServiceRequest request;

	@Override
	public void onPostExecute(String result) {
		request.complete(result);
	}

	@Override
	protected String doInBackground(ServiceRequest... params) {
		// The request is kept so that onPostExecute, which receives only the result, can call back
		// to it.
		request = params[0];
		return request.sendRequest();
	}

}
