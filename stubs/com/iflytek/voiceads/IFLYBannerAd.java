/*
 * Stand-in for the iFlytek ad SDK's banner (not served by any registry): no ad service is reached;
 * every load is received at once and the banner shows a plain placeholder.
 */
package com.iflytek.voiceads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class IFLYBannerAd extends TextView {

	private IFLYBannerAd(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public static IFLYBannerAd createBannerAd(Context context, String adUnitId) {
		return new IFLYBannerAd(context);
	}

	public void setAdSize(IFLYAdSize size) {
	}

	public void setParameter(String key, String value) {
	}

	public void loadAd(IFLYAdListener listener) {
		listener.onAdReceive();
	}

	public void showAd() {
		setText("广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
		setVisibility(VISIBLE);
	}
}
