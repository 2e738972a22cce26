/*
 * Keeps a per-user record of a linked account and writes it to two stores: the SharedPreferences
 * file named by the app ID, keyed by platform user ID, and a JSON file on external storage that
 * maps user IDs to the same record as text. saveBindInfo is the single writer for both, and the
 * password is stored only after RC4 encoding with the channel pay sign as key. Linking a new
 * account runs as a chain of requests: requestSignUpInfo fetches a generated name and password,
 * requestSignUp registers them, notifySignUp links the new ID to the current user, and
 * UserBindCallback saves the outcome. The current user ID is read from UserInfo at several points,
 * so it must be set before any of these calls.
 */
package prj.iyinghun.platform.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.RC4;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.network.OkHttpClientInstance;

/**
 * 绑定处理
 */
@SuppressLint({"WrongConstant", "WorldReadableFiles"})
public final class BindInfoManager {
    // Created eagerly; all calls share the one instance, and the stores are found through
    // ChannelManager and UserInfo rather than fields.
    private static BindInfoManager instance = new BindInfoManager();
    public static BindInfoManager getInstance() {
        return instance;
    }

    /**
     * 绑定账号
     */
    public final void bindAccount(Activity activity, String bindInfo) {
        // Expects at least three comma-separated parts in the order id, name, Base64 text of the
        // RC4-encrypted password; extra parts are ignored, so "7,abc,p,x" uses 7, abc and p.
        String[] bnUser = bindInfo.split(",");
        if (bnUser.length < 3) {
            Log.e("Bind Account : BnUser Info Incomplete");
            return;
        }
        String user_id = bnUser[0];
        String user_name = bnUser[1];
        String pass = bnUser[2];

        if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(user_name) || TextUtils.isEmpty(pass)) {
            Log.e("No Bind Information Exists");
            return;
        }

        try {
            // The linked ID is set on UserInfo before the password is decoded, so it stays set
            // even if decoding below throws.
            UserInfo.getInstance().setBnUid(user_id);
            // 解密码
            byte[] pwdData = Base64.decode(pass, Base64.DEFAULT);
            // The pay sign is the RC4 key; the decoded text is passed on because saveBindInfo
            // encodes it again with the same key before storing.
            String pwd = RC4.decry_RC4(pwdData, ChannelManager.getInstance().getPaySign());
            // 保存绑定数据到本地
            saveBindInfo(activity, true, UserInfo.getInstance().getUid(), user_id, user_name, pwd, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Bind Info Data Exception");
        }
    }

