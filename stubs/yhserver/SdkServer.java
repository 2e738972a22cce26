/*
 * Stand-in for the SDK's own servers (sign-in and real name, pay, statistics), which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers each path the SDK posts to from the request's own form
 * fields and a settings JSON file (stubs/yhserver/settings.json unless the constructor or the system
 * property yh.server.settings names another). The SDK reaches it through the system property yh.server
 * (network.OkHttpClientInstance keeps each URL's path). Every request is printed as one line: path and fields.
 */
package yhserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkServer
{
	public static final String DEFAULT_SETTINGS = "stubs/yhserver/settings.json";

	/** init, userInfo and payInit are the answers' content; preRequest the whole pre-check answer */
	public final JSONObject settings;
	private final HttpServer server;
	private final Map<String, String[]> realNames = new ConcurrentHashMap<>();
	/** bn accounts registered (user_id: "name,password") and bound (userId: "user_id,name,password") */
	private final Map<String, String> bnUsers = new ConcurrentHashMap<>(), bnBinds = new ConcurrentHashMap<>();
	private final AtomicInteger orders = new AtomicInteger();

	/** port 0 takes a free one; settingsFile null takes yh.server.settings or DEFAULT_SETTINGS */
	public SdkServer(int port, String settingsFile) throws IOException, JSONException
	{
		if (settingsFile == null)
			settingsFile = System.getProperty("yh.server.settings", DEFAULT_SETTINGS);
		settings = new JSONObject(new String(Files.readAllBytes(Paths.get(settingsFile)), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** the value for yh.server */
	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		byte[] out;
		try {
			Map<String, String> f = fields(ex.getRequestBody());
			System.out.println("[server] " + path + " " + f);
			out = answer(path, f).toString().getBytes("UTF-8");
		}
		catch (Exception e) {
			System.out.println("[server] " + path + " failed: " + e);
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject answer(String path, Map<String, String> f) throws Exception
	{
		String userId = f.get("userId");
		switch (path)
		{
			case "/app/init/v3":
				return ok(copy("init"));
			case "/user/info/v2":
				String[] rn = userId == null ? null : realNames.get(userId);
				JSONObject info = copy("userInfo").put("userId", userId)
						.put("name", rn == null ? "" : rn[0]).put("idCard", rn == null ? "" : rn[1]);
				return ok(userId != null && bnBinds.containsKey(userId) ? info.put("bnuser", bnBinds.get(userId)) : info);
			case "/user/bind":
				if (empty(f.get("name")) || empty(f.get("idCard")))
					return new JSONObject().put("ret", 1).put("msg", "请填写真实姓名和身份证号");
				realNames.put(String.valueOf(userId), new String[]{f.get("name"), f.get("idCard")});
				return ok(null);
			case "/api/init":
				return ok(copy("payInit"));
			case "/api/preRequest":
				return settings.has("preRequest") ? copy("preRequest") : ok(null);
			case "/api/request":
				String orderId = "yh" + System.currentTimeMillis() + orders.incrementAndGet();
				return ok(new JSONObject().put("orderId", orderId)
						.put("sign", md5(orderId + f.get("amount") + userId))
						.put("notifyUrl", url() + "/pay/notify"));
			case "/user/quickRegV3":
				String name = "bn" + f.get("gameId") + "_" + orders.incrementAndGet();
				return new JSONObject().put("ret", 1).put("content", name + "|" + md5(name + f.get("sign")).substring(0, 8));
			case "/user/userRegV3":
				String bnId = "bn" + orders.incrementAndGet();
				bnUsers.put(bnId, f.get("userName") + "," + f.get("password"));
				return new JSONObject().put("ret", 1).put("content", new JSONObject().put("user_id", bnId));
			case "/bnuser/bind":
				String bn = bnUsers.get(String.valueOf(f.get("bnUserId")));
				if (bn != null && userId != null)
					bnBinds.put(userId, f.get("bnUserId") + "," + bn);
				return ok(null);
			default:
				// statistics and the rest: accepted
				return ok(null);
		}
	}

	private static JSONObject ok(JSONObject content) throws JSONException
	{
		return new JSONObject().put("ret", 0).put("msg", "").put("content", content == null ? new JSONObject() : content);
	}

	private JSONObject copy(String key) throws JSONException
	{
		JSONObject o = settings.optJSONObject(key);
		return o == null ? new JSONObject() : new JSONObject(o.toString());
	}

	private static boolean empty(String s)
	{
		return s == null || s.trim().isEmpty();
	}

	private static Map<String, String> fields(InputStream in) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; )
			buf.write(b, 0, n);
		Map<String, String> f = new TreeMap<>();
		for (String pair : buf.toString("UTF-8").split("&"))
			if (!pair.isEmpty())
			{
				int i = pair.indexOf('=');
				f.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		return f;
	}

	private static String md5(String s) throws Exception
	{
		byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
