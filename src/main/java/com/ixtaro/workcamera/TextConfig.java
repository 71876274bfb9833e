package com.ixtaro.workcamera;

import android.graphics.Color;

/**以下是默认设置 
 */
public class TextConfig {

	// 字体颜色
	public static int TEXT_COLOR = Color.BLACK;
	// 字体大小
	public static int TEXT_SIZE = 9999;

}
