package com.ixtaro.workcamera;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XFSpeak {
	/**
	 * 以下为讯飞语音识别
	 */
	public static String getString(String jsondata) {
		String text = "";
		// Joins the first candidate w of each ws entry, so [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives
		// "你好". A missing sn or any other JSON error returns the failure text.
		try {
			JSONObject jsontest = new JSONObject(jsondata);
			jsontest.getInt("sn");
			StringBuffer s = new StringBuffer();
			JSONArray str = jsontest.getJSONArray("ws");

			for (int i = 0; i < str.length(); i++) {
				String str_two = null;
				JSONObject jsons = str.getJSONObject(i);
				JSONArray str2 = jsons.getJSONArray("cw");
				JSONObject jsons2 = str2.getJSONObject(0);
				str_two = jsons2.getString("w");
				s.append(str_two);
			}
			text = s.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			text = "解析失败";
		}
		return text;
	}
}