    /**
     * 加载本地绑定账号
     */
    private static JSONObject loadBindInfo(Activity activity, String uid) {
        // Every method here opens this same preferences file, named by the app ID, with records
        // keyed by user ID.
        SharedPreferences sharedPre = activity.getSharedPreferences(ChannelManager.getInstance().getAppID(), Context.MODE_APPEND);
        // 获取以此游戏ID列名下保存的绑定信息
        String bindInfos = sharedPre.getString(uid, "");
        // Returns null both when no record exists for this uid and when the stored text is not
        // valid JSON, so callers cannot tell the two apart.
        if (!TextUtils.isEmpty(bindInfos)) {
            try {
                JSONObject bindsJson = new JSONObject(bindInfos);
                bindsJson.optBoolean("isBind");
                bindsJson.optString("user_id");
                bindsJson.optString("user_name");
                bindsJson.optString("pass");
                bindsJson.optString("app_id");
                bindsJson.optString("game_name");
                bindsJson.optString("role_name", "");
                bindsJson.optString("server_id", "");
                bindsJson.optString("server_name", "");
                return bindsJson;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存绑定信息到本地（有默认UID进行存储）
     *
     * @param isBind 是否已绑定
     */
    void saveBindInfo(Activity activity, boolean isBind, String uid, String user_id, String user_name, String pass,
                      Map<String, Object> roleData) {
        try {
            JSONObject bindJson = new JSONObject();
            bindJson.put("isBind", isBind);
            bindJson.put("user_id", user_id);
            bindJson.put("user_name", user_name);
            // Readers reverse this with a Base64 decode followed by RC4 decryption with the same
            // pay sign, as updateBindInfo does.
            bindJson.put("pass", RC4.encodeRC4(pass, ChannelManager.getInstance().getPaySign()));

            bindJson.put("app_id", ChannelManager.getInstance().getAppID());
            // 获取应用程序名称
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(), 0);
            String gameName = packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
            bindJson.put("game_name", gameName);

            // The previous record is looked up under the current UserInfo uid, not the uid
            // parameter; every caller shown passes that same uid.
            JSONObject oldBindInfo = loadBindInfo(activity, UserInfo.getInstance().getUid());
            // With no role data, role fields carry over from the previous record so a plain
            // re-bind keeps them; with role data, keys rn, sid and sn map to role_name, server_id
            // and server_name, each defaulting to an empty string. With neither, the record has no
            // role fields.
            if (roleData == null && oldBindInfo != null) {
                String role_name = oldBindInfo.optString("role_name", "");
                String server_id = oldBindInfo.optString("server_id", "");
                String server_name = oldBindInfo.optString("server_name", "");

                bindJson.put("role_name", role_name);
                bindJson.put("server_id", server_id);
                bindJson.put("server_name", server_name);
            } else {
                if (roleData != null) {
                    Object role_name = roleData.containsKey("rn") ? roleData.get("rn") : "";
                    Object server_id = roleData.containsKey("sid") ? roleData.get("sid") : "";
                    Object server_name = roleData.containsKey("sn") ? roleData.get("sn") : "";

                    bindJson.put("role_name", role_name);
                    bindJson.put("server_id", server_id);
                    bindJson.put("server_name", server_name);
                }
            }

            // 保存文件到本地
            SharedPreferences editSP = activity.getSharedPreferences(ChannelManager.getInstance().getAppID(), Context.MODE_APPEND);
            SharedPreferences.Editor editor = editSP.edit();
            editor.putString(uid, bindJson.toString());
            // apply commits asynchronously; the external copy below is built from the in-memory
            // JSON, so it does not depend on this commit finishing.
            editor.apply();
            Log.d("BnBindInfo Sava Success , Uid : " + uid);

            // 保存绑定数据到SD卡
            writeSdCardBindInfo(bindJson);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Sava BnBindInfo Fail , Data Exception");
        }
    }

    /**
     * 更新角色等信息
     */
    public final void updateBindInfo(Activity activity, Map<String, Object> roleData) {
        // Only an existing, bound and fully populated record is rewritten; the decrypted password
        // goes back through saveBindInfo, which encrypts it again, and the given role data
        // replaces the old role fields.
        String uid = UserInfo.getInstance().getUid();
        JSONObject bindJson = loadBindInfo(activity, uid);
        if (bindJson != null) {
            boolean isBind = bindJson.optBoolean("isBind");
            String user_id = bindJson.optString("user_id");
            String user_name = bindJson.optString("user_name");
            // If the stored pass is not valid Base64, Base64.decode throws
            // IllegalArgumentException, which is not caught in this method.
            String pass = RC4.decry_RC4(Base64.decode(bindJson.optString("pass"), Base64.DEFAULT), ChannelManager.getInstance().getPaySign());
            String app_id = bindJson.optString("app_id");
            String game_name = bindJson.optString("game_name");

            if (isBind && !TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(user_name) && !TextUtils.isEmpty(pass) &&
                    !TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(game_name) && roleData != null) {
                saveBindInfo(activity, isBind, uid, user_id, user_name, pass, roleData);
            } else {
                Log.d("Update BnBindInfo Fail , Missing Parameters");
            }
        } else {
            Log.d("Current Account Does Not Exist BnBindInfo");
        }
    }

    /**
     * 移除本地绑定信息，不每次登录，可在切换账号时清除
     */
    private void removeBindInfo(Activity activity, String uid) {
        // Clears the uid from both stores; the inner try keeps a failure on external storage from
        // being logged as a preferences failure. When the file is missing, readSdCardBindInfo
        // returns null and the resulting exception lands in the inner catch.
        try {
            SharedPreferences sharePre = activity.getSharedPreferences(ChannelManager.getInstance().getAppID(), Context.MODE_APPEND);
            SharedPreferences.Editor editor = sharePre.edit();
            if (!TextUtils.isEmpty(sharePre.getString(uid, ""))) {
                editor.remove(uid);
                editor.apply();
                Log.d("Remove BnBindInfo Success , UID : " + uid);
            } else {
                Log.d("Remove BnBindInfo Fail UID Does Not Exist, uid : " + uid);
            }

            // 移除SD卡中此账号的绑定信息
            try {
                JSONObject sdCardBindData = readSdCardBindInfo();
                if (!TextUtils.isEmpty(sdCardBindData.optString(uid))) {
                    sdCardBindData.remove(uid);
                    writeSdCardBindInfo(sdCardBindData);
                    Log.d("Remove SD Card BnBindInfo Success");
                }
            } catch (Exception e) {
                Log.d("Remove SD Card BnBindInfo Fail , Data Exception");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Remove BnBindInfo Fail , Data Exception");
        }
    }

    /**
     * 取快速注册的冰鸟账号密码(切换冰鸟渠道且用户没有绑定时)：SignUpInfoCallback 注册，SignUpCallback 绑定
     */
    final void requestSignUpInfo() {
        // The sign is computed before it is added, so it covers only gameId, channelId and appId.
        HashMap<String, Object> info = new HashMap<>();
        info.put("gameId", ChannelManager.getInstance().getGameID());
        info.put("channelId", ChannelManager.getInstance().getChannelID());
        info.put("appId", ChannelManager.getInstance().getAppID());
        info.put("sign", MyCommon.getSign(info));
        // The chain is wired here: SignUpInfoCallback receives the generated credentials and calls
        // requestSignUp, whose result reaches the SignUpCallback that links the account.
        OkHttpClientInstance.getInstance().post("https://oauth.gamesdk-two.example/user/quickRegV3", info,
                new SignUpInfoCallback(this, new SignUpCallback(this)));
    }

    /**
     * 注册冰鸟账号(SignUpInfoCallback 取得账号密码后调用)
     */
    final void requestSignUp(String name, String password, ICallback callback) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("gameId", ChannelManager.getInstance().getGameID());
        info.put("channelId", ChannelManager.getInstance().getChannelID());
        info.put("appId", ChannelManager.getInstance().getAppID());
        info.put("userName", name);
        // The password is sent RC4-encoded and is part of the signed fields, while the plain text
        // is kept in the callback for the later local save.
        info.put("password", RC4.encodeRC4(password, ChannelManager.getInstance().getPaySign()));
        info.put("sign", MyCommon.getSign(info));
        OkHttpClientInstance.getInstance().post("https://oauth.gamesdk-two.example/user/userRegV3", info,
                new SignUpRequestCallback(this, name, password, callback));
    }

    /**
     * 注册成功后把冰鸟账号绑定到当前用户(SignUpCallback)
     */
    final void notifySignUp(String id, String name, String password) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("gameId", ChannelManager.getInstance().getGameID());
        info.put("channelId", ChannelManager.getInstance().getChannelID());
        info.put("appId", ChannelManager.getInstance().getAppID());
        // Links bnUserId to the current platform user; the password is not sent but rides along in
        // UserBindCallback so it can be saved locally.
        info.put("userId", UserInfo.getInstance().getUid());
        info.put("bnUserId", id);
        info.put("sign", MyCommon.getSign(info));
        OkHttpClientInstance.getInstance().post("https://oauth.gamesdk.example/bnuser/bind", info,
                new UserBindCallback(this, YH_Common.getActivity(), id, name, password));
    }

    /**
     * 读取SD卡绑定数据
     */
    private static JSONObject readSdCardBindInfo() {
        try {
            StringBuilder readBuffer = new StringBuilder();
            // The folder name is an MD5 of a fixed string and the file is named by the app ID, so
            // each app ID has one file shared by all user IDs. Lines are joined with no separator
            // before parsing; any failure, including a missing file, returns null.
            String filepath = Environment.getExternalStorageDirectory() + "/ibingniao/" + Cryptography.md5("bnBindInfo");
            File file = new File(filepath + "/" + ChannelManager.getInstance().getAppID());
            String line;
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                while ((line = reader.readLine()) != null) {
                    readBuffer.append(line);
                }
            }
            return new JSONObject(readBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Get SD Card BnBindInfo Fail , Data Exception");
        }
        return null;
    }

    /**
     * 写入数据到SD卡
     */
    private void writeSdCardBindInfo(JSONObject bindData) {
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.d("No Permission Read SD Card , Sava Fail");
                return;
            }

            // 保存绑定数据到SD卡
            String uid = UserInfo.getInstance().getUid();
            // Read-modify-write: the current map is loaded, or a new one started if the file is
            // missing or unreadable, so records of other uids are kept.
            JSONObject bindJson = readSdCardBindInfo();
            if (bindJson == null) {
                bindJson = new JSONObject();
            }
            // The value is the record's JSON text, not a nested object, so readers must parse it
            // again, as updateSdCardBindInfo does.
            bindJson.put(UserInfo.getInstance().getUid(), bindData.toString());

            String filepath = Environment.getExternalStorageDirectory() + "/ibingniao/" + Cryptography.md5("bnBindInfo");

            File file = new File(filepath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // FileWriter truncates the file on open, so the whole merged map is written each time.
            try (FileWriter fileWriter = new FileWriter(file + "/" + ChannelManager.getInstance().getAppID())) {
                fileWriter.flush();
                fileWriter.write(bindJson.toString());
            }
            Log.d("BnBindInfo SD Card Sava Success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Sava SD Card Fail , Data Exception");
        }
    }

