/*
 * Robolectric tests of the settings screen. It is opened as the app opens it, through 设置 on a
 * photo screen, which finishes and passes the photo path along. Tests click radio buttons,
 * checkboxes and ok, then read the photosetting preferences through ProcessActivityTest.settings.
 * Back starts a new photo screen with the same path, and that screen's drawn text and file name
 * follow the stored settings.
 */
package com.ixtaro.workcamera;

import static com.ixtaro.workcamera.ProcessActivityTest.settings;
import static com.ixtaro.workcamera.ProcessActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** Opens the settings with 设置 on the photo screen. */
	private static SettingActivity openSettings() throws Exception {
		ProcessActivity photo = ProcessActivityTest.openPhotoScreen();
		photo.findViewById(R.id.btn_setting).performClick();
		assertTrue(photo.isFinishing());
		Intent intent = shadowOf(photo).getNextStartedActivity();
		assertEquals(MainActivity.filePath, intent.getStringExtra("path"));
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	private static boolean checked(SettingActivity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	private static void click(SettingActivity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	@Test
	public void opensFromPhotoScreenWithDefaults() throws Exception {
		SettingActivity activity = openSettings();
		// With nothing stored, the screen shows size 100, black, address and time on, and no name
		// fields checked.
		assertEquals("100", text(activity, R.id.edt_size));
		assertTrue(checked(activity, R.id.rdb_black));
		assertFalse(checked(activity, R.id.rdb_white));
		assertTrue(checked(activity, R.id.rdb_address_yes));
		assertTrue(checked(activity, R.id.rdb_time_yes));
		assertFalse(checked(activity, R.id.rdb_time_no));
		assertFalse(checked(activity, R.id.chb_setWhere));
	}

	@Test
	public void radioClickSwitchesItsGroup() throws Exception {
		SettingActivity activity = openSettings();
		click(activity, R.id.rdb_red, R.id.rdb_address_no);
		assertTrue(checked(activity, R.id.rdb_red));
		assertFalse(checked(activity, R.id.rdb_black));
		assertFalse(checked(activity, R.id.rdb_address_yes));
		// Address and time are separate groups, so choosing address no leaves time yes checked.
		assertTrue(checked(activity, R.id.rdb_time_yes));
		click(activity, R.id.rdb_green);
		assertFalse(checked(activity, R.id.rdb_red));
		assertTrue(checked(activity, R.id.rdb_green));
	}

	@Test
	public void okStoresSettingsAndEmptySizeStoresNothing() throws Exception {
		SettingActivity activity = openSettings();
		((EditText) activity.findViewById(R.id.edt_size)).setText("30");
		click(activity, R.id.rdb_white, R.id.rdb_address_no, R.id.rdb_time_no, R.id.chb_setWho, R.id.chb_setWhat, R.id.btn_ok);
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		SharedPreferences stored = settings();
		assertEquals(30, stored.getInt("size", 0));
		// After white was clicked, colors is stored as 2.
		assertEquals(2, stored.getInt("colors", 0));
		assertEquals(0, stored.getInt("aadress", 1));
		// Address no and time no are both stored as 0.
		assertEquals(0, stored.getInt("time", 1));
		assertFalse(stored.getBoolean("setWhere", true));
		assertTrue(stored.getBoolean("setWho", false));
		assertTrue(stored.getBoolean("setWhat", false));

		((EditText) activity.findViewById(R.id.edt_size)).setText("");
		click(activity, R.id.rdb_red, R.id.btn_ok);
		// An empty size is refused with a toast and nothing is written, not even the red clicked
		// before ok.
		assertEquals("请设置字体大小为1-9999", ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored.getInt("colors", 0));
		assertEquals(30, stored.getInt("size", 0));

		// A fresh settings screen reads back the stored values.
		activity = openSettings();
		assertEquals("30", text(activity, R.id.edt_size));
		assertTrue(checked(activity, R.id.rdb_white));
		assertTrue(checked(activity, R.id.rdb_address_no));
		assertTrue(checked(activity, R.id.chb_setWho));
	}

	@Test
	@Config(shadows = ProcessActivityTest.TextCanvas.class)
	public void backReopensPhotoScreenThatUsesTheSettings() throws Exception {
		ProcessActivityTest.TextCanvas.lines.clear();
		SettingActivity activity = openSettings();
		((EditText) activity.findViewById(R.id.edt_size)).setText("20");
		click(activity, R.id.rdb_red, R.id.rdb_address_no, R.id.rdb_time_no, R.id.chb_setWho, R.id.btn_ok, R.id.btn_back);
		assertTrue(activity.isFinishing());
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProcessActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(MainActivity.filePath, back.getStringExtra("path"));

		ProcessActivity photo = Robolectric.buildActivity(ProcessActivity.class, back).setup().get();
		// The reopened photo screen loads the stored size 20 and red into TextConfig.
		assertEquals(20, TextConfig.TEXT_SIZE);
		assertEquals(Color.RED, TextConfig.TEXT_COLOR);
		// With time and address off, the when and where fields open empty.
		assertEquals("", text(photo, R.id.edt_when));
		assertEquals("", text(photo, R.id.edt_where));
		((EditText) photo.findViewById(R.id.edt_who)).setText("张三");
		ProcessActivityTest.save(photo);
		String root = photo.getFilesDir().getAbsolutePath();
		// setWho on adds the who field to the copy's name.
		assertTrue(new File(root + "/小石照相机/目标图/" + MainActivity.nowTime + "_张三.jpg").exists());
		assertEquals("备注: 250 " + Color.RED + " 20", ProcessActivityTest.TextCanvas.lines.get(0));
		// Line spacing follows size: 250 to 220 is 30, which is size 20 plus 10, just as 110
		// follows size 100.
		assertEquals("事情: 220 " + Color.RED + " 20", ProcessActivityTest.TextCanvas.lines.get(1));

		activity = Robolectric.buildActivity(SettingActivity.class, back).setup().get();
		// The back key also returns to the photo screen with the path.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.filePath, shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
	}
}
