/*
 * Forwards a game's advert and lifecycle events to the GDT action reporter for channels that
 * ChannelManager marks as GDT. It is a single shared instance. init must run first because it
 * stores the context that every later isGdtSdk check reads. Only init, signUp, buy and onResume
 * reach GdtLogSDK, and every other callback just writes a debug log.
 */
package prj.iyinghun.platform.sdk.advert;

import android.app.Activity;
import android.content.Context;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEvent;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * 广告配置
 */
public final class AdvertSdk implements AdvertListener {

  private static final AdvertSdk instance = new AdvertSdk();

  public static AdvertSdk getInstance() {
    return instance;
  }

  /**
   * Set only by init and read by each channel check, so events sent before init run that check
   * with whatever context is held, at first null.
   */
  private Context context;

  @Override
  public final void init(Context context) {
    Log.d("AdvertSDK init");
    // Stored before the channel test so that events after init are judged against this same
    // context even when the channel is not GDT.
    this.context = context;
    if (ChannelManager.getInstance().isGdtSdk(context)) {  //广点通
      GdtLogSDK.getInstance().init(context);
    }
  }

  @Override
  public final void setUid() {
    Log.d("AdvertSDK setUid");
  }

  @Override
  public final void loginStart() {
    Log.d("AdvertSDK loginStart");
  }

  @Override
  public final void loginFinish() {
    Log.d("AdvertSDK loginFinish");
  }

  @Override
  public final void signUp(AdvertEvent advertEvent) {
    Log.d("AdvertSDK signUp");
    if (ChannelManager.getInstance().isGdtSdk(context)) {
      // Always a first-time signup, so REGISTER is sent only when getActivationInfo reports a new
      // install.
      GdtLogSDK.getInstance().signUp(false);
    }
  }

  @Override
  public final void buyStart() {
    Log.d("AdvertSDK buyStart");
  }

  @Override
  public final void buy(AdvertEvent advertEvent) {
    Log.d("AdvertSDK buy");
    // The GDT side drops failed payments and reports only the amount, so no other payInfo field
    // leaves this method.
    if (ChannelManager.getInstance().isGdtSdk(context)) {
      // advertEvent and its payInfo must be non-null here.
      GdtLogSDK.getInstance().buy(advertEvent.payInfo.success,advertEvent.payInfo.amount);
    }
  }

  @Override
  public final void buyFinish() {
    Log.d("AdvertSDK buyFinish");
  }

  @Override
  public final void exitGame() {
    Log.d("AdvertSDK exitgame");
  }

  @Override
  public final void onCreate() {
    Log.d("AdvertSDK onCreate");
  }

  @Override
  public final void onStart() {
    Log.d("AdvertSDK onStart");
  }

  @Override
  public final void onResume(Activity activity) {
    Log.d("AdvertSDK onResume");
    // The activity is passed straight through, because GdtLogSDK's limited mode uses it to read
    // its second-day upload flag.
    if (ChannelManager.getInstance().isGdtSdk(context)) {
      GdtLogSDK.getInstance().onResume(activity);
    }
  }

  @Override
  public final void onPause() {
    Log.d("AdvertSDK onPause");
  }

  @Override
  public final void onStop() {
    Log.d("AdvertSDK onStop");
  }

  @Override
  public final void onDestroy() {
    Log.d("AdvertSDK onDestroy");

  }

}
