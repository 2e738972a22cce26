/*
 * Runs the app by hand. main starts the server, swaps System.out for a byte-counting stream and
 * runs play as a Robolectric test through JUnit, so the app lives inside the sandbox. play reads
 * one command per input line and hands it to Harness, or by reflection to MainActivity. After each
 * command settle runs the looper until the output goes quiet. front and shown keep the last
 * printed dialog between commands, so a dialog is printed again only when a different one comes to
 * the front or its texts change.
 */
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;

import com.example.qjzr.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import yhserver.SdkServer;

/**
 * The start: the app under Robolectric as the device runs it (ProxyApplication, then MainActivity with its
 * permissions granted) against the SDK server stand-in, with the game's side read from standard input, one
 * call a line: a MainActivity method and its arguments; or the player's "tap <label>" for that button of the
 * dialog in front, "type <hint> <text>" into its field with that hint, "wait <seconds>" for time to pass. The
 * dialog in front is printed as a "[dialog]" line of its shown texts when it comes to the front and when they change.
 * mvn -q exec:java -Dexec.classpathScope=test (after mvn -q test-compile); -Dyh.server.settings=FILE swaps the
 * server's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {

	/** The dialog that was in front when the console last looked, or null, and its line then. */
	private static Dialog front;
	private static String shown;

	public static void main(String[] args) throws Exception {
		// Swapped before anything prints, so every byte counts toward written, which settle
		// watches.
		System.setOut(new Out());
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Robolectric's log goes to standard output, so the app's log lines appear among the
		// console's and count as output for settle.
		System.setProperty("robolectric.logging", "stdout");
		SdkServer server = Harness.server(null);
		// The exit code is 0 only when play passed; each failure's trace is printed first.
		Result result = JUnitCore.runClasses(GameConsole.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Standard output in UTF-8, counting the bytes written (the sandbox has its own copy of this class, so settle reads it by reflection). */
	public static final class Out extends PrintStream {
		/**
		 * Atomic because the app's and the server's threads may print while the main thread reads
		 * the count.
		 */
		private final AtomicLong written = new AtomicLong();

		Out() throws UnsupportedEncodingException {
			super(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		}

		@Override
		public void write(int b) {
			written.incrementAndGet();
			super.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			written.addAndGet(len);
			super.write(b, off, len);
		}

		public long written() {
			return written.get();
		}
	}

	@Test
	public void play() throws Exception {
		// the device's player opens every file that exists, with Robolectric's guess of its length; a missing
		// file fails to open, as setDataSource does on a device
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			File file = new File(ReflectionHelpers.<String>getField(source, "dataSource"));
			if (!file.exists())
				GameConsole.<RuntimeException>raise(new FileNotFoundException(file + ": open failed: ENOENT"));
			return new ShadowMediaPlayer.MediaInfo();
		});
		ActivityController<MainActivity> main = Harness.launch(true);
		// Settles before reading input, so init's requests answer and any first dialog is printed.
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			// w splits on runs of spaces and is used to pick the command; blank lines are skipped
			// without an echo.
			String[] w = line.trim().split(" +");
			if (w[0].isEmpty())
				continue;
			System.out.println("> " + line.trim());
			try {
				// At most three parts, so the text after the hint keeps its spaces; a "type" line
				// with fewer parts falls through to call.
				String[] typed = line.trim().split(" +", 3);
				if (w[0].equals("tap")) {
					// The label is everything after "tap", so labels with spaces work.
					if (!Harness.tap(line.trim().substring(3).trim()))
						System.out.println("! no button " + line.trim().substring(3).trim() + " in front");
				} else if (w[0].equals("type") && typed.length == 3) {
					if (!Harness.type(typed[1], typed[2]))
						System.out.println("! no field " + typed[1] + " in front");
					shown = line(front); // the player's own typing is not printed back
				} else if (w[0].equals("wait") && w.length == 2)
					pass(Long.parseLong(w[1]));
				else
					call(main.get(), w);
			} catch (InvocationTargetException e) {
				// The exception the method itself threw is printed, not the reflection wrapper.
				System.out.println("! " + e.getCause());
			} catch (Exception e) {
				// Covers parse errors too, such as a non-numeric int argument or wait count, so
				// one bad line does not end the session.
				System.out.println("! " + e);
			}
			// Runs after every command, failed or not, so its effects and any new dialog are
			// printed before the next line is read.
			settle();
		}
		// close takes the activity through teardown, and the last settle prints what that causes.
		main.close();
		settle();
	}

	/** Throws e, checked or not, from where only unchecked exceptions may leave. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void raise(Throwable e) throws T {
		throw (T) e;
	}

	/** Runs the main looper for that many seconds, its clock going with real time, showing each new dialog in front. */
	private static void pass(long seconds) throws Exception {
		// Twenty 50 ms steps per second. Sleeping as long as the looper's clock advances gives
		// other threads, such as the server's answers, real time to arrive. Example: "wait 3" is
		// 60 steps.
		for (long i = 0; i < seconds * 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			showFront();
		}
	}

	/** Prints the line of the dialog in front when it comes to the front and each time its shown texts change. */
	private static void showFront() {
		Dialog now = Harness.front();
		String line = line(now);
		// Nothing is printed while no dialog is showing, but front still becomes null, so when the
		// same dialog shows again it is printed again.
		if (now != null && (now != front || !line.equals(shown)))
			System.out.println(line);
		front = now;
		shown = line;
	}

	/** The dialog's shown texts on one line, or null for none. */
	private static String line(Dialog dialog) {
		return dialog == null ? null : "[dialog] " + String.join(" | ", Harness.texts(dialog)).replace('\n', ' ');
	}

	private static void call(MainActivity activity, String[] w) throws Exception {
		// The first public method with that name and a parameter count equal to the words after
		// the name is used. Each word becomes an int or a boolean where the parameter asks for
		// one, and otherwise stays the String. Example: "login" calls login().
		for (Method m : MainActivity.class.getMethods())
			if (m.getName().equals(w[0]) && m.getParameterCount() == w.length - 1) {
				Class<?>[] types = m.getParameterTypes();
				Object[] args = new Object[types.length];
				for (int i = 0; i < args.length; i++)
					args[i] = types[i] == int.class ? Integer.valueOf(w[i + 1])
							: types[i] == boolean.class ? Boolean.valueOf(w[i + 1]) : w[i + 1];
				Object ret = m.invoke(activity, args);
				// Only a non-void result is printed, as "name -> value".
				if (m.getReturnType() != void.class)
					System.out.println(w[0] + " -> " + ret);
				return;
			}
		System.out.println("! MainActivity has no public " + w[0] + " taking " + (w.length - 1) + " arguments");
	}

	/**
	 * Runs the main looper, its clock going with real time, until nothing was printed for about 400 ms and no
	 * task is due within a second (the SDK's requests have answered); 30 s at most.
	 */
	private static void settle() throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Starts at -1, so the first round never counts as quiet.
		long seen = -1;
		for (int i = 0, quiet = 0; i < 600; i++) {
			looper.idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			// Read by reflection because the Out set in main is not the Out class the sandbox
			// sees, so a cast would fail.
			long now = (Long) System.out.getClass().getMethod("written").invoke(System.out);
			// Counts rounds of 50 ms in a row with no new bytes; 8 rounds is about 400 ms.
			quiet = now == seen ? quiet + 1 : 0;
			seen = now;
			Duration next = looper.getNextScheduledTaskTime();
			// Stops when it has been quiet and either no task is scheduled (zero) or the next one
			// is more than 1000 ms away on the looper clock: a task due 1500 ms ahead stops it,
			// one due 800 ms ahead does not. 600 rounds of 50 ms cap the wait at 30 s.
			if (quiet >= 8 && (next.isZero() || next.toMillis() - SystemClock.uptimeMillis() > 1000))
				break;
		}
		showFront();
	}
}
