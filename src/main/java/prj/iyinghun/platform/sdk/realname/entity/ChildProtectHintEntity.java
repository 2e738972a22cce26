/*
 * Plain data carrier for a child-protection prompt: its texts, hint level, the Context to show it
 * in and the callback to answer.
 */
package prj.iyinghun.platform.sdk.realname.entity;

import android.content.Context;

import prj.iyinghun.platform.sdk.realname.ChildProtectDialogManager;

/**
 * 未成年人保护提示框数据
 */
public class ChildProtectHintEntity {
    public int hintType;//提示等级 0 无
    public String tag;
    public CharSequence contentHint;
    public String cancelHint;
    public String sureHint;
    public Context context;
    public ChildProtectDialogManager.ChildProtectCallBack onChildProtectCallBack;
}
