/*
 * Joins the first candidate word of each entry in a JSON speech result's "ws" array into one
 * string. Any missing key or malformed JSON returns a fixed failure text instead.
 */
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
		try {
			JSONObject result = new JSONObject(jsondata);
			// A result without an integer "sn" throws here, so it is treated as a parse failure.
			result.getInt("sn");
			StringBuffer s = new StringBuffer();
			JSONArray words = result.getJSONArray("ws");

			for (int i = 0; i < words.length(); i++) {
				JSONObject word = words.getJSONObject(i);
				JSONArray candidates = word.getJSONArray("cw");
				// Only the first candidate counts. For example, ws [{cw:[{w:"a"}]},{cw:[{w:"b"}]}]
				// yields "ab".
				JSONObject candidate = candidates.getJSONObject(0);
				s.append(candidate.getString("w"));
			}
			text = s.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			text = "解析失败";
		}
		return text;
	}
}
