/*
 * Robolectric tests of the launch screen. On creation it makes the original and target photo
 * folders under the app's files directory, then starts the camera with request code 12 and a file
 * Uri in the original folder. A RESULT_OK reply opens ProcessActivity with the photo path, while a
 * cancel opens nothing; both finish the screen. The static filePath and nowTime carry the photo
 * name between screens.
 */
package com.ixtaro.workcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		// Must run before any MainActivity setup, so that the camera intent keeps the file Uri
		// that the app put in it.
		MediaProvider.install();
	}

	@Test
	public void startOpensCameraIntoOriginalFolder() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		String root = activity.getFilesDir().getAbsolutePath();
		assertTrue(new File(root + "/小石照相机/原始图").isDirectory());
		assertTrue(new File(root + "/小石照相机/目标图").isDirectory());

		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		assertEquals(12, camera.requestCode);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Uri.decode undoes the percent-encoding of the Chinese folder names, so the Uri compares
		// against a plain path named by the static nowTime stamp.
		assertEquals("file://" + root + "/小石照相机/原始图/" + MainActivity.nowTime + ".jpg",
				Uri.decode(output.toString()));
	}

	@Test
	public void photoTakenOpensProcessActivityWithPath() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		// Pops the camera intent and replays it with RESULT_OK and no data intent; the path sent
		// on is still filePath.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);

		Intent next = shadow.getNextStartedActivity();
		assertEquals(ProcessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MainActivity.filePath, next.getStringExtra("path"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelledCaptureOpensNothing() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);

		assertNull(shadow.getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void photoPathSurvivesRestore() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		assertNotNull(shadowOf(first.get()).getNextStartedActivity());
		String path = MainActivity.filePath;
		Bundle state = new Bundle();
		first.saveInstanceState(state);
		// the recreated screen names a new photo in a later second
		Thread.sleep(1100);

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		// This holds only if the saved state restored the first path, because the sleep would make
		// a newly made name differ.
		assertEquals(path, MainActivity.filePath);
		// the camera opened by the first screen is still open
		assertNull(shadowOf(second).getNextStartedActivity());
	}
}
