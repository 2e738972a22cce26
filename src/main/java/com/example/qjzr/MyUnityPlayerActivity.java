/*
 * Activity base that creates a UnityPlayer in onCreate but keeps it off screen until a subclass
 * calls showGameView, which needs onCreate to have set mUnityPlayer.
 */
package com.example.qjzr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

/**
 * MainActivity 的基类：持有 Unity 的游戏画面，权限就绪后由 showGameView 放上屏幕
 */
public class MyUnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        mUnityPlayer = new UnityPlayer(this);
    }

    /**
     * 显示游戏画面
     */
    protected void showGameView() {
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
