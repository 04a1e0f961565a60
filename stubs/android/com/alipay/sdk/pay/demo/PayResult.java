/*
 * Stand-in for the Alipay demo's PayResult: a small working replacement that parses Alipay's
 * result string "resultStatus={...};memo={...};result={...}" into its parts.
 */
package com.alipay.sdk.pay.demo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {

	/** key={value}, where value runs up to the "}" that ends the string or starts the next key. */
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)",
			Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		Matcher m = PART.matcher(rawResult);
		while (m.find()) {
			// memo is skipped, whereas the Alipay demo's PayResult keeps it and offers getMemo.
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
