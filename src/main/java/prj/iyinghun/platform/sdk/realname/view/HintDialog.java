/*
 * Builds a non-cancelable two-button dialog entirely in code, with no layout resource. The
 * constructor creates the views and hides both buttons. Callers then fill in the title and text,
 * label the buttons through setOnClick, attach a listener and call showDialog. Clicks only forward
 * to the listener, so the dialog stays open until the listener calls dismiss.
 */
package prj.iyinghun.platform.sdk.realname.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示弹框：标题、正文和左右两个按钮，按钮文字为空时隐藏该按钮
 */
public class HintDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView textView;
    private final Button leftButton;
    private final Button rightButton;
    /**
     * Kept separately so setHtmlText can re-render the same text in the other mode.
     */
    private CharSequence text = "";
    private boolean htmlText;
    private OnClickListener listener;

    public HintDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and outside touches are ignored.
        dialog.setCancelable(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Padding is in raw pixels, so it appears smaller on denser screens.
        root.setPadding(40, 40, 40, 40);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        root.addView(textView);

        LinearLayout buttons = new LinearLayout(context);
        leftButton = new Button(context);
        rightButton = new Button(context);
        // Zero width with weight 1 gives the two buttons equal shares; when one is GONE, the other
        // takes the whole row.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may still be null when a button is tapped; the click is then
                // ignored.
                if (listener != null) {
                    listener.clickLeft();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickRight();
                }
            }
        });
        // Starts with both buttons hidden, so a dialog shown without setOnClick has no button to
        // tap.
        setOnClick("", "");
        dialog.setContentView(root);
    }

    public void setData(String title, CharSequence text) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Null text is stored as "" so that showText's toString never sees null.
        this.text = text == null ? "" : text;
        showText();
    }

    /**
     * 正文按 HTML 解析
     */
    public void setHtmlText(boolean htmlText) {
        this.htmlText = htmlText;
        showText();
    }

    private void showText() {
        // In HTML mode the stored text is flattened to a String first, so any spans a CharSequence
        // carried are lost before parsing.
        textView.setText(htmlText ? Html.fromHtml(text.toString()) : text);
    }

    public void setOnClick(String left, String right) {
        leftButton.setText(left);
        leftButton.setVisibility(TextUtils.isEmpty(left) ? View.GONE : View.VISIBLE);
        rightButton.setText(right);
        rightButton.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        // Skips show when the dialog is already visible, so repeated calls do not show it twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnClickListener {
        void clickLeft();

        void clickRight();
    }
}
