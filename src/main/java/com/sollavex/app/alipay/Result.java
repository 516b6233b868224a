/*
 * Extracts the text between "resultStatus={" and the next "}" from a payment result string. The
 * code stays empty when the input is null or has no such prefix.
 */
package com.sollavex.app.alipay;

/**
 * 支付宝支付结果，解析形如 resultStatus={9000};memo={...};result={...} 的结果串
 */
public class Result {

	private String resultStatus = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		String prefix = "resultStatus={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return;
		}
		start += prefix.length();
		int end = rawResult.indexOf("}", start);
		// E.g. "resultStatus={9000};memo={}" gives "9000", while "resultStatus={}" makes end equal
		// start and keeps "".
		if (end > start) {
			resultStatus = rawResult.substring(start, end);
		}
	}

	/** resultStatus，"9000"为支付成功 */
	public String getResultCode() {
		return resultStatus;
	}
}
