/*
 * Wraps a login callback and rewrites the response before passing it on, so that "extra" mirrors
 * the final uid whenever a uid key is present.
 */
package prj.iyinghun.platform.sdk;

import android.text.TextUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 统一返回拦截
 */

final class LoginCallback implements ICallback {
    private YH_Platform platform;
    private ICallback callback;

    /**
     * The platform argument is not stored, so platform stays null.
     */
    LoginCallback(YH_Platform platform, ICallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFinished(int code, JSONObject jsonObject) {
       try{
           // Without a "uid" key the object passes unchanged. An empty uid becomes "bn" in both
           // uid and extra; otherwise extra copies uid. A null object throws inside the try and
           // reaches the callback as null.
           if (jsonObject.has("uid")) {
               if(TextUtils.isEmpty(jsonObject.optString("uid"))){
                   jsonObject.put("uid","bn");
                   jsonObject.put("extra","bn");
               }else{
                   jsonObject.put("extra",jsonObject.optString("uid"));
               }
           }
       }catch (Exception e){
           e.printStackTrace();
       }
        // Runs whether or not the rewrite threw. Example: {"uid":""} arrives as
        // {"uid":"bn","extra":"bn"}, and {"uid":"42"} gains "extra":"42", replacing any earlier
        // extra.
        this.callback.onFinished(code, jsonObject);
    }

}
