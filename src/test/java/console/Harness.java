/*
 * Helpers the console and the tests share. They start the server and MainActivity, reach into
 * ChannelManager's config, copy standard output into a buffer, run the main looper until a
 * condition holds, and find views in the dialog in front by text or hint. printed, requests and
 * untilPrinted all search the buffer, which holds what was printed since capture or the last
 * clear, so capture has to come before the output a test looks for.
 */
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.qjzr.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import prj.iyinghun.platform.sdk.manager.ChannelManager;
import yhserver.SdkServer;

/** What the console and the tests share: the app started as the device starts it, the looper run, the dialog in front read, typed into and pressed. */
public final class Harness {

	/**
	 * Guarded by its own lock, because the app's and the server's threads print while the test
	 * thread reads and clears it.
	 */
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

	/** The server stand-in on a free port with the given settings (null: the default), and yh.server pointing at it. */
	public static SdkServer server(String settingsFile) throws Exception {
		// Port 0 makes the server take a free port, and its url is read only after it is built, so
		// the property carries the real port.
		SdkServer server = new SdkServer(0, settingsFile);
		System.setProperty("yh.server", server.url());
		return server;
	}

	/** MainActivity started with every permission it asks for granted (grant false: none granted). */
	public static ActivityController<MainActivity> launch(boolean grant) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants exactly the permissions the package requests, as listed in its package info.
		if (grant)
			shadowOf(app).grantPermissions(app.getPackageManager()
					.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// an installed app is signed; Robolectric's package has no certificate
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("636f6e736f6c65")};
		// setup() takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The channel config ChannelManager reads, loaded and live, so a test can change a key. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> channelConfig() throws Exception {
		// Loads the config first, so the private field is filled when it is read; the map returned
		// is ChannelManager's own, so any change stays until it is put back.
		ChannelManager.getInstance().getChannelXml(RuntimeEnvironment.getApplication(), "YH_GAME_ID");
		Field config = ChannelManager.class.getDeclaredField("config");
		config.setAccessible(true);
		return (Map<String, String>) config.get(ChannelManager.getInstance());
	}

	/** Copies standard output from now on, so a test can read what was printed (UnitySendMessage, server lines). */
	public static void capture() {
		// Each byte goes to the stream that was current when capture ran, then into the buffer, so
		// output still shows while being copied.
		final PrintStream real = System.out;
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				real.write(b);
				synchronized (OUT) {
					OUT.write(b);
				}
			}

			@Override
			public void write(byte[] b, int off, int len) {
				real.write(b, off, len);
				synchronized (OUT) {
					OUT.write(b, off, len);
				}
			}
		}, true));
	}

	/** What was printed since capture() or the last clear(). */
	public static String printed() {
		synchronized (OUT) {
			try {
				return OUT.toString("UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The server's requests to that path printed so far, their URL-encoded JSON fields decoded. */
	public static List<String> requests(String path) {
		List<String> found = new ArrayList<>();
		// A line counts only when it starts with "[server] ", the path and a space, so "/fxa1"
		// does not match "/fxa10". URLDecoder also turns '+' into a space; a line it cannot decode
		// is kept as printed.
		for (String line : printed().split("\n"))
			if (line.startsWith("[server] " + path + " "))
				try {
					found.add(URLDecoder.decode(line, "UTF-8"));
				} catch (Exception e) {
					found.add(line);
				}
		return found;
	}

	public static void clear() {
		synchronized (OUT) {
			OUT.reset();
		}
	}

	/** Runs the main looper, its clock going with real time, until the condition holds; fails after 20 s. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// 400 rounds of 50 ms make the 20 s limit. The condition is checked right after each idle
		// and before the sleep, so a condition that already holds returns after one 50 ms idle,
		// with no sleep.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in 20 s; printed:\n" + printed());
	}

	/** Runs until the text was printed. */
	public static void untilPrinted(final String text) throws InterruptedException {
		until(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return printed().contains(text);
			}
		});
	}

	/** The dialog in front, or null. */
	public static Dialog front() {
		Dialog front = null;
		// The last showing dialog in shown order counts as the one in front.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				front = d;
		return front;
	}

	/** Presses the button with that label in the dialog in front; false when there is none. */
	public static boolean tap(String label) {
		Dialog front = front();
		View button = front == null ? null : find(front.getWindow().getDecorView(), label);
		// Also false when the view has no click listener, since performClick returns true only
		// when one ran.
		return button != null && button.performClick();
	}

	/** Types the text into the shown field with that hint in the dialog in front; false when there is none. */
	public static boolean type(String hint, String text) {
		Dialog front = front();
		if (front != null)
			for (TextView v : views(front.getWindow().getDecorView(), new ArrayList<TextView>()))
				if (v instanceof EditText && hint.equals(String.valueOf(v.getHint()))) {
					v.setText(text);
					return true;
				}
		return false;
	}

	/** The shown texts of the dialog in view order, a field as its text (its hint while empty) and " (field)". */
	public static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		for (TextView v : views(dialog.getWindow().getDecorView(), new ArrayList<TextView>()))
			texts.add(v instanceof EditText ? (v.length() > 0 ? v.getText() : v.getHint()) + " (field)" : v.getText().toString());
		return texts;
	}

	/** The shown view with that text under v, or null. */
	public static View find(View v, String text) {
		// Only the full text matches, and the first match in view order wins.
		for (TextView found : views(v, new ArrayList<TextView>()))
			if (text.equals(found.getText().toString()))
				return found;
		return null;
	}

	/** The shown fields and the shown views with a text under v, in view order, added to found. */
	private static List<TextView> views(View v, List<TextView> found) {
		// Only shown views count, and an empty EditText counts while an empty TextView does not;
		// children are visited in order whether or not their parent was added.
		if (v instanceof TextView && v.isShown() && (v instanceof EditText || ((TextView) v).length() > 0))
			found.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	private Harness() {
	}
}
