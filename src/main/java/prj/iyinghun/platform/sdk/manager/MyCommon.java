/*
 * Static helpers shared by the SDK: request signing and URL encoding, map and JSON conversion,
 * toasts on the main thread, config and process checks, and numeric version comparison. getSign is
 * what the bind requests use, and it mixes in the channel pay sign, so ChannelManager must be
 * configured before any request is signed.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.common.Log;

public class MyCommon {
	// Toast弹窗
	public static void showText(final Context context, final String text) {
		// Posting to the main looper lets callers on network threads show a toast; the null and
		// empty checks run only when the post executes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (context != null && !TextUtils.isEmpty(text)) {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				} else {
					Log.e("Toast Error");
				}
			}
		});
	}

	/**
	 * Builds the {"msg": msg} payload that the sign-up callbacks pass with failure code 17.
	 */
	public static JSONObject jsonMsg(String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static JSONObject jsonData(String msg, String yh_order_id, int code, String clazz) {
		JSONObject json = new JSONObject();
		try {
			json.put("msg", msg);
			json.put("yh_order_id", yh_order_id);
			json.put("code", code);
			json.put("class", clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 获取默认签名，按key排序MD5加密
	 *
	 * @param sPara 原始参数
	 * @return 签名信息
	 */
	public static String getSign(Map<String, Object> sPara) {
		// TreeSet sorts keys in natural String order, so the signature does not depend on the
		// map's iteration order.
		Set<String> set = new TreeSet<String>(sPara.keySet());

		String entity = "";
		for (String key : set) {
			// Pairs are joined with no separator and null values become "null"; for {gameId=g,
			// appId=a} the text is "appId=agameId=g" followed by the pay sign, then hashed with
			// MD5.
			entity += key + "=" + sPara.get(key);
		}

		entity += ChannelManager.getInstance().getPaySign();

		return Cryptography.md5(entity);
	}

	/**
	 * 签名时的字符转换
	 *
	 * @return string
	 */
	public static String percentEncode(String value) {
		if (TextUtils.isEmpty(value))
			return "";
		String encoded = null;
		try {
			encoded = URLEncoder.encode(value, "UTF-8");
			// URLEncoder uses form encoding, so this rewrites it to percent style: "a b*~" encodes
			// to "a+b*%7E" and ends up as "a%20b%2A~".
			return encoded.replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 将map中的值都转换成String
	 *
	 * @param sPara 原始参数
	 */
	public static Map<String, String> getMapString(Map<String, Object> sPara) {
		// String.valueOf turns null into "null"; the sorted order is lost because the result is a
		// HashMap.
		Set<String> set = new TreeSet<String>(sPara.keySet());
		Map<String, String> map = new HashMap<String, String>();
		for (String key : set) {
			map.put(key, String.valueOf(sPara.get(key)));
		}
		return map;
	}

	/**
	 * Map 转换为JSON
	 *
	 * @return string
	 */
	public static String mapJsonString(HashMap<String, Object> params) {
		JSONObject retJson = new JSONObject();
		try {
			Set<String> set = new TreeSet<String>(params.keySet());
			for (String key : set) {
				// Every value is stored as its string form, so numbers and booleans come out
				// quoted in the JSON.
				retJson.put(key, String.valueOf(params.get(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retJson.toString();
	}

	/**
	 * 获取YSDK是否为测是环境，1:测试,2:正式
	 */
	public static int getYsdkSandBox(Activity activity) {
		// Stays 2 when the asset is missing or has no active YSDK_URL line; lines starting with
		// ";" are skipped and the last matching line wins.
		int isSandBox = 2;
		String configString = "";
		try (InputStream stream = activity.getAssets().open("ysdkconf.ini");
			 InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
			 BufferedReader bufferedReader = new BufferedReader(reader)) {
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.contains("YSDK_URL") && !line.startsWith(";")) {
					configString = line;
				}
			}
			// The text test anywhere in that line marks the test environment.
			if (configString.contains("test")) {
				isSandBox = 1; // 测试环境
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSandBox;
	}

	/**
	 * 判断应用存活状态
	 */
	public static boolean isAppOnForeground(Activity context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = context.getApplicationContext().getPackageName();
			List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
			if (activityManager != null) {
				appProcesses = activityManager.getRunningAppProcesses();
			}
			if (appProcesses == null) {
				return false;
			}
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// Both the process name and foreground importance must match; a null process list
				// or any exception yields false.
				if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isAppOnForeground2(Activity context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top activity of the most recent task.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (!list.isEmpty()) {
			ComponentName cn = list.get(0).topActivity;
			String currentPackageName = cn.getPackageName();
			if (currentPackageName.equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断微信是否安装
	 */
	public static boolean isWeixinAvilible(Context context) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				// Scans every installed package for this fixed package name and stops at the first
				// match.
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取JSON中指定key的值
	 */
	public static String getJsonDataValue(String json, String key) {
		// Returns an empty string both for text that is not valid JSON and for a missing key.
		String value = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has(key)) {
				value = jsonObject.optString(key, "");
			}
		} catch (Exception e) { }
		return value;
	}

	/**
	 * Returns 1, 0 or -1 by comparing dot-separated numeric parts left to right: "1.10" beats
	 * "1.9" because 10 - 9 = 1, and "1.2.0" equals "1.2" because the extra part is zero. Every
	 * part must parse as an int, or NumberFormatException propagates.
	 */
	public static int compareVersion(String version1, String version2) {
		//设置相等是0
		if (version1.equals(version2)) {
			return 0;
		}
		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");
		int index = 0;
		//获取最小长度值
		int minLen = Math.min(version1Array.length, version2Array.length);
		int diff = 0;
		//循环判断每位的大小
		while (index < minLen &&
				(diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
			index++;
		}
		// All shared parts are equal here, so only a nonzero extra part on the longer version
		// decides the result.
		if (diff == 0) {
			//如果位数不一致，比较多余位数
			for (int i = index; i < version1Array.length; i++) {
				if (Integer.parseInt(version1Array[i]) > 0) {
					return 1;
				}
			}

			for (int i = index; i < version2Array.length; i++) {
				if (Integer.parseInt(version2Array[i]) > 0) {
					return -1;
				}
			}
			return 0;
		} else {
			return diff > 0 ? 1 : -1;
		}
	}
}
