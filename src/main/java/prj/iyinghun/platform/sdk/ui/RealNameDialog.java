/*
 * Builds a real-name form in code: a title, an optional notice, name and ID fields, and cancel and
 * submit buttons. Submit passes the trimmed inputs to AppStatusManager.realNameRegister without
 * checking them locally. Flag 36 stores them in UserInfo, closes with result 1 and reports 36 to
 * the caller's callback. Any other flag shows a toast and leaves the form open for another try.
 * Cancel closes with result 0 and reports 37. The result listener is told before the dismiss.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.AppStatusManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * 实名认证表单（姓名、身份证号）
 * 提交成功：存入 UserInfo，结果 1 和 36；取消：结果 0 和 37
 */
public class RealNameDialog {
    private final Activity activity;
    /**
     * The caller's callback; it gets 36 or 37 only after the dialog has closed.
     */
    private final ICallback callback;
    private final Dialog dialog;
    private final TextView contentView;
    private final EditText nameEdit;
    private final EditText idCardEdit;
    private final Button cancelButton;
    /**
     * Optional; close skips it while it is null.
     */
    private ResultListener resultListener;

    public RealNameDialog(Activity activity, ICallback callback) {
        this.activity = activity;
        this.callback = callback;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the buttons can close the form, so the caller always gets either 36 or 37 once the
        // dialog is closed.
        dialog.setCancelable(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 40, 40, 40);

        TextView titleView = new TextView(activity);
        titleView.setText("实名认证");
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        contentView = new TextView(activity);
        contentView.setTextColor(Color.BLACK);
        contentView.setText("根据国家相关法规，请进行实名认证。");
        root.addView(contentView);

        nameEdit = new EditText(activity);
        nameEdit.setHint("请输入真实姓名");
        root.addView(nameEdit);

        idCardEdit = new EditText(activity);
        idCardEdit.setHint("请输入身份证号码");
        root.addView(idCardEdit);

        LinearLayout buttons = new LinearLayout(activity);
        cancelButton = new Button(activity);
        cancelButton.setText("取消");
        Button submitButton = new Button(activity);
        submitButton.setText("提交");
        // Zero width with weight 1 gives the two buttons equal halves of the row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submitButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(0);
                // Closed first, so the listener sees result 0 before the callback hears 37.
                callback.onFinished(37, MyCommon.jsonMsg("取消实名认证"));
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        dialog.setContentView(root);
    }

    private void submit() {
        // Trimmed here, so the same values are both submitted and, on success, stored in UserInfo.
        final String name = nameEdit.getText().toString().trim();
        final String idCard = idCardEdit.getText().toString().trim();
        AppStatusManager.getInstance().realNameRegister(name, idCard, new ICallback() {
            @Override
            public void onFinished(int flag, JSONObject data) {
                if (flag == 36) {
                    UserInfo.getInstance().setReal_name(name);
                    UserInfo.getInstance().setIdCard(idCard);
                    close(1);
                    callback.onFinished(36, MyCommon.jsonMsg("实名认证成功"));
                } else {
                    // The dialog stays open; a null data object falls back to a fixed failure
                    // text, otherwise the server's msg field is shown.
                    MyCommon.showText(activity, data == null ? "实名认证失败" : data.optString("msg"));
                }
            }
        });
    }

    /**
     * 先回报结果再关闭：监听方据此释放仍在显示的弹框
     */
    private void close(int result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
        // Null or empty content hides the notice row, so no blank line is left between the title
        // and the fields.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public interface ResultListener {
        void onResult(int result);
    }
}
