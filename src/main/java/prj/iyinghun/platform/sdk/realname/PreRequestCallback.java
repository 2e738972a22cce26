/*
 * Interprets the pre-order response for PayRealNameChecker. A JSON body with ret 0 reports
 * success, and ret 2 opens a hint dialog showing the server message, whose right button reports
 * failure. Any other ret reports failure with the message appended. A missing ret counts as 1, so
 * it fails. Unparseable bodies and transport failures both report the same server-error text.
 */
package prj.iyinghun.platform.sdk.realname;

import android.app.Activity;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;

final class PreRequestCallback implements OkHttpInterface.CallBack {

    private int payType;
    /**
     * Package-visible so RechargeDialogListener can reach notifyFailure through this callback.
     */
    final PayRealNameChecker checker;

    PreRequestCallback(PayRealNameChecker checker, int payType) {
        this.checker = checker;
        this.payType = payType;
    }

    @Override
    public final void onSuccess(int code, Call call, Response response, String body) {
        try {
            JSONObject json = new JSONObject(body);
            int ret = json.optInt("ret", 1);
            String msg = json.optString("msg", "该账号 暂时不能使用支付功能");
            // For any pay type other than 3 the response is dropped and the checker reports
            // nothing at all.
            if (this.payType != 3) {
                return;
            }

            if (ret == 0) {
                this.checker.onVerifySuccess();
            } else if (ret == 2) {
                Activity activity = YH_Common.getActivity();
                HintDialog dialog = new HintDialog(activity);
                // The message is shown as HTML text, so markup in the server's msg is rendered
                // rather than printed.
                dialog.setData("", msg);
                dialog.setHtmlText(true);
                dialog.setOnClick("", "暂不充值");
                dialog.setOnClickListener(new RechargeDialogListener(this, dialog, msg));
                dialog.showDialog();
            } else {
                this.checker.notifyFailure("充值失败，" + msg);
            }
        } catch (Exception e) {
            // Covers JSON parse errors and anything thrown while building the dialog; both end in
            // the generic server-error failure.
            e.printStackTrace();
            this.checker.notifyFailure("充值失败 , 服务器异常 请稍候重试");
        }
    }

    @Override
    public final void onFailure(int code, Call call, String message) {
        this.checker.notifyFailure("充值失败 , 服务器异常 请稍候重试");
    }
}
