/*
 * Checks the hot-update entry points of MainActivity and how BGReceiver turns connectivity and
 * user-present broadcasts into starts of BaseService. Results are read from the Unity log tag and
 * from the service starts Robolectric records. started() drains that record, so each call returns
 * only what was started since the previous call.
 */
package com.zaltatec.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.qjzr.MainActivity;

import console.Harness;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import yhserver.SdkServer;

/** The hot-update calls of MainActivity, and BGReceiver starting BaseService. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {

	/**
	 * The connectivity action is debounced by the receiver; ACTION_USER_PRESENT below is not.
	 */
	private static final String CONNECTIVITY = "android.net.conn.CONNECTIVITY_CHANGE";

	@Test
	public void mainActivityHotUpdateCalls() throws Exception {
		// Stopped in the finally block, so a failed assertion does not leave it running.
		SdkServer server = Harness.server(null);
		try {
			MainActivity activity = Harness.launch(true).get();
			// getResCachePath returns res_cache under the files directory and creates it.
			File cache = new File(activity.getFilesDir(), "res_cache");
			assertEquals(cache.getAbsolutePath(), activity.getResCachePath());
			assertTrue(cache.isDirectory());

			activity.getHostPackageInfo();
			activity.queryUpdate("full");
			assertTrue(logged("PackageInfo = com.iyighun.channel.sdk.demo versionName 0.0.1 versionCode 1"));
			assertTrue(logged("queryUpdate result= 0"));
			assertFalse(activity.afterUpdate());
			assertTrue(activity.IsUsLeBian());

			// Drains the starts made during launch, so the next call sees only the start from
			// downloadFullRes.
			started(activity.getApplication());
			activity.downloadFullRes();
			Intent service = started(activity.getApplication()).get(0);
			assertEquals(BaseService.class.getName(), service.getComponent().getClassName());
			assertEquals("downloadFullRes", service.getStringExtra("request"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void bgReceiverDebouncesConnectivityAndHonoursTheSwitch() {
		Application app = RuntimeEnvironment.getApplication();
		// Three broadcasts 2 s apart start nothing, and one more second starts exactly one
		// service. So each broadcast restarts a wait of more than 2 s and at most 3 s. Only the
		// last broadcast, n=3, is passed on, with from=2.
		for (int i = 1; i <= 3; i++) {
			app.sendBroadcast(new Intent(CONNECTIVITY).putExtra("n", i));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertTrue(started(app).isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<Intent> started = started(app);
		assertEquals(1, started.size());
		assertEquals(2, started.get(0).getIntExtra("from", 0));
		Intent broadcast = started.get(0).getParcelableExtra("intent");
		assertEquals(3, broadcast.getIntExtra("n", 0));

		// Delivered straight to the receiver, user-present starts the service at once, with no
		// wait.
		BGReceiver receiver = new BGReceiver();
		receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		started = started(app);
		assertEquals(1, started.size());
		assertEquals(Intent.ACTION_USER_PRESENT, ((Intent) started.get(0).getParcelableExtra("intent")).getAction());

		// USE_LEBIAN false in sdk_switch stops every path: the broadcast, a direct connectivity
		// intent and user-present, even 5 s later.
		app.getSharedPreferences("sdk_switch", 0).edit().putBoolean("USE_LEBIAN", false).commit();
		app.sendBroadcast(new Intent(CONNECTIVITY));
		receiver.onReceive(app, new Intent(CONNECTIVITY));
		receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(app).getNextStartedService());
	}

	/**
	 * Takes starts until the record is empty, so a second call returns only newer ones.
	 */
	private static List<Intent> started(Application app) {
		List<Intent> started = new ArrayList<>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			started.add(i);
		return started;
	}

	private static boolean logged(String msg) {
		// Matches the whole message, not part of it.
		return ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.equals(msg));
	}
}
