/*
 * Holds the CallBack contract that OkHttpClientInstance uses to report each POST's final result.
 */
package prj.iyinghun.platform.sdk.iapi;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求接口
 */
public interface OkHttpInterface {

    /**
     * 请求结果回调, 在主线程执行。
     * onSuccess: code 为 HTTP 状态码, body 为响应内容;
     * onFailure: code 为 HTTP 状态码, 无响应时为 -1。
     */
    interface CallBack {
        /**
         * The body has already been read from response, which cannot give it a second time.
         */
        void onSuccess(int code, Call call, Response response, String body);

        void onFailure(int code, Call call, String msg);
    }
}
