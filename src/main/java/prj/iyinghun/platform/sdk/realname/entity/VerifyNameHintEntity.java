/*
 * Plain public-field carrier for one real-name prompt, holding both dialog levels, the button
 * texts and the Context to show it in.
 */
package prj.iyinghun.platform.sdk.realname.entity;

import android.content.Context;

/**
 * 实名认证弹框数据：hintType 大于 verifyNameType 时弹提示框，否则弹实名认证框
 */
public class VerifyNameHintEntity {
    public int hintType;//提示框等级 0 无
    public int verifyNameType;//实名认证框等级 0 无
    public String tag;
    public CharSequence contentHint;
    public String cancelHint;//提示框左按钮
    public String sureHint;//提示框右按钮
    public String cancelVn;//实名认证框取消按钮
    public Context context;
    public boolean isChangeVn;
}
