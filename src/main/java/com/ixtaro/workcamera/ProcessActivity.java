/*
 * Shows a captured photo, lets the user fill in when, where, who, what and note fields, and saves
 * a copy of the photo with the checked fields drawn onto it as text. The photo path comes from the
 * launching intent's "path" extra. Preferences named "photosetting" supply the checkbox states,
 * text size and colour, whether to prefill the date and whether to look up the location. Saving
 * runs on a worker thread, which talks back to the UI only through the handler's message codes. It
 * also writes each field's text to the "records" table, and showList offers those records again as
 * picks for each field.
 */
package com.ixtaro.workcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;
import com.ixtaro.addressUtil.AddressUtil;
import com.ixtaro.workcamera.db.MyDataBase;
import com.ixtaro.workcamera.db.Record;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProcessActivity extends Activity implements View.OnClickListener {
	/**
	 * Preview of the photo; after a successful save it shows the watermarked bitmap. Tapping it
	 * opens the full image in an external viewer.
	 */
	ImageView imgscal;
	Button btndelete;
	Button btnsetting;
	Button btnsave;
	CheckBox chbwhen;
	CheckBox chbwhere;
	CheckBox chbwho;
	CheckBox chbwhat;
	CheckBox chbother;
	EditText edtwhen;
	EditText edtwhere;
	EditText edtwho;
	EditText edtwhat;
	EditText edtother;
	LocationManager locationManager;
	LocationListener locationListener;
	/**
	 * Passed to the recognizer dialog; initialisation results are ignored.
	 */
	InitListener mInitListener = new InitListener() {
		public void onInit(int code) {

		}
	};
	/**
	 * Set by the worker thread once the watermarked file is written. onClick then opens that file
	 * instead of the original photo.
	 */
	boolean isMark = false;
	/**
	 * Created on the UI thread, so its messages run there. The save thread uses it to show toasts,
	 * swap the preview and toggle the buttons, and getLocation passes it on to the address helper.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// what 0 shows the text and locks the buttons during processing. what 1 shows the
			// saved bitmap, unlocks the buttons and asks the media scanner to index the photo
			// folder. what 2 reads the last network fix. what 3 shows a failed save's text and
			// unlocks the buttons.
			switch (msg.what) {
			case 0:
				Toast.makeText(ProcessActivity.this, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				btndelete.setEnabled(false);
				btnsave.setEnabled(false);
				btnsetting.setEnabled(false);
				break;
			case 1:
				disImg((Bitmap) msg.obj);
				btndelete.setEnabled(true);
				btnsave.setEnabled(true);
				btnsetting.setEnabled(true);
				// The scan is given the photo folder under the storage root so the gallery picks
				// up the new file.
				MediaScannerConnection
						.scanFile(
								ProcessActivity.this,
								new String[] { MainActivity.SDCARD_ROOT_PATH
										+ "/小石照相机" }, null, null);

				break;
			case 2:
				Location location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					updateWithNewLocation(location);
				}
				break;
			case 3:
				Toast.makeText(ProcessActivity.this, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				btndelete.setEnabled(true);
				btnsave.setEnabled(true);
				btnsetting.setEnabled(true);
				break;
			}
		};

	};
	private double latitude = 0.0;
	private double longitude = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setinfo);

		initLayer();
		// 显示广告
		showAd();
	
		
	}

	/**
	 * 显示广告
	 */
	private void showAd() {
		// 显示讯飞广告条
		final LinearLayout layout_ads = (LinearLayout) findViewById(R.id.layout_adview);
		// removeAllViews leaves the banner as the only child. It becomes visible only when
		// onAdReceive calls showAd, and a failed load leaves the layout empty.
		layout_ads.setVisibility(View.VISIBLE); //显示广告布局
		final IFLYBannerAd bannerAd = IFLYBannerAd.createBannerAd(this,
				"YOUR_AD_UNIT_ID");
		bannerAd.setAdSize(IFLYAdSize.BANNER);
		bannerAd.setParameter("debug_mode", "true");
		bannerAd.setParameter("download_alert", "true");
		layout_ads.removeAllViews();
		layout_ads.addView(bannerAd); // 布局中加入bannerAd


		// 获取广告回调函数
		final IFLYAdListener mAdListener = new IFLYAdListener() {
			
			public void onAdReceive() {
				bannerAd.showAd();
			}

			@Override
			public void onAdFailed(AdError error) {
			}

			
			public void onAdClick() {
			}

			
			public void onAdClose() {
			}

			
			public void onAdExposure() {
			}
		};
		bannerAd.loadAd(mAdListener);
		
	}

	/**
	 * 初始化语音输入
	 * 
	 * @param btnSpeak
	 * @param edt_content
	 */
	private void initSpeach(View btnSpeak, final EditText edt_content,
			final AlertDialog dlg) {
		// Runs every time a field's list dialog opens, creating the speech utility and a new
		// recognizer dialog for that field.
		SpeechUtility.createUtility(ProcessActivity.this, "appid="
				+ "YOUR_APP_ID");
		final RecognizerDialog mDialog = new RecognizerDialog(
				ProcessActivity.this, mInitListener);
		mDialog.setParameter("language", "zh_cn");
		mDialog.setParameter("accent", "mandarin");

		btnSpeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the list dialog first, so the recognizer is the only dialog on screen.
				dlg.cancel();
				mDialog.show();
			}
		});

		RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
			@Override
			public void onResult(RecognizerResult result, boolean isLast) {
				// Each result chunk is inserted at the cursor position when it arrives, so speech
				// is added to the existing text rather than replacing it. isLast is not checked.
				int index = edt_content.getSelectionStart();
				Editable editable = edt_content.getText();
				editable.insert(index, XFSpeak.getString(result.getResultString()));
			}

			@Override
			public void onError(SpeechError error) {
			}
		};
		mDialog.setListener(mRecognizerDialogListener);

		Log.e("test", "end");
	}

	private void initLayer() {
		imgscal = (ImageView) findViewById(R.id.imgv_scal);
		imgscal.setOnClickListener(this);
		chbwhen = (CheckBox) findViewById(R.id.chb_when);
		chbwhere = (CheckBox) findViewById(R.id.chb_where);
		chbwho = (CheckBox) findViewById(R.id.chb_who);
		chbwhat = (CheckBox) findViewById(R.id.chb_what);
		chbother = (CheckBox) findViewById(R.id.chb_other);
		edtwhen = (EditText) findViewById(R.id.edt_when);
		edtwhere = (EditText) findViewById(R.id.edt_where);
		edtwho = (EditText) findViewById(R.id.edt_who);
		edtwhat = (EditText) findViewById(R.id.edt_what);
		edtother = (EditText) findViewById(R.id.edt_other);

		btnsetting = (Button) findViewById(R.id.btn_setting);
		btnsave = (Button) findViewById(R.id.btn_save);
		btndelete = (Button) findViewById(R.id.btn_delete);
		findViewById(R.id.btn_where).setOnClickListener(this);
		findViewById(R.id.btn_who).setOnClickListener(this);
		findViewById(R.id.btn_what).setOnClickListener(this);
		findViewById(R.id.btn_other).setOnClickListener(this);
		btnsetting.setOnClickListener(this);
		btnsave.setOnClickListener(this);
		btndelete.setOnClickListener(this);
		// 获取intent中保存的照片地址
		String path = getIntent().getStringExtra("path");
		// 获取照片的Bitmap对象
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// 显示照片
		disImg(bitmap);

		CharSequence c = DateFormat.format("yyyy-MM-dd",
				Calendar.getInstance(Locale.CHINA));

		// Each checkbox defaults to checked, so on first run every field is drawn onto the photo.
		SharedPreferences preferences = getSharedPreferences("photosetting", MODE_PRIVATE);
		chbwhen.setChecked(preferences.getBoolean("when", true));
		chbwhere.setChecked(preferences.getBoolean("where", true));
		chbwho.setChecked(preferences.getBoolean("who", true));
		chbwhat.setChecked(preferences.getBoolean("what", true));
		chbother.setChecked(preferences.getBoolean("other", true));

		chbwhen.setOnClickListener(this);
		chbwhere.setOnClickListener(this);
		chbwho.setOnClickListener(this);
		chbwhat.setOnClickListener(this);
		chbother.setOnClickListener(this);
		/**
		 * 获取默认配置
		 */
		int size = preferences.getInt("size", 100);
		int colors = preferences.getInt("colors", 1);
		int aadress = preferences.getInt("aadress", 1);
		int time = preferences.getInt("time", 1);

		TextConfig.TEXT_SIZE = size;
		// Colour codes 1 to 4 select black, white, red and green. Any other value leaves
		// TextConfig.TEXT_COLOR as it was.
		switch (colors) {
		case 1:
			TextConfig.TEXT_COLOR = Color.BLACK;
			break;
		case 2:
			TextConfig.TEXT_COLOR = Color.WHITE;
			break;
		case 3:
			TextConfig.TEXT_COLOR = Color.RED;
			break;
		case 4:
			TextConfig.TEXT_COLOR = Color.GREEN;
			break;

		}
		// The date is formatted as yyyy-MM-dd, for example 2024-03-05.
		if (time == 1) {
			edtwhen.setText(c);
		}
		// 是否自动获取地址
		if (aadress == 1) {
			edtwhere.setText("正在获取...");
			// Each call replaces the listener registered by the one before, and onDestroy removes
			// the last.
			getLocation();
			getLocation();
		}

	}

	@Override
	public void onClick(View v) {
		// The checkbox cases each commit their new state at once, so the next ProcessActivity
		// starts with the same choices.
		SharedPreferences preferences = getSharedPreferences("photosetting", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		switch (v.getId()) {
		case R.id.imgv_scal:
			// 查看大图
			boolean what = preferences.getBoolean("setWhat", false);
			boolean where = preferences.getBoolean("setWhere", false);
			boolean who = preferences.getBoolean("setWho", false);
			String fileName = MainActivity.nowTime;
			if (where) {
				fileName = fileName + "_" + edtwhere.getText().toString();
			}
			if (who) {
				fileName = fileName + "_" + edtwho.getText().toString();
			}
			if (what) {
				fileName = fileName + "_" + edtwhat.getText().toString();
			}

			fileName = fileName + ".jpg";
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Before a successful save, the original photo is opened.
			if (isMark) {
				intent.setDataAndType(Uri.fromFile(new File(
						MainActivity.SDCARD_ROOT_PATH
								+ MainActivity.SAVE_PATH_IN_TARGET
								+ "/"
								+ fileName)), "image/*");
			} else {
				intent.setDataAndType(
						Uri.fromFile(new File(getIntent()
								.getStringExtra("path"))), "image/*");
			}
			startActivity(intent);

			break;
		case R.id.chb_when:
			editor.putBoolean("when", chbwhen.isChecked());
			editor.commit();
			break;
		case R.id.chb_where:
			editor.putBoolean("where", chbwhere.isChecked());
			editor.commit();
			break;
		case R.id.btn_where:
			showList("where");
			break;
		case R.id.chb_who:
			editor.putBoolean("who", chbwho.isChecked());
			editor.commit();
			break;
		case R.id.btn_who:
			showList("who");
			break;
		case R.id.chb_what:
			editor.putBoolean("what", chbwhat.isChecked());
			editor.commit();
			break;
		case R.id.btn_what:
			showList("what");
			break;
		case R.id.chb_other:
			editor.putBoolean("other", chbother.isChecked());
			editor.commit();
			break;
		case R.id.btn_other:
			showList("other");
			break;
		case R.id.btn_setting:
			// 打开设置
			Intent intent1 = new Intent(ProcessActivity.this,
					SettingActivity.class);
			intent1.putExtra("path", getIntent().getStringExtra("path"));
			startActivity(intent1);
			// The path is handed on so SettingActivity can reopen the same photo. This screen
			// closes.
			finish();
			break;
		case R.id.btn_save:
			// 保存照片

			new Thread(new Runnable() {

				@Override
				public void run() {
					addText();
				}
			}).start();
			// 保存日志信息
			Record record = new Record();
			// All four records share one timestamp, and a single Record object is reused and
			// changed before each insert.
			String time = System.currentTimeMillis() + "";
			record.setType("where");
			record.setContent(edtwhere.getText().toString());
			record.setTime(time);
			MyDataBase db = new MyDataBase(ProcessActivity.this);
			// Each field's text is passed to delete on "records" before being inserted again under
			// its type.
			db.delete(edtwhere.getText().toString(), "records");
			db.insert(record, "records");

			record.setType("who");
			record.setContent(edtwho.getText().toString());
			record.setTime(time);
			db.delete(edtwho.getText().toString(), "records");
			db.insert(record, "records");

			record.setType("what");
			record.setContent(edtwhat.getText().toString());
			record.setTime(time);
			db.delete(edtwhat.getText().toString(), "records");
			db.insert(record, "records");

			record.setType("other");
			record.setContent(edtother.getText().toString());
			record.setTime(time);
			db.delete(edtother.getText().toString(), "records");
			db.insert(record, "records");
			break;
		case R.id.btn_delete:
			// 返回主界面
			Intent intent2 = new Intent(ProcessActivity.this,
					MainActivity.class);
			// Leaves the screen without saving anything; the captured file at "path" is not
			// removed here.
			startActivity(intent2);
			finish();
			break;

		}
	}

	/**
	 * Opens a dialog listing the stored records of the given type, which are "where", "who",
	 * "what" or "other". It also wires the dialog's voice button to the field of the same type.
	 */
	public String showList(final String type) {
		final String target[] = { null };
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// This runs after show so the custom layout replaces the dialog's own content.
		window.setContentView(R.layout.title);
		TextView tvBack = (TextView) window.findViewById(R.id.tv_back);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		// 为各个语音按钮添加语音识别
		TextView tvVoice = (TextView) window.findViewById(R.id.tv_voice);
		if (type.equals("where")) {
			initSpeach(tvVoice, edtwhere, dlg);
		}
		if (type.equals("who")) {
			initSpeach(tvVoice, edtwho, dlg);
		}
		if (type.equals("what")) {
			initSpeach(tvVoice, edtwhat, dlg);
		}
		if (type.equals("other")) {
			initSpeach(tvVoice, edtother, dlg);
		}

		ListView listView = (ListView) window.findViewById(R.id.listView1);
		MyDataBase db = new MyDataBase(ProcessActivity.this);
		final ArrayList<Record> list = (ArrayList<Record>) db.selectByType(
				"records", type);
		listView.setAdapter(new MyAdapter(list));
		// A long press asks to confirm deletion of that record's content and closes the list, so
		// the list is reloaded the next time it opens.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showMyDialog(list.get(position).getContent());

				dlg.cancel();
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap copies the chosen record into the field that matches type and closes the
				// dialog.
				target[0] = list.get(position).getContent();
				dlg.cancel();
				if (type.equals("where")) {
					edtwhere.setText(target[0]);
				}
				if (type.equals("who")) {
					edtwho.setText(target[0]);
				}
				if (type.equals("what")) {
					edtwhat.setText(target[0]);
				}
				if (type.equals("other")) {
					edtother.setText(target[0]);
				}
			}
		});
		// The item listeners fire only after the method has returned, so this is the value
		// target[0] holds at return.
		return target[0];
	}

	private void showMyDialog(final String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ProcessActivity.this);
		builder.setTitle("确认删除此记录？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyDataBase db = new MyDataBase(ProcessActivity.this);
				// A toast appears only when delete reports more than zero removed rows.
				if (db.delete(content, "records") > 0) {
					Toast.makeText(ProcessActivity.this, "删除成功！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Scales the bitmap for the preview. If the photo is wider, relative to its height, than xdpi
	 * over 0.4 times ydpi, it is fitted to xdpi in width; otherwise to 0.4 times ydpi in height.
	 * The result is then enlarged four times.
	 */
	public void disImg(Bitmap bitmap) {
		// 获取照片是宽，高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		float px = bitmap.getWidth();
		float py = bitmap.getHeight();
		float scale = 1;
		// For example, with xdpi = ydpi = 320 the threshold ratio is 2.5. A 4000x3000 photo (ratio
		// 1.33) gets scale 128/3000, times 4 about 0.171, giving roughly 683x512. A 3000x1000
		// photo (ratio 3) gets 320/3000 times 4, giving about 1280x427.
		if (px / py > xdpi / (ydpi * 0.4)) {
			scale = xdpi / px;
		} else {
			scale = (ydpi * 0.4f) / py;
		}
		// 获取矩阵
		Matrix matrix = new Matrix();
		// 设置缩放倍数为4 * scale
		matrix.postScale(4 * scale, 4 * scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		imgscal.setImageBitmap(resizeBmp);
	}

	/**
	 * 保存照片
	 */
	private void addText() {
		// Runs on the save thread. This first message shows the progress toast and disables the
		// buttons until a what 1 or what 3 message arrives.
		Message msg1 = new Message();
		msg1.what = 0;
		msg1.obj = "正在处理...";
		handler.sendMessage(msg1);

		// 获取存有图片的路径的Intent附加数据
		String path = getIntent().getStringExtra("path");
		SharedPreferences preferences = getSharedPreferences("photosetting", MODE_PRIVATE);

		boolean what = preferences.getBoolean("setWhat", false);
		boolean where = preferences.getBoolean("setWhere", false);
		boolean who = preferences.getBoolean("setWho", false);

		// MainActivity.nowTime is the stem, and only the fields enabled by setWhere, setWho and
		// setWhat are appended, in that order.
		String fileName = MainActivity.nowTime;
		if (where) {
			fileName = fileName + "_" + edtwhere.getText().toString();
		}
		if (who) {
			fileName = fileName + "_" + edtwho.getText().toString();
		}
		if (what) {
			fileName = fileName + "_" + edtwhat.getText().toString();
		}
		fileName = fileName + ".jpg";
		// 水印保存的位置
		File file = new File(MainActivity.SDCARD_ROOT_PATH
				+ MainActivity.SAVE_PATH_IN_TARGET + "/" + fileName);
		// 获取原始的照片
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// 获取可编辑的照片副本
		Bitmap bm = copy(bitmap);
		// A null copy means the pixel transfer threw; what 3 reports the failure and re-enables
		// the buttons.
		if (bm == null) {
			handler.sendMessage(handler.obtainMessage(3, "保存失败"));
			return;
		}

		// 获取位图的高
		int height = bm.getHeight();

		// 创建画布
		Canvas canvas = new Canvas(bm);

		// 创建画笔
		Paint paint = new Paint();
		// 设置颜色
		paint.setColor(TextConfig.TEXT_COLOR);
		// 设置字体大小
		paint.setTextSize(TextConfig.TEXT_SIZE);
		// 添加水印
		int x = 50;
		// Lines are drawn from the bottom up, starting 50 px above the lower edge and moving up by
		// 10 + TEXT_SIZE per drawn line. The date therefore ends up topmost. With size 100 and
		// height 3000 the lines sit at 2950, 2840, 2730 and so on.
		int y = height - 50;
		if (chbother.isChecked()) {
			canvas.drawText("备注:" + edtother.getText().toString(), x, y, paint);
			y = y - (10 + TextConfig.TEXT_SIZE);
		}
		if (chbwhat.isChecked()) {
			canvas.drawText("事情:" + edtwhat.getText().toString(), x, y, paint);
			y = y - (10 + TextConfig.TEXT_SIZE);
		}
		if (chbwho.isChecked()) {
			canvas.drawText("人物:" + edtwho.getText().toString(), x, y, paint);
			y = y - (10 + TextConfig.TEXT_SIZE);
		}
		if (chbwhere.isChecked()) {
			canvas.drawText("地点:" + edtwhere.getText().toString(), x, y, paint);
			y = y - (10 + TextConfig.TEXT_SIZE);
		}
		if (chbwhen.isChecked()) {
			canvas.drawText("时间:" + edtwhen.getText().toString(), x, y, paint);
			y = y - (10 + TextConfig.TEXT_SIZE);
		}

		// Saving the JPEG at quality 100 overwrites any file of the same name. Any exception sends
		// what 3 instead of the success messages.
		try {
			// 保存文件
			file.createNewFile();
			FileOutputStream fout = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.close();
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "保存成功:SD卡" + MainActivity.SAVE_PATH_IN_TARGET + "/" + fileName;
			handler.sendMessage(msg);
			// isMark is set before the what 1 message, so a tap on the preview after it appears
			// opens the saved file.
			isMark = true;
			Message msg2 = new Message();
			msg2.what = 1;
			msg2.obj = bm;
			handler.sendMessage(msg2);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(3, "保存失败"));
		}
	}

	/**
	 * 拷贝位图
	 * 
	 * @param srcBmp
	 * @return
	 */
	public static Bitmap copy(Bitmap srcBmp) {
		// Returns a mutable ARGB_8888 copy by passing the pixels through a memory-mapped temporary
		// file in the storage root. The source bitmap is recycled during the copy. Returns null if
		// any step throws.
		Bitmap destBmp = null;
		try {
			// 创建文件
			File file = new File(MainActivity.SDCARD_ROOT_PATH + "/tmp.txt");
			RandomAccessFile ra = new RandomAccessFile(file, "rw");
			int width = srcBmp.getWidth();// 获取位图的宽
			int height = srcBmp.getHeight();// 获取位图的高

			// The mapping reserves 4 bytes per pixel; for example, 4000x3000 maps 48,000,000 bytes
			// of the file.
			FileChannel channel = ra.getChannel();// 获取随机访问文件的通道
			// 将bitmap存入
			MappedByteBuffer buffer = channel.map(
					FileChannel.MapMode.READ_WRITE, 0, width * height * 4);
			srcBmp.copyPixelsToBuffer(buffer);
			// The source is recycled right after its pixels are copied, so callers must not touch
			// it again.
			srcBmp.recycle();
			destBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Rewinds the buffer, since copyPixelsToBuffer left its position at the end of the
			// written pixels.
			buffer.position(0);
			destBmp.copyPixelsFromBuffer(buffer);
			channel.close();
			ra.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return destBmp;
	}

	/**
	 * Replaces any earlier listener, then asks for network-provider updates every 100 ms with no
	 * minimum distance. The listener only logs fixes; filling the where field goes through the
	 * handler's case 2.
	 */
	public void getLocation() {

		// 获取LocationManager的实例
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}

		locationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			// 位置变化时回调
			public void onLocationChanged(Location location) {
				if (location != null) {
					Log.e("Map", "Location changed : Lat: "
							+ location.getLatitude() + " Lng: "
							+ location.getLongitude());
				}
			}

		};

		/*
		 * 参数1：定位方式 参数2：最短更新间隔(毫秒) 参数3：最短更新距离(米)
		 * 参数4：位置改变的监听器
		 */
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				100, 0, locationListener);
		
	
		// The handler is passed so the helper can send it messages; case 2 is the path that reads
		// the last network fix into the where field.
		AddressUtil.updateWithNewLocation(handler);

	}

	// 更新当前所在的最新位置
	private void updateWithNewLocation(Location location) {

		// Stays as the field text when the geocoder finds nothing or throws.
		String addressStr = "未得到地址 \n";

		if (location != null) {
			double latitude = location.getLatitude();
			// 获取经度
			double longitude = location.getLongitude();
			// 实例化一个Geocoder译码器
			Geocoder gc = new Geocoder(this, Locale.getDefault());
			try {
				// 调用getFromLocation()方法来转译，返回的是一个地址列表
				List<Address> listAddress = gc.getFromLocation(latitude,
						longitude, 1);
				StringBuilder sb = new StringBuilder();
				// Only the first address line of at most one result becomes the field text.
				if (listAddress.size() > 0) {
					Address address = listAddress.get(0);
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						sb.append(address.getAddressLine(i)).append("\n");
						if (i == 0) {
							addressStr = address.getAddressLine(i);
						}
					}
					sb.append(address.getLocality()).append("\n");
					sb.append(address.getLocality()).append("\n");
					sb.append(address.getCountryName());

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		edtwhere.setText(addressStr);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the updates registered by the last getLocation call, so the listener isn't kept
		// after the activity ends.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes this screen. Returning false still lets the default handling see the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Shows each record's content in one row of the list dialog. A new row view is inflated on
	 * every call, and getItem and getItemId return placeholders because the click listeners index
	 * the list directly.
	 */
	class MyAdapter extends BaseAdapter {

		ArrayList<Record> list = null;

		public MyAdapter(ArrayList<Record> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(ProcessActivity.this).inflate(
					R.layout.mytext, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_title);
			tv.setWidth(parent.getWidth());
			tv.setText(list.get(position).getContent());
			tv.setTextSize(24);
			return view;
		}

	}
}
