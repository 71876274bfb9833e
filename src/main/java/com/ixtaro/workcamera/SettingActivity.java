/*
 * A settings screen for text size, text colour, whether to show address and time, and three
 * checkboxes, all kept in the "photosetting" SharedPreferences. onCreate binds the views and
 * listeners in init, then refresh loads the stored values into the fields and widgets. Radio
 * clicks only change the int fields and redraw the radios, and nothing is stored until OK is
 * pressed. Both the back key and the back button return to ProcessActivity with the same "path"
 * extra this screen was started with.
 */
package com.ixtaro.workcamera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

public class SettingActivity extends Activity implements View.OnClickListener {
	// 单选框
	RadioButton rdbRed, rdbBlack, rdbGreen, rdbWhite;
	RadioButton rdbAddressYes, rdbAddressNo, rdbTimeYes, rdbTimeNo;
	// 编辑框
	EditText edtSize;
	// 按钮
	Button btnOk, btnBack;
	// 保存字体大小和颜色以及是否显示地址和时间
	int size, colors, aadress, time;
	// 选择框
	CheckBox chbWhere, chbWho, chbWhat;
	/**
	 * These flags hold the stored checkbox values, but saving reads the checkboxes themselves.
	 */
	boolean setWhere = false, setWho = false, setWhat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_img);
		init();
		refresh();

	}

	/**
	 * The checkboxes get no click listener, so their state is read only when OK is pressed.
	 */
	private void init() {
		edtSize = (EditText) findViewById(R.id.edt_size);
		rdbBlack = (RadioButton) findViewById(R.id.rdb_black);
		rdbWhite = (RadioButton) findViewById(R.id.rdb_white);
		rdbRed = (RadioButton) findViewById(R.id.rdb_red);
		rdbGreen = (RadioButton) findViewById(R.id.rdb_green);
		rdbAddressYes = (RadioButton) findViewById(R.id.rdb_address_yes);
		rdbAddressNo = (RadioButton) findViewById(R.id.rdb_address_no);
		rdbTimeYes = (RadioButton) findViewById(R.id.rdb_time_yes);
		rdbTimeNo = (RadioButton) findViewById(R.id.rdb_time_no);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnBack = (Button) findViewById(R.id.btn_back);
		chbWhat = (CheckBox) findViewById(R.id.chb_setWhat);
		chbWhere = (CheckBox) findViewById(R.id.chb_setWhere);
		chbWho = (CheckBox) findViewById(R.id.chb_setWho);
		rdbBlack.setOnClickListener(this);
		rdbWhite.setOnClickListener(this);
		rdbRed.setOnClickListener(this);
		rdbGreen.setOnClickListener(this);
		rdbAddressYes.setOnClickListener(this);
		rdbAddressNo.setOnClickListener(this);
		rdbTimeYes.setOnClickListener(this);
		rdbTimeNo.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnBack.setOnClickListener(this);

	}

	/**
	 * When nothing is stored yet, the defaults are size 100, colour 1 (black), and address and
	 * time 1 (shown).
	 */
	private void refresh() {
		SharedPreferences preferences = getSharedPreferences("photosetting", MODE_PRIVATE);
		size = preferences.getInt("size", 100);
		colors = preferences.getInt("colors", 1);
		aadress = preferences.getInt("aadress", 1);
		time = preferences.getInt("time", 1);
		setWhat = preferences.getBoolean("setWhat", false);
		setWhere = preferences.getBoolean("setWhere", false);
		setWho = preferences.getBoolean("setWho", false);
		chbWhat.setChecked(setWhat);
		chbWhere.setChecked(setWhere);
		chbWho.setChecked(setWho);
		edtSize.setText(size + "");
		refreshRadios();
	}

	/**
	 * The radios are not tied together here, so every radio is set explicitly to keep exactly one
	 * checked per group. Colours map as 1 black, 2 white, 3 red and 4 green, and address and time
	 * use 0 for no and 1 for yes. A value outside these cases, such as colours 5, leaves that
	 * group's radios as they were.
	 */
	public void refreshRadios() {
		switch (colors) {
		case 1:
			rdbBlack.setChecked(true);
			rdbWhite.setChecked(false);
			rdbRed.setChecked(false);
			rdbGreen.setChecked(false);
			break;
		case 2:
			rdbBlack.setChecked(false);
			rdbWhite.setChecked(true);
			rdbRed.setChecked(false);
			rdbGreen.setChecked(false);
			break;
		case 3:
			rdbBlack.setChecked(false);
			rdbWhite.setChecked(false);
			rdbRed.setChecked(true);
			rdbGreen.setChecked(false);
			break;
		case 4:
			rdbBlack.setChecked(false);
			rdbWhite.setChecked(false);
			rdbRed.setChecked(false);
			rdbGreen.setChecked(true);
			break;
		}
		switch (aadress) {
		case 0:
			rdbAddressYes.setChecked(false);
			rdbAddressNo.setChecked(true);
			break;
		case 1:
			rdbAddressYes.setChecked(true);
			rdbAddressNo.setChecked(false);
			break;
		}
		switch (time) {
		case 0:
			rdbTimeYes.setChecked(false);
			rdbTimeNo.setChecked(true);
			break;
		case 1:
			rdbTimeYes.setChecked(true);
			rdbTimeNo.setChecked(false);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key does the same as the back button: it reopens ProcessActivity with the
		// incoming photo path and closes this screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent(SettingActivity.this,
					ProcessActivity.class);
			intent.putExtra("path", getIntent().getStringExtra("path"));
			startActivity(intent);
			
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rdb_black:
			colors = 1;
			refreshRadios();
			break;
		case R.id.rdb_white:
			colors = 2;
			refreshRadios();
			break;
		case R.id.rdb_red:

			colors = 3;
			refreshRadios();
			break;

		case R.id.rdb_green:
			colors = 4;
			refreshRadios();
			break;

		case R.id.rdb_address_yes:
			aadress = 1;
			refreshRadios();
			break;
		case R.id.rdb_address_no:
			aadress = 0;
			refreshRadios();
			break;

		case R.id.rdb_time_yes:
			time = 1;
			refreshRadios();
			break;
		case R.id.rdb_time_no:
			time = 0;
			refreshRadios();
			break;
		case R.id.btn_ok:
			String nums = edtSize.getText().toString();
			// Only the length is checked, and 1 to 4 characters caps the value at 9999. For
			// example, "250" passes and is parsed to 250.
			if (nums.length() < 1 || nums.length() > 4) {
				Toast.makeText(SettingActivity.this, "请设置字体大小为1-9999",
						Toast.LENGTH_LONG).show();
			} else {
				size = Integer.parseInt(nums);
				SharedPreferences preferences = getSharedPreferences("photosetting", MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("size", size);
				edit.putInt("colors", colors);
				edit.putInt("aadress", aadress);
				edit.putInt("time", time);
				setWhat = preferences.getBoolean("setWhat", false);
				setWhere = preferences.getBoolean("setWhere", false);
				setWho = preferences.getBoolean("setWho", false);
				edit.putBoolean("setWhat", chbWhat.isChecked());
				edit.putBoolean("setWhere", chbWhere.isChecked());
				edit.putBoolean("setWho", chbWho.isChecked());

				// commit writes synchronously, so the settings are stored before the success toast
				// shows.
				edit.commit();
				Toast.makeText(SettingActivity.this, "设置成功！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_back:
			// The "path" extra this screen received is passed back, so ProcessActivity reopens on
			// the same photo.
			Intent intent = new Intent(SettingActivity.this,
					ProcessActivity.class);
			intent.putExtra("path", getIntent().getStringExtra("path"));
			startActivity(intent);
			
			finish();
			break;
		}

	}

}
