/*
 * Per-request options object read by OkHttpClientInstance.post; it carries only the retry count.
 */
package prj.iyinghun.platform.sdk.network;

/**
 * 单次请求的设置
 */
public class OkHttpInfo {
    /** 失败后重试的次数, 默认不重试 */
    private int retryNum = 0;

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public int getRetryNum() {
        return retryNum;
    }
}
