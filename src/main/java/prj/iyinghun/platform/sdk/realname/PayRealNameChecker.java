/*
 * Gates a payment on the player's real-name status and reports the outcome through a
 * ResultCallback. checkRealName either shows a verification hint, when both the stored real name
 * and the ID card are empty, or goes straight to requestPreOrder. In the hint case, a
 * RealNameTipCallback is registered with VerifyNameDialogManager and later either reports failure
 * or calls requestPreOrder. requestPreOrder posts a signed map built from channel, user and pay
 * parameters. PreRequestCallback then calls back into onVerifySuccess or notifyFailure. The
 * callback must be set before checkRealName, because results arrive asynchronously and are dropped
 * while resultCallback is null.
 */
package prj.iyinghun.platform.sdk.realname;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.network.OkHttpClientInstance;
import prj.iyinghun.platform.sdk.realname.entity.VerifyNameHintEntity;
import prj.iyinghun.platform.sdk.statistics.ReportParams;

/**
 * Pre-payment real-name check.
 *
 * If the player has neither a real name nor an ID card on record, a verification
 * hint is shown first; otherwise the payment pre-check is requested from the server
 * and the result is passed to the {@link ResultCallback}.
 */
public class PayRealNameChecker {

    private static String updateTag          = "update";
    private static String platformTag        = "studiosdk";
    /**
     * the path of realName.
     */
    private static String verifyNamePath     = "/vendorsdk/verifyname/v3";
    /**
     * the path of childplay.
     */
    private static String childPlayPath      = "/vendorsdk/childplay/v3";
    /**
     * the path of visitor limit.
     */
    private static String visitorLimitPath   = "/vendorsdk/visitorlimit/v3";

    /**
     * Null until setResultCallback is called; onVerifySuccess and notifyFailure skip reporting
     * while it is null.
     */
    private ResultCallback resultCallback;
    /**
     * Read by requestPreOrder under the snake_case keys amount, role_id, role_name, server_id,
     * product_id, role_level and vip_level. An absent key is copied into the request as a null
     * value.
     */
    private HashMap<String,Object> payParams;

    /**
     * Only handed to the verification hint entity; requests and result reporting do not use it.
     */
    private Context context;

    // ---------------- Callback interface ----------------

    public interface ResultCallback {
        /** resultCode 1 = success, 2 = failure */
        void onResult(int resultCode, String message);
    }

    /**
     * Leaves context and payParams null; only the two-argument constructor supplies what
     * checkRealName and requestPreOrder read.
     */
    public PayRealNameChecker(){

    }

    /**
     * The map is stored by reference, so later changes by the caller are seen by the next
     * requestPreOrder.
     */
    public PayRealNameChecker(Context context, HashMap<String,Object> payParams){
        this.context    = context;

        this.payParams  = payParams;
    }

    // ---------------- Entry point ----------------

    public final void checkRealName(final int entryType) {
        // The hint appears only when both values are empty; a player with either a name or an ID
        // card on record skips straight to the pre-order request.
        if (TextUtils.isEmpty(UserInfo.getInstance().getReal_name()) && TextUtils.isEmpty(UserInfo.getInstance().getIdCard())) {
            SpannableStringBuilder spb = new SpannableStringBuilder("根据国家相关法规，请先进行实名验证。\n");
            SpannableStringBuilder spb2 = new SpannableStringBuilder("未完成将无法进行付款。");
            // The first line is drawn black and the warning line red; appending spb2 keeps its red
            // span inside spb.
            spb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spb2.setSpan(new ForegroundColorSpan(Color.RED), 0, spb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spb.append(spb2);

            VerifyNameHintEntity verifyNameEntity   = new VerifyNameHintEntity();
            verifyNameEntity.cancelVn               = "暂不充值";
            verifyNameEntity.contentHint            = spb;
            verifyNameEntity.verifyNameType         = 1;
            verifyNameEntity.tag                    = "pay";
            verifyNameEntity.context                = this.context;

            // The listener is registered before the dialog is shown so that a confirm or dismiss
            // reaches this checker; RealNameTipCallback unregisters itself on either outcome.
            VerifyNameDialogManager.getInstance().addListener(new RealNameTipCallback(this, 3));
            VerifyNameDialogManager.getInstance().showVerifyNameDialog(verifyNameEntity);
            return;
        }
        // Both paths use pay type 3, the only value for which PreRequestCallback reports a result.
        this.requestPreOrder(3);
    }

    final void requestPreOrder(final int payType) {
        // raw map: it holds both String and pay-parameter values
        final HashMap params = new HashMap<>();

        String jsonInfo = HttpParam.map2JsonURLEncodeString(ReportParams.getInfoParams());

        params.put("gameId",        ChannelManager.getInstance().getGameID());
        params.put("channelId",     ChannelManager.getInstance().getChannelID());
        params.put("appId",         ChannelManager.getInstance().getAppID());

        params.put("userId",        UserInfo.getInstance().getUid());
        params.put("amount",        this.payParams.get("amount"));
        params.put("roleId",        this.payParams.get("role_id"));

        params.put("roleName",      this.payParams.get("role_name"));
        params.put("serverId",      this.payParams.get("server_id"));
        params.put("productId",     this.payParams.get("product_id"));

        params.put("roleLevel",     this.payParams.get("role_level"));
        params.put("sdkVersion",    ChannelManager.getInstance().getMySDKVersion());
        params.put("gameVersion",   ChannelManager.getInstance().getGameVersion());

        params.put("vipLevel",      this.payParams.get("vip_level"));
        params.put("channel",       HttpParam.map2JsonURLEncodeString(ReportParams.getChannelParams()));
        params.put("info",          jsonInfo);
        // getSign receives the map as filled up to this point, so an entry put after this line is
        // not among the values it is given.
        params.put("sign",          MyCommon.getSign(params));

        // The response is handled asynchronously by PreRequestCallback, which carries this checker
        // and payType back into onVerifySuccess or notifyFailure.
        OkHttpClientInstance.getInstance().post("https://pay.vendorsdk.example/api/preRequest",
                params,
                new PreRequestCallback(this, payType)
        );
    }

    // ---------------- Internal results ----------------

    /**
     * For pay = "1" only type 1 succeeds (and stops the verify timer); any other pay value succeeds.
     */
    private void onPayResult(int payType, String pay) {
        if ("1".equals(pay)) {
            if (payType != 1) {
                notifyFailure("支付失败");
                return;
            }
            VerifyNameManagerAdapter.getInstance().stopVerifyTime();
        }
        onVerifySuccess();
    }

    /**
     * Reports result code 1 with a fixed success message.
     */
    final void onVerifySuccess() {
        if (this.resultCallback != null) {
            this.resultCallback.onResult(1, "验证成功");
        }
    }

    /**
     * Reports result code 2 with the caller-supplied message, such as the dismissal text from
     * RealNameTipCallback or a server message from PreRequestCallback.
     */
    final void notifyFailure(String msg) {
        if (this.resultCallback != null) {
            this.resultCallback.onResult(2, msg);
            return;
        }
    }

    /**
     * Replaces any earlier callback; only the one set when a result arrives receives it.
     */
    public final void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

}
