/*
 * Contract for an advert reporter: init with a Context, then login, sign-up, purchase and exit
 * steps, where only signUp and buy carry an AdvertEvent, plus activity lifecycle hooks.
 */
package prj.iyinghun.platform.sdk.advert;

import android.app.Activity;
import android.content.Context;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEvent;

/**
 * 广告上报接口
 */
public interface AdvertListener {

  void init(Context context);

  void setUid();

  void loginStart();

  void loginFinish();

  void signUp(AdvertEvent advertEvent);

  void buyStart();

  void buy(AdvertEvent advertEvent);

  void buyFinish();

  void exitGame();

  void onCreate();

  void onStart();

  void onResume(Activity activity);

  void onPause();

  void onStop();

  void onDestroy();
}
