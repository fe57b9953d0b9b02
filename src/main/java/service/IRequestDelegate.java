/*
 * Callback interface that Request.onGetResponse calls only after a successful parse.
 */
package service;

import response.Response;

public interface IRequestDelegate {

	void onComplete(ServiceMethod serviceMethod, Response response);
}
