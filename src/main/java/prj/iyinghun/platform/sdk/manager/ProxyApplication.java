/*
 * Application base class that a game's own Application extends, so SDK setup runs when the process
 * starts. onCreate publishes the instance through the static context field, installs MultiDex
 * through reflection when present, then initialises MiCommplatform through ImplMiApplication using
 * an app ID and key read from the channel config. The static field is set first because the init
 * code reads it instead of taking a parameter.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.iyighun.channel.sdk.demo.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.lang.reflect.Method;
import java.util.List;

import prj.iyinghun.platform.sdk.common.Log;

/**
 * 游戏自定义的Application继续本类
 */
public class ProxyApplication extends Application {
	public static ProxyApplication context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;

		try {
			// Reflection lets this run whether or not the support MultiDex class is on the
			// classpath; if it is absent, the failure is only logged and startup goes on.
			Class<?> utilClazz = Class.forName("android.support.multidex.MultiDex");
			Method method = utilClazz.getMethod("install", Context.class);
			method.invoke(null, context);
		} catch (Exception e) {
			Log.d("Multidex 初始化失败 , " + e.getMessage());
			e.printStackTrace();
		}

		new ImplMiApplication().onInitSDK();
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 针对小米 SDK
	 */
	public class ImplMiApplication {
		public void onInitSDK() {
			Log.i("MI SDK Application Start");

			// Both values come from the channel config; if either is empty, init is skipped,
			// leaving only the log of the ID.
			final String appID = ChannelManager.getInstance().getChannelXml(ProxyApplication.context, "YHC_APP_ID");
			final String appKey = ChannelManager.getInstance().getChannelXml(ProxyApplication.context, "YHC_APP_KEY");
			Log.d("appID : " + appID);

			if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKey)) {
				// 缺失初始化参数
				return;
			}

			try {
				//设置此APP的资源class,必须在MiCommplatform.Init()函数之前调用，否则sdk的一些资源初始化会失败。
				MiCommplatform.setResourceClass(R.class.getName());
				//填写APPID和APPKEY
				MiAppInfo appInfo = new MiAppInfo();
				appInfo.setAppId(appID);
				appInfo.setAppKey(appKey);

				//执行初始化工作
				MiCommplatform.Init(ProxyApplication.context, appInfo, new OnInitProcessListener() {
					@Override
					public void finishInitProcess(List<String> list, int result) {
					}

					@Override
					public void onMiSplashEnd() {
					}
				});

				Log.d("Platform Init Success");

			} catch (Exception e) {
				Log.d("Platform Init Fail , " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
