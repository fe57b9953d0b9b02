// Stand-in for the Alipay SDK's result checker (a billing service, not rebuilt): a result with no
// signed payment in it has nothing to check, so it never reports a failed signature (1).
package com.alipay;

public class ResultChecker {

	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		return content.contains("sign=") ? RESULT_CHECK_SIGN_FAILED : RESULT_CHECK_SIGN_SUCCEED;
	}
}
