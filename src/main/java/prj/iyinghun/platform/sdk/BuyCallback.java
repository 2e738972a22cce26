/*
 * Wraps the game's payment callback. Each result is passed straight on, then turned into an
 * AdvertEvent for AdvertSdk, and for failure codes also into an onPayFail report built by
 * YH_Platform.buildPayFailMap. The params map is fixed at construction, so an instance describes a
 * single purchase, and activity is used only for the failure report.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.advert.AdvertSdk;
import prj.iyinghun.platform.sdk.advert.entity.AdvertEvent;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * 统一支付回调拦截
 */

final class BuyCallback implements ICallback {
    /**
     * Passed to buildPayFailMap and not read otherwise.
     */
    private YH_Platform platform;
    /**
     * The game's callback; it is called first and once per result, before any report runs.
     */
    private ICallback callback;
    /**
     * Purchase parameters; only "amount" is read, through toString, so an Integer or a digit
     * string both parse.
     */
    private HashMap params;
    private Activity activity;

    BuyCallback(YH_Platform platform, ICallback callback, HashMap params, Activity activity) {
        this.platform = platform;
        this.callback = callback;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public final void onFinished(int code, JSONObject jsonObject) {
        // The caller is notified first. The advert and failure reports below run after it, and
        // errors in the advert report never reach the caller.
        this.callback.onFinished(code, jsonObject);

        try {
            AdvertEvent event = new AdvertEvent();
            // Example: amount "600" gives 600. A missing key or a value like "6.0" throws, the
            // catch swallows it, and no advert event is sent for this result.
            event.payInfo.amount = Integer.valueOf(this.params.get("amount").toString());
            // Only code 32 counts as paid. Every other code is still reported, with success false.
            if (code == 32) {
                event.payInfo.success = true;
            }
            AdvertSdk.getInstance().buy(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failure is reported only when isRequestYh is set, and only for code 34 and codes 33 or
        // 37. Any other code, including 32, reports nothing.
        if (ChannelManager.getInstance().isRequestYh()) {
            String msg = "支付失败";
            String yhOrderId = "";
            String errorCode = "";
            String errorClass = "";
            // Fields missing from the response stay empty, and msg keeps "支付失败" unless the
            // response carries "msg".
            if (code == 34) {
                // A null response still sends the report, with msg "支付失败" and empty ids.
                if (jsonObject != null) {
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.optString("msg", "支付取消");
                    }

                    if (jsonObject.has("yh_order_id")) {
                        yhOrderId = jsonObject.optString("yh_order_id", "");
                    }

                    if (jsonObject.has("code")) {
                        errorCode = jsonObject.optString("code", "");
                    }

                    if (jsonObject.has("class")) {
                        errorClass = jsonObject.optString("class", "");
                    }
                }

                YH_Common.getInstance().onPayFail(activity, YH_Platform.buildPayFailMap(this.platform, msg, yhOrderId, errorCode, errorClass));
            } else if (code == 33 || code == 37) {
                if (jsonObject != null) {
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.optString("msg", "支付失败");
                    }

                    if (jsonObject.has("yh_order_id")) {
                        yhOrderId = jsonObject.optString("yh_order_id", "");
                    }

                    if (jsonObject.has("code")) {
                        errorCode = jsonObject.optString("code", "");
                    }

                    if (jsonObject.has("class")) {
                        errorClass = jsonObject.optString("class", "");
                    }
                }

                YH_Common.getInstance().onPayFail(this.activity, YH_Platform.buildPayFailMap(this.platform, msg, yhOrderId, errorCode, errorClass));
            }
        }

    }
}