    /**
     * 更新绑定信息角色数据
     */
    private void updateSdCardBindInfo(Map<String, Object> roleData) {
        // Returns quietly when the current uid has no external record; otherwise applies the same
        // completeness checks as updateBindInfo before writing the record back through
        // writeSdCardBindInfo.
        try {
            String uid = UserInfo.getInstance().getUid();
            JSONObject sdCardBindData = readSdCardBindInfo();
            if (sdCardBindData != null) {
                if (!sdCardBindData.has(uid)) {
                    return;
                }

                String bindInfos = sdCardBindData.optString(uid);
                JSONObject oldBindInfo = new JSONObject(bindInfos);
                boolean isBind = oldBindInfo.optBoolean("isBind");
                String user_id = oldBindInfo.optString("user_id");
                String user_name = oldBindInfo.optString("user_name");
                String pass = oldBindInfo.optString("pass");
                String app_id = oldBindInfo.optString("app_id");
                String game_name = oldBindInfo.optString("game_name");

                if (isBind && !TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(user_name) && !TextUtils.isEmpty(pass) &&
                        !TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(game_name) && roleData != null) {
                    // 保存绑定数据到SD卡
                    writeSdCardBindInfo(oldBindInfo);
                } else {
                    Log.d("Update BnBindInfo Fail , Missing Parameters");
                }
            } else {
                Log.d("Current Game Does Not Exist BnBindInfo");
            }
        } catch (Exception e) {
            Log.d("UpDate SD Card BnBindInfo Fail , Data Exception");
        }
    }

    /**
     * 移除SD卡绑定数据
     */
    private void removeSdCardBindInfo(String uid) {
        // A missing file gives a null object, and the exception that follows is caught, so nothing
        // is removed.
        try {
            JSONObject sdCardBindData = readSdCardBindInfo();
            if (!TextUtils.isEmpty(sdCardBindData.optString(uid))) {
                sdCardBindData.remove(uid);
                writeSdCardBindInfo(sdCardBindData);
                Log.d("Remove SD Card BnBindInfo Success");
            }
        } catch (Exception e) {
            Log.d("Remove SD Card BnBindInfo Fail , Data Exception");
        }
    }
}
