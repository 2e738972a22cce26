package console;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.example.qjzr.MainActivity;

import java.io.BufferedReader;
import java.io.FileDescriptor;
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

import yhserver.SdkServer;

/**
 * The start: the app under Robolectric as the device runs it (ProxyApplication, then MainActivity with its
 * permissions granted) against the SDK server stand-in, with the game's side read from standard input, one
 * call a line: a MainActivity method and its arguments, or "tap <label>" for that button of the dialog in front.
 * mvn -q exec:java -Dexec.classpathScope=test (after mvn -q test-compile); -Dyh.server.settings=FILE swaps the
 * server's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {

	public static void main(String[] args) throws Exception {
		System.setOut(new Out());
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("robolectric.logging", "stdout");
		SdkServer server = Harness.server(null);
		Result result = JUnitCore.runClasses(GameConsole.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Standard output in UTF-8, counting the bytes written (the sandbox has its own copy of this class, so settle reads it by reflection). */
	public static final class Out extends PrintStream {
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
		ActivityController<MainActivity> main = Harness.launch(true);
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split(" +");
			if (w[0].isEmpty())
				continue;
			System.out.println("> " + line.trim());
			try {
				if (w[0].equals("tap") && !Harness.tap(line.trim().substring(3).trim()))
					System.out.println("! no button " + line.trim().substring(3).trim() + " in front");
				else
					call(main.get(), w);
			} catch (InvocationTargetException e) {
				System.out.println("! " + e.getCause());
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			settle();
		}
		main.close();
		settle();
	}

	private static void call(MainActivity activity, String[] w) throws Exception {
		for (Method m : MainActivity.class.getMethods())
			if (m.getName().equals(w[0]) && m.getParameterCount() == w.length - 1) {
				Class<?>[] types = m.getParameterTypes();
				Object[] args = new Object[types.length];
				for (int i = 0; i < args.length; i++)
					args[i] = types[i] == int.class ? Integer.valueOf(w[i + 1])
							: types[i] == boolean.class ? Boolean.valueOf(w[i + 1]) : w[i + 1];
				Object ret = m.invoke(activity, args);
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
		long seen = -1;
		for (int i = 0, quiet = 0; i < 600; i++) {
			looper.idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			long now = (Long) System.out.getClass().getMethod("written").invoke(System.out);
			quiet = now == seen ? quiet + 1 : 0;
			seen = now;
			Duration next = looper.getNextScheduledTaskTime();
			if (quiet >= 8 && (next.isZero() || next.toMillis() - SystemClock.uptimeMillis() > 1000))
				return;
		}
	}
}
