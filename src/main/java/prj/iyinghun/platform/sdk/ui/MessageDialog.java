/*
 * Shows a message in a system alert dialog with a single confirm button; setMessage must come
 * before show.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 只带一个“确定”按钮的消息弹框
 */
public class MessageDialog {
    private final AlertDialog.Builder builder;

    public MessageDialog(Activity activity) {
        // The button has no listener, so it only closes the dialog, and with cancelable off the
        // back key cannot close it.
        builder = new AlertDialog.Builder(activity).setCancelable(false).setPositiveButton("确定", null);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void show() {
        builder.show();
    }
}
