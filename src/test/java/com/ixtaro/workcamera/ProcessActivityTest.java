/*
 * Robolectric tests of the photo screen, reached the way the app reaches it. photoScreen runs
 * MainActivity, writes a 400x300 JPEG at its filePath, replays a RESULT_OK camera result and
 * builds ProcessActivity from the intent that follows. Tests first preset the photosetting
 * preferences and the records table. They then drive fields, pickers, saving and navigation
 * through views and shadows. TextCanvas records drawn text, OnePlaceGeocoder and networkFix supply
 * a location and an address, and save polls the main looper because saving finishes with posted
 * messages.
 */
package com.ixtaro.workcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtaro.workcamera.db.MyDataBase;
import com.ixtaro.workcamera.db.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProcessActivityTest {

	/** Starts the app, takes a 400x300 photo and opens the photo screen from the camera's result. */
	static ProcessActivity openPhotoScreen() throws Exception {
		return photoScreen().get();
	}

	static ActivityController<ProcessActivity> photoScreen() throws Exception {
		MediaProvider.install();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The file must exist before the result is replayed, because the photo screen loads it for
		// its preview during setup.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(MainActivity.filePath));
		ShadowActivity camera = shadowOf(main);
		camera.receiveResult(camera.getNextStartedActivity(), Activity.RESULT_OK, null);
		// This second started intent is the ProcessActivity one, carrying the path extra that the
		// replayed result produced.
		return Robolectric.buildActivity(ProcessActivity.class, camera.getNextStartedActivity()).setup();
	}

	static SharedPreferences settings() {
		// Mode 0 is MODE_PRIVATE. The tests find the screens' settings under the name
		// photosetting.
		return RuntimeEnvironment.getApplication().getSharedPreferences("photosetting", 0);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks 保存 and waits for the saving thread's last message. */
	static void save(ProcessActivity activity) throws Exception {
		Button save = (Button) activity.findViewById(R.id.btn_save);
		save.performClick();
		// Stops once at least two toasts have shown (the working one and the outcome) and save is
		// enabled again, or after 200 rounds of 20 ms, about 4 s. Each round runs any queued
		// main-looper work.
		for (int i = 0; i < 200 && !(ShadowToast.shownToastCount() >= 2 && save.isEnabled()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The legacy canvas, keeping the text lines drawn by any canvas: "text y colour size". */
	@Implements(Canvas.class)
	public static class TextCanvas extends ShadowLegacyCanvas {
		static final List<String> lines = new ArrayList<String>();

		@Implementation
		@Override
		protected void drawText(String text, float x, float y, Paint paint) {
			// Records a line such as "地点:工地 -80 -16777216 100": the text, y cut to int, the ARGB
			// colour as a signed int (black is -16777216), and the size cut to int.
			lines.add(text + " " + (int) y + " " + paint.getColor() + " " + (int) paint.getTextSize());
			super.drawText(text, x, y, paint);
		}
	}

	/** A geocoder that knows one place, at 39.9 116.4. */
	@Implements(Geocoder.class)
	public static class OnePlaceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Exact double comparison: only the literals 39.9 and 116.4 match, and any other point
			// gives an empty list.
			if (latitude != 39.9 || longitude != 116.4) {
				return new ArrayList<Address>();
			}
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "北京市东城区");
			address.setAddressLine(1, "东长安街");
			return Collections.singletonList(address);
		}
	}

	private static LocationManager networkFix(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Sets the provider as enabled and stores the fix on the shadow of the application's
		// LocationManager, which the screen reads.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		return manager;
	}

	@Test
	public void opensWithPreviewDateCheckboxesSettingsAndBanner() throws Exception {
		// who is stored false beforehand, so its box opens unchecked; boxes with no stored value
		// open checked.
		settings().edit().putBoolean("who", false).commit();
		ProcessActivity activity = openPhotoScreen();

		ImageView preview = (ImageView) activity.findViewById(R.id.imgv_scal);
		assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(activity, R.id.edt_when));
		assertTrue(((CheckBox) activity.findViewById(R.id.chb_when)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.chb_who)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.chb_other)).isChecked());
		// TextConfig's static fields hold 100 and black when no size or colour is stored.
		assertEquals(100, TextConfig.TEXT_SIZE);
		assertEquals(Color.BLACK, TextConfig.TEXT_COLOR);
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.layout_adview);
		// The banner's showAd makes it VISIBLE, so this shows the screen both loaded and showed
		// the ad.
		assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
	}

	@Test
	@Config(shadows = OnePlaceGeocoder.class)
	public void addressComesFromNetworkFix() throws Exception {
		LocationManager manager = networkFix(39.9, 116.4);
		ActivityController<ProcessActivity> screen = photoScreen();
		ProcessActivity activity = screen.get();
		// Before the looper runs, the field holds the placeholder, because AddressUtil delays
		// message 2 by one second.
		assertEquals("正在获取...", text(activity, R.id.edt_where));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("北京市东城区", text(activity, R.id.edt_where));
		// One location listener stays registered while the screen lives, and destroy removes it.
		assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
		screen.destroy();
		assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
	}

	@Test
	@Config(shadows = OnePlaceGeocoder.class)
	public void addressUnknownWhenGeocoderFindsNothing() throws Exception {
		networkFix(10, 10);
		ProcessActivity activity = openPhotoScreen();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// When the geocoder finds nothing, the field gets this text, with its space and trailing
		// newline.
		assertEquals("未得到地址 \n", text(activity, R.id.edt_where));
	}

	@Test
	public void checkboxClickIsStored() throws Exception {
		ProcessActivity activity = openPhotoScreen();
		activity.findViewById(R.id.chb_where).performClick();
		// Each click toggles the box and writes its state under the key where at once.
		assertFalse(settings().getBoolean("where", true));
		activity.findViewById(R.id.chb_where).performClick();
		assertTrue(settings().getBoolean("where", false));
	}

	private static void record(String type, String content, String time) {
		Record record = new Record();
		record.setType(type);
		record.setContent(content);
		record.setTime(time);
		new MyDataBase(RuntimeEnvironment.getApplication()).insert(record, "records");
	}

	private static ListView openPicker(ProcessActivity activity, int button) {
		activity.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listView1);
		// The dialog list is given a size so that its rows can be built and clicked.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void pickerListsNewestFirstAndFillsTheField() throws Exception {
		record("who", "张三", "1000");
		record("who", "李四", "2000");
		record("what", "开会", "3000");
		ProcessActivity activity = openPhotoScreen();

		ListView list = openPicker(activity, R.id.btn_who);
		// Only the two who records are listed, because the what record is filtered out by type.
		assertEquals(2, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
		// Row 0 is 李四, whose time 2000 is later than 1000, so rows run newest first.
		assertEquals("李四", row.getText().toString());
		// Clicking position 1 copies 张三 into the who field and closes the picker.
		list.performItemClick(null, 1, 0);
		assertEquals("张三", text(activity, R.id.edt_who));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		openPicker(activity, R.id.btn_what);
		Dialog picker = ShadowDialog.getLatestDialog();
		// tv_back closes the picker without filling a field.
		picker.findViewById(R.id.tv_back).performClick();
		assertFalse(picker.isShowing());
	}

	@Test
	public void longPressDeletesEntryAfterConfirm() throws Exception {
		record("other", "旧备注", "1000");
		record("what", "旧备注", "2000");
		ProcessActivity activity = openPhotoScreen();
		MyDataBase db = new MyDataBase(activity);

		ListView list = openPicker(activity, R.id.btn_other);
		// Long press on row 0, the only other record, opens the confirmation dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认删除此记录？", shadowOf(confirm).getTitle().toString());
		// The neutral button cancels, so the record is still there after queued work runs.
		confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, db.selectByType("records", "other").size());

		list = openPicker(activity, R.id.btn_other);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, db.selectByType("records", "other").size());
		assertEquals(0, db.selectByType("records", "what").size());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceTextIsInsertedAtCursor() throws Exception {
		ProcessActivity activity = openPhotoScreen();
		EditText what = (EditText) activity.findViewById(R.id.edt_what);
		what.setText("ab");
		// Puts the cursor between a and b, so the recognized text is inserted there.
		what.setSelection(1);

		openPicker(activity, R.id.btn_what);
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.tv_voice).performClick();
		// tv_voice closes the picker and opens the recognizer dialog.
		assertFalse(picker.isShowing());
		// the recognizer stand-in: its text field is what the microphone hears
		Dialog recognizer = ShadowDialog.getLatestDialog();
		ViewGroup layout = (ViewGroup) ((ViewGroup) recognizer.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) layout.getChildAt(0)).setText("开 会");
		// The words 开 and 会 arrive as two recognized words, and the screen joins them without a
		// space.
		layout.getChildAt(1).performClick();

		assertEquals("a开会b", what.getText().toString());
		// getString returns the failure text for a result whose ws array is empty.
		assertEquals("解析失败", XFSpeak.getString("{\"ws\":[]}"));
	}

	@Test
	@Config(shadows = TextCanvas.class)
	public void saveDrawsFieldsIntoNamedCopyAndStoresRecords() throws Exception {
		TextCanvas.lines.clear();
		// With setWhere and setWhat on, the copy is named nowTime_工地_开会.jpg; who and other are
		// left out of the name.
		settings().edit().putBoolean("setWhere", true).putBoolean("setWhat", true).commit();
		// An existing where record with the same content gets a new time rather than a second row,
		// as the asserts below show.
		record("where", "工地", "1000");
		ProcessActivity activity = openPhotoScreen();
		((EditText) activity.findViewById(R.id.edt_where)).setText("工地");
		((EditText) activity.findViewById(R.id.edt_what)).setText("开会");
		((EditText) activity.findViewById(R.id.edt_other)).setText("");
		ImageView preview = (ImageView) activity.findViewById(R.id.imgv_scal);
		Drawable original = preview.getDrawable();

		save(activity);
		String name = MainActivity.nowTime + "_工地_开会.jpg";
		String root = activity.getFilesDir().getAbsolutePath();
		// The marked copy keeps the photo's 400-pixel width.
		assertEquals(400, ImageIO.read(new File(root + "/小石照相机/目标图/" + name)).getWidth());
		assertTrue(ShadowToast.showedToast("正在处理..."));
		// The toast shows the path with SD卡 in place of the storage root.
		assertEquals("保存成功:SD卡/小石照相机/目标图/" + name, ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(root + "/小石照相机"));
		String date = text(activity, R.id.edt_when);
		assertEquals(Arrays.asList("备注: 250 -16777216 100", "事情:开会 140 -16777216 100",
				"人物: 30 -16777216 100", "地点:工地 -80 -16777216 100", "时间:" + date + " -190 -16777216 100"),
				TextCanvas.lines);
		// After saving, the preview shows the marked copy instead of the original drawable.
		assertNotSame(original, preview.getDrawable());

		MyDataBase db = new MyDataBase(activity);
		List<Record> where = db.selectByType("records", "where");
		assertEquals(1, where.size());
		assertFalse("1000".equals(where.get(0).getTime()));
		assertEquals("开会", db.selectByType("records", "what").get(0).getContent());
		assertEquals(0, db.selectByType("records", "who").size());
		assertEquals(0, db.selectByType("records", "other").size());
	}

	@Test
	public void saveFailureIsToldAndUnlocksButtons() throws Exception {
		ProcessActivity activity = openPhotoScreen();
		String root = activity.getFilesDir().getAbsolutePath();
		// the temporary file for the copy cannot be mapped
		File tmp = new File(root + "/tmp.txt");
		tmp.mkdir();
		save(activity);
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.btn_setting).isEnabled());

		// the target folder is missing
		tmp.delete();
		new File(root + "/小石照相机/目标图").delete();
		// Without this reset the toast count is already 2, so save's wait could end before this
		// save reports.
		ShadowToast.reset();
		save(activity);
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.btn_delete).isEnabled());
	}

	@Test
	public void previewOpensOriginalThenMarkedCopy() throws Exception {
		ProcessActivity activity = openPhotoScreen();
		activity.findViewById(R.id.imgv_scal).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		// Before saving, the preview opens the original photo's path.
		assertEquals(MainActivity.filePath, view.getData().getPath());

		save(activity);
		activity.findViewById(R.id.imgv_scal).performClick();
		// After saving, it opens the copy. With no set flags stored, the name is just nowTime.jpg.
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/小石照相机/目标图/" + MainActivity.nowTime + ".jpg",
				shadowOf(activity).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void retakeReopensCameraAndBackCloses() throws Exception {
		ProcessActivity activity = openPhotoScreen();
		activity.findViewById(R.id.btn_delete).performClick();
		// Retaking restarts MainActivity for a new photo and finishes this screen.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		activity = openPhotoScreen();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lineEditTextRulesEachRow() throws Exception {
		LineEditText edit = (LineEditText) openPhotoScreen().findViewById(R.id.edt_other);
		edit.setText("一\n二\n三");
		edit.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		edit.layout(0, 0, 300, 300);
		final List<Float> rows = new ArrayList<Float>();
		// An anonymous Canvas collects drawLine calls, and each ruled line must be horizontal.
		edit.onDraw(new Canvas() {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				assertEquals(startY, stopY, 0);
				rows.add(startY);
			}
		});
		// Three rules, one per text row, 100 apart and ending at 299 inside the 300-pixel height.
		assertEquals(Arrays.asList(99f, 199f, 299f), rows);
	}
}
