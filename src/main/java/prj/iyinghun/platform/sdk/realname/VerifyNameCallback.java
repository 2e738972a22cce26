package prj.iyinghun.platform.sdk.realname;

/**
 * 实名认证回调
 */

public interface VerifyNameCallback {
    //主要的回调方法
    void onPrimary();

    //次要的回调方法
    void onSecondary();
}
