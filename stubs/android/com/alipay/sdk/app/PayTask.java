/*
 * Stand-in for the Alipay SDK's PayTask (billing): nothing is ever charged. pay answers
 * "unpaid" (resultStatus 6001) unless a test has called PayTask.answerForTest(status); then it
 * answers that status, with the order string as result. Nothing else makes it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String testResultStatus;

	/**
	 * The activity is ignored; the Alipay SDK uses it to show its payment page.
	 */
	public PayTask(Activity activity) {
	}

	/** Test hook: the resultStatus the next pay calls answer (e.g. "9000"); null answers unpaid again. */
	public static void answerForTest(String resultStatus) {
		testResultStatus = resultStatus;
	}

	/** Answers Alipay's result string; called off the main thread. */
	public String pay(String orderInfo) {
		String status = testResultStatus;
		if (status == null) {
			return "resultStatus={6001};memo={支付未完成};result={}";
		}
		return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
	}
}
