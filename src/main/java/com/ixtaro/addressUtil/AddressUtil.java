/*
 * Posts message 2 to the given handler one second later, leaving the address work to the handler.
 */
package com.ixtaro.addressUtil;

import android.os.Handler;

/**
 * 地址获取工具
 */
public class AddressUtil {

	/**
	 * 稍等网络定位返回后,通知handler(what = 2)读取最近的网络定位并更新地址
	 */
	public static void updateWithNewLocation(Handler handler) {
		handler.sendEmptyMessageDelayed(2, 1000);
	}
}
