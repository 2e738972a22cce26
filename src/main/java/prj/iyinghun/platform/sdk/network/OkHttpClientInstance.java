/*
 * Singleton wrapping one shared OkHttpClient to send form-encoded POSTs asynchronously. post
 * flattens the parameter map into a form body, rewrites the URL through resolve, and hands the
 * call to enqueue with the retry count from OkHttpInfo. enqueue reads the response on OkHttp's
 * worker thread. A transport error, an unreadable body or a non-2xx status goes to fail, which
 * either re-sends a clone or posts onFailure to the main thread. Each post therefore ends in one
 * onSuccess or one onFailure.
 */
package prj.iyinghun.platform.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;

/**
 * 异步表单 POST; 失败按 OkHttpInfo 重试, 回调在主线程执行。
 * Java 系统属性 yh.server (如 http://127.0.0.1:8123) 设置时, 请求改发到该地址, 保留原 URL 的路径和参数。
 */
public final class OkHttpClientInstance {
    private static final OkHttpClientInstance instance = new OkHttpClientInstance();

    public static OkHttpClientInstance getInstance() {
        return instance;
    }

    /**
     * One client for all requests, so they share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public void post(String url, Map<String, ?> params, OkHttpInterface.CallBack callBack) {
        post(url, params, new OkHttpInfo(), callBack);
    }

    public void post(String url, Map<String, ?> params, OkHttpInfo info, OkHttpInterface.CallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Values of any type are sent as their String.valueOf text; a null value becomes
            // "null".
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        String target = resolve(url);
        Log.d("Http post : " + target);
        Request request = new Request.Builder().url(target).post(form.build()).build();
        enqueue(client.newCall(request), info.getRetryNum(), callBack);
    }

    private void enqueue(Call call, final int retriesLeft, final OkHttpInterface.CallBack callBack) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport error has no HTTP status, so -1 is used; a null message becomes
                // "null".
                fail(call, retriesLeft, -1, String.valueOf(e.getMessage()), callBack);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final int code = response.code();
                String body;
                try {
                    // string() blocks and consumes the body, so it is read here on the worker
                    // thread rather than on the main thread.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    fail(call, retriesLeft, -1, String.valueOf(e.getMessage()), callBack);
                    return;
                }
                // Any non-2xx status counts as a failure and may be retried, with the status as
                // its code; its body is discarded.
                if (!response.isSuccessful()) {
                    fail(call, retriesLeft, code, "HTTP " + code, callBack);
                    return;
                }
                final String result = body;
                // A Handler on the main Looper moves the success callback onto the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(code, call, response, result);
                    }
                });
            }
        });
    }

    /** 还有重试次数时重发, 否则在主线程回调失败 */
    private void fail(final Call call, int retriesLeft, final int code, final String msg, final OkHttpInterface.CallBack callBack) {
        if (retriesLeft > 0) {
            Log.d("Http retry (" + retriesLeft + " left) : " + call.request().url() + " , " + msg);
            // An OkHttp Call runs only once, so clone() makes a fresh copy of the same request.
            // For example, retryNum 2 allows up to three attempts before onFailure.
            enqueue(call.clone(), retriesLeft - 1, callBack);
            return;
        }
        Log.e("Http fail : " + call.request().url() + " , " + msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(code, call, msg);
            }
        });
    }

    /** yh.server 设置时, 换成该地址加原 URL 的路径和参数 */
    private static String resolve(String url) {
        String server = System.getProperty("yh.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // HttpUrl.get throws on a malformed url, and the exception reaches the caller of post.
        HttpUrl parsed = HttpUrl.get(url);
        String query = parsed.encodedQuery();
        // Trailing slashes of the override are stripped before the encoded path is appended. For
        // example, a server ending in "/" plus path "/api/init" and query "a=1" gives the stripped
        // server followed by "/api/init?a=1".
        return server.replaceAll("/+$", "") + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }
}
