/* Stand-in for the iFlytek speech SDK (not served by any registry): only what the app calls. */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
