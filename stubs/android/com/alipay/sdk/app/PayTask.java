// Stand-in for the Alipay SDK (com.alipay.sdk.app), which no registry serves.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Payment through Alipay. There is no Alipay here, so nothing is ever paid: pay answers
 * "user cancelled" (6001). Only a test may put another answer in place, with setNextResult.
 */
public class PayTask {
	/** The usual "not paid" answer: status 6001, user cancelled. */
	public static final String NOT_PAID = "resultStatus={6001};result={};memo={用户中途取消}";

	private static String nextResult;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: the answer the next pay call gives (once); app code never calls this. */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	private static synchronized String takeNextResult() {
		String result = nextResult;
		nextResult = null;
		return result;
	}

	/**
	 * Pays for orderInfo and answers in the form resultStatus={..};result={..};memo={..}; here always
	 * not paid (6001), unless a test set another answer.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String result = takeNextResult();
		// Ignores its arguments and returns at once; Alipay's pay blocks until the payment ends
		// and must run off the main thread.
		return result != null ? result : NOT_PAID;
	}
}
