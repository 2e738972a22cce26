/*
 * Drives MainActivity's voice, battery, brightness, wifi, cutout and TakePhoto entry points under
 * Robolectric. Each test gets a new SdkServer and a launched activity whose Unity callback object
 * is "Game". Output capture is set up once through a static flag. Results are read from
 * Harness.printed, from the shadow activity's started intents and from the files written.
 */
package com.example.qjzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import console.Harness;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import yhserver.SdkServer;

/** Voice, battery, light, wifi, cutout and TakePhoto through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndMediaTest {

	private static boolean captured;
	private SdkServer server;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		server = Harness.server(null);
		// Capture is installed once per JVM; the server, by contrast, is new for every test and
		// stopped in stop.
		if (!captured)
			Harness.capture();
		captured = true;
		activity = Harness.launch(true).get();
		activity.setAndroidCallbackUnityObjectName("Game");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void voiceRecordsAndReportsTheAmrDuration() throws Exception {
		Harness.clear();
		activity.StartToRecordVoice("v");
		// the recording thread has read its start time once it waits for the clock
		for (int i = 0; i < 2000 && !recording(); i++)
			Thread.sleep(5);
		// Up to 2000 polls of 5 ms, about 10 s, for the recording thread to reach its timed wait.
		assertTrue(recording());
		// Advancing the main looper's clock by 2 s is what gives the recording its length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		activity.StopRecordVoice();
		Harness.untilPrinted("EndTalk");
		String out = Harness.printed();
		assertTrue(out, out.contains("UnitySendMessage LayerUIMain StartTalk"));
		assertTrue(out, out.contains("UnitySendMessage LayerUIMain VoiceVolume 0"));
		assertTrue(out, out.contains("UnitySendMessage LayerUIMain VoiceMessage \n"));
		// 2 s of 8 kHz PCM: 100 frames of 20 ms, 3206 bytes of AMR (3200 / 650 = 4)
		assertTrue(out, out.contains("UnitySendMessage LayerUIMain EndTalk audio_1_.mp3[duration=2004]"));

		// as on a device, the player cannot open a missing file
		String missing = activity.getExternalFilesDir(null) + "/UnityVoice/missing.mp3";
		// Makes the shadow player throw when this path is opened, so PlayMusic takes its error
		// path and reports 1.
		ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("missing"));
		Harness.clear();
		activity.PlayMusic("/missing.mp3");
		assertTrue(Harness.printed(), Harness.printed().contains("UnitySendMessage LayerUIMain PlayVoiceError 1"));
	}

	private static boolean recording() {
		// The recording thread is found by name, and counts only once it sleeps in a timed wait.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(
				t -> t.getName().equals("SpeechRecognizer-record") && t.getState() == Thread.State.TIMED_WAITING);
	}

	@Test
	public void batteryLightWifiAndCutout() throws Exception {
		// The capacity is set on the shadow, so GetBattery must read it from BatteryManager.
		shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
				.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
		assertEquals(42, activity.GetBattery());

		activity.SetLight(51);
		// SetLight takes effect through the main looper, so it is run before the window attributes
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 1e-6f);

		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Pairs of rssi and the expected signal level, chosen at each band edge: -49 and -50 fall
		// on either side of the 3/2 border, -69 and -70 on either side of 2/1, and -99 and -100 on
		// either side of 1/-1. A positive 5 also gives -1.
		int[][] bands = {{0, 3}, {-49, 3}, {-50, 2}, {-69, 2}, {-70, 1}, {-99, 1}, {-100, -1}, {5, -1}};
		for (int[] band : bands) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setRssi(band[0]);
			shadowOf(wifi).setConnectionInfo(info);
			assertEquals("rssi " + band[0], band[1], activity.getWifiSignal());
		}

		assertEquals(0, activity.initCutout());
	}

	@Test
	public void takePhotoFromTheAlbumSavesTheCroppedPng() throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		File dir = new File(activity.getFilesDir(), "shots");
		Harness.clear();
		activity.TakePhoto("album", dir.getPath(), "p.png", "200");
		// Album mode must start a pick for any image type before any crop.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MainActivity.PHOTO_ACTION_CROP, crop.getAction());
		assertEquals(picked, crop.getData());
		// The requested size "200" becomes the crop's outputX, and the crop must hand the bitmap
		// back in the result data.
		assertEquals(200, crop.getIntExtra("outputX", 0));
		assertTrue(crop.getBooleanExtra("return-data", false));

		Bitmap cropped = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Harness.printed(), Harness.printed().contains(
				"UnitySendMessage Game OnTakePhotoFinished 1,@,success,@," + (200.0 / 300)));
		File png = new File(dir, "p.png");
		assertTrue(png.length() > 0);
		assertEquals(200, BitmapFactory.decodeFile(png.getPath()).getWidth());

		Harness.clear();
		activity.TakePhoto("album", dir.getPath(), "q.png", "200");
		pick = shadow.getNextStartedActivityForResult().intent;
		// A cancelled pick must start no crop, send no result to Unity and write no file.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadow.getNextStartedActivityForResult());
		assertFalse(Harness.printed(), Harness.printed().contains("OnTakePhotoFinished"));
		assertFalse(new File(dir, "q.png").exists());

		// a crop smaller than asked is saved whole; a folder that can't be made reports only the failure
		crop(dir.getPath(), "s.png", Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
		// A 100 by 80 crop is smaller than the requested 200, so it is saved at its own size, and
		// 200 / 80 gives the reported 2.5.
		assertTrue(Harness.printed(), Harness.printed().contains("OnTakePhotoFinished 1,@,success,@,2.5"));
		assertEquals(80, BitmapFactory.decodeFile(new File(dir, "s.png").getPath()).getHeight());
		File plain = new File(dir, "p.png");
		// p.png is a file, so no folder can be made under it, and the save must report 0 with no
		// success.
		crop(plain.getPath() + "/sub", "t.png", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		assertTrue(Harness.printed(), Harness.printed().contains("OnTakePhotoFinished 0,@,"));
		assertFalse(Harness.printed(), Harness.printed().contains("success"));
	}

	/** TakePhoto from the album into that folder and file, the cropper answering with this bitmap. */
	private void crop(String path, String name, Bitmap cropped) {
		ShadowActivity shadow = shadowOf(activity);
		Harness.clear();
		activity.TakePhoto("album", path, name, "200");
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
