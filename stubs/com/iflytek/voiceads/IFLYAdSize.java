/* Stand-in for the iFlytek ad SDK (not served by any registry): only what the app calls. */
package com.iflytek.voiceads;

public enum IFLYAdSize {
	BANNER
}
