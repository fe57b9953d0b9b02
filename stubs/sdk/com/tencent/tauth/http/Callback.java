// Stand-in for the QQ open API's callback type (a sign-in service, not rebuilt).
package com.tencent.tauth.http;

public interface Callback {

	void onSuccess(Object obj);

	void onFail(int ret, String msg);

	void onCancel(int flag);
}
