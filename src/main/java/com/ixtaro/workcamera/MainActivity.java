package com.ixtaro.workcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Button;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends Activity {

	public static String SDCARD_ROOT_PATH = "";

	public static String SAVE_PATH_IN_ORIGINAL = "/小石照相机/原始图";
	public static String SAVE_PATH_IN_TARGET = "/小石照相机/目标图";

	public static String filePath = "";
	private Button button;

	public static String nowTime;
	public static String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must run before the folders and photo path below are built from SDCARD_ROOT_PATH.
		getSdPath();

		File file1 = new File(SDCARD_ROOT_PATH + SAVE_PATH_IN_ORIGINAL);
		if (!file1.exists()) {
			file1.mkdirs();
		}
		File file2 = new File(SDCARD_ROOT_PATH + SAVE_PATH_IN_TARGET);
		if (!file2.exists()) {
			file2.mkdirs();
		}

		// The camera opens as soon as this screen is first created, and EXTRA_OUTPUT makes it write
		// the photo to filePath. After a recreate the camera is still open and writes to the saved path.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// kk is the hour of day, 00 to 23, so photos twelve hours apart get different names.
		nowTime = DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA))
				+ "";
		name = nowTime + ".jpg";
		filePath = SDCARD_ROOT_PATH + SAVE_PATH_IN_ORIGINAL + "/" + name;

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				filePath)));
		if (savedInstanceState == null) {
			this.startActivityForResult(intent, 12);
		}

	}

	// 保存当前的照片路径
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
	}

	// 恢复之前的照片路径
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onCreate has already named a new photo, but the camera writes to the saved path.
		filePath = savedInstanceState.getString("filePath");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture leaves no photo, and this screen closes either way.
		if (RESULT_OK == resultCode) {
			Intent intent = new Intent(MainActivity.this,
					ProcessActivity.class);
			intent.putExtra("path", filePath);
			startActivity(intent);

		}		
		finish();			
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void getSdPath() {
		SDCARD_ROOT_PATH = "";
		// Falls back to app-private storage when external storage is not mounted.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			SDCARD_ROOT_PATH = getFilesDir().getAbsolutePath();
		
		} else {
			SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

	}
}
