/*
 * Singleton that asks for runtime permissions and reports the outcome through one ICallback,
 * keeping at most one pending request. onRequestRunPermission answers at once when nothing is
 * missing. Otherwise it saves the full list and the callback, and asks the system only for the
 * missing permissions. The answer comes either through onRequestPermissionsResult, which the host
 * must forward, or through onResume if every saved permission has been granted in the meantime.
 * Whichever of these answers first clears the pending state, so each request's callback fires
 * once.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 运行时权限申请：全部授予回调 66，有被拒绝的回调 67 和被拒绝的权限列表
 */
public final class PermissionManager
{
	private static final PermissionManager INSTANCE = new PermissionManager();
	public static PermissionManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Fixed code that onRequestPermissionsResult matches, so results of other requests are
	 * ignored.
	 */
	private static final int REQUEST_CODE = 0x1066;

	/** 等待结果的申请 */
	private List<String> pendingPermissions;
	private ICallback pendingCallback;

	public void onRequestRunPermission(Activity act, List<String> permissions, ICallback callback)
	{
		List<String> missing = new ArrayList<>();
		for (String permission : permissions)
			if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);

		if (missing.isEmpty())
		{
			Log.i("Permissions All Granted");
			callback.onFinished(66, null);
			return;
		}

		Log.i("Request Permissions : " + missing);
		// Stores the full requested list, not only the missing ones, so onResume re-checks all of
		// them. A new request made while one is pending replaces the earlier callback, which then
		// never fires.
		pendingPermissions = permissions;
		pendingCallback = callback;
		ActivityCompat.requestPermissions(act, missing.toArray(new String[0]), REQUEST_CODE);
	}

	public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode != REQUEST_CODE || pendingCallback == null)
			return;

		JSONArray denied = new JSONArray();
		// Both array bounds are checked in case the lengths differ. Only permissions the system
		// was asked about appear; for example, missing [A, B] with results [granted, denied] gives
		// denied [B].
		for (int i = 0; i < permissions.length && i < grantResults.length; i++)
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
				denied.put(permissions[i]);

		// Pending state is cleared before calling back, so a callback that starts a new request
		// does not have it wiped out.
		ICallback callback = pendingCallback;
		pendingCallback = null;
		pendingPermissions = null;

		if (denied.length() == 0)
		{
			Log.i("Permissions All Granted");
			callback.onFinished(66, null);
			return;
		}

		Log.i("Permissions Denied : " + denied);
		JSONObject data = MyCommon.jsonMsg("权限被拒绝");
		// A failed put is only logged; code 67 is still sent.
		try {
			data.put("permissions", denied);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		callback.onFinished(67, data);
	}

	/** 回到前台时，若等待中的申请已全部授予(如在系统设置中打开)，回调 66 */
	public void onResume(Activity act)
	{
		if (pendingCallback == null)
			return;

		for (String permission : pendingPermissions)
			if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED)
				return;

		ICallback callback = pendingCallback;
		pendingCallback = null;
		pendingPermissions = null;
		Log.i("Permissions All Granted");
		callback.onFinished(66, null);
	}
}
