/*
 * Single shape every SDK result takes: an integer code plus optional JSON.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * SDK结果回调, flag 为结果码, data 为附带数据(可为 null)
 */
public interface ICallback {
    void onFinished(int flag, JSONObject data);
}
