/*
 * Stand-in for the iFlytek speech SDK's recognizer dialog (not served by any registry). It stands
 * for the cloud recognizer and the microphone: the words that are spoken are typed into its text
 * field, and its button hands them to the listener in the recognizer's result format.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
	private final EditText spoken;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		spoken = new EditText(context);
		Button done = new Button(context);
		done.setText("说完了");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recognize();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(spoken);
		layout.addView(done);
		setContentView(layout);
	}

	/** Language and accent matter only to the cloud recognizer. */
	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	private void recognize() {
		String text = spoken.getText().toString().trim();
		dismiss();
		if (text.length() == 0) {
			listener.onError(new SpeechError("没有听到声音"));
			return;
		}
		try {
			JSONArray ws = new JSONArray();
			for (String word : text.split("\\s+")) {
				JSONArray cw = new JSONArray().put(new JSONObject().put("w", word));
				ws.put(new JSONObject().put("cw", cw));
			}
			JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("ws", ws);
			listener.onResult(new RecognizerResult(result.toString()), true);
		} catch (JSONException e) {
			listener.onError(new SpeechError(e.getMessage()));
		}
	}
}
