/*
 * Shows a web page in a dialog fragment: onCreateDialog picks the svip URL when viewType is
 * "sVipWindow" and the game-spirit URL otherwise. It builds a close button above a
 * JavaScript-enabled WebView and applies the background and full-screen settings. The setters only
 * store values read there, so they must be called before the dialog is created.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * 网页窗口：按 viewType 打开游戏精灵（初始化下发）或 svip（用户信息下发）页面
 */
public class GameSpiritFragmentManager extends DialogFragment {
    /**
     * Any value other than "sVipWindow", null included, selects the game-spirit page.
     */
    private String viewType;
    private boolean fullScreen;
    private int backgroundRes;

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void disableBackPress(boolean disable) {
        // Inverted: true makes the fragment non-cancelable, so the back key and outside taps no
        // longer close it.
        setCancelable(!disable);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * @param backgroundRes 窗口背景的 drawable 资源
     */
    public void setDialogBackgroundColor(int backgroundRes) {
        // Zero means no background was set and the window keeps its default.
        this.backgroundRes = backgroundRes;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String url = "sVipWindow".equals(viewType) ? ChannelManager.getInstance().getSvipUrl()
                : ChannelManager.getInstance().getGameSpiritUrl();
        Log.d("show " + viewType + " url : " + url);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        Button closeButton = new Button(getActivity());
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(closeButton);

        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // An empty or null URL leaves the WebView blank instead of loading it.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // Zero height with weight 1 lets the page fill everything below the close button.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        if (backgroundRes != 0) {
            window.setBackgroundDrawableResource(backgroundRes);
        }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Without the explicit layout the window would stay at dialog size even with the
            // full-screen flag set.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }
}
