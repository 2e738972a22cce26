/*
 * Finishes the bind request by always saving the new account locally through saveBindInfo, with
 * isBind true only when the reply has ret 0. A network failure, a parse error or any other ret
 * saves with isBind false, so the credentials are kept either way. The uid is read from UserInfo
 * when the reply arrives, not when the request was sent.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;

/**
 *	绑定网络回调处理
 */
final class UserBindCallback implements OkHttpInterface.CallBack {
    private BindInfoManager manager;
    private Activity activity;
    private String userId, userName, pass;

    UserBindCallback(BindInfoManager manager, Activity activity, String userId, String userName, String pass) {
        this.manager = manager;
        this.activity = activity;
        this.userId = userId;
        this.userName = userName;
        this.pass = pass;
    }

    @Override
    public final void onSuccess(int statusCode, Call call, Response response, String result) {
        try {
            Log.d("Request bnUserBind Response : " + result);
            JSONObject bindJson = new JSONObject(result);
            // ret defaults to 1, so a reply without it counts as not bound; note that success here
            // is ret 0, while the sign-up replies use ret 1.
            int ret = bindJson.optInt("ret", 1);

            if (ret == 0) {
                // 保存绑定数据到本地
                manager.saveBindInfo(activity, true, UserInfo.getInstance().getUid(), userId, userName, pass, null);
            } else {
                manager.saveBindInfo(activity, false, UserInfo.getInstance().getUid(), userId, userName, pass, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("BnUserBind Fail...");
            manager.saveBindInfo(activity, false, UserInfo.getInstance().getUid(), userId, userName, pass, null);
        }
    }

    @Override
    public final void onFailure(int statusCode, Call call, String msg) {
        Log.d("Request BnUserBind Fail...");
        manager.saveBindInfo(activity, false, UserInfo.getInstance().getUid(), userId, userName, pass, null);
    }
}
