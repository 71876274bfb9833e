/* Stand-in for the iFlytek speech SDK (not served by any registry): only what the app calls. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	/** The real SDK registers the app id with the cloud service; the stand-in has none to reach. */
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
