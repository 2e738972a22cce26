/*
 * Serves two roles. As a DialogListener it bridges the payment verification hint back to
 * PayRealNameChecker: a dismiss reports failure and a confirm resumes the pre-order request. Its
 * static builders compose notice texts from black segments made by buildStyledText and
 * red-highlighted segments, appending them so each keeps its own colour span. Time limits are
 * printed in hours above one hour and in minutes otherwise, using Java's default double
 * formatting.
 */
package prj.iyinghun.platform.sdk.realname;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class RealNameTipCallback implements VerifyNameDialogManager.DialogListener {

    /**
     * Set only by the package constructor used by PayRealNameChecker; both listener methods
     * dereference it.
     */
    private PayRealNameChecker host;
    /**
     * Handed back unchanged to requestPreOrder on confirm; PayRealNameChecker always passes 3.
     */
    private int payType;

    RealNameTipCallback(PayRealNameChecker host, int payType) {
        this.host  = host;
        this.payType = payType;
    }

    public RealNameTipCallback() {
    }

    @Override
    public final void onHintDismissed() {
        // Unregistering first makes the listener one-shot, so a later hint does not report into
        // this finished payment.
        VerifyNameDialogManager.getInstance().removeListener(this);
        this.host.notifyFailure("支付失败, 暂不充值");
    }

    @Override
    public final void onHintConfirmed() {
        VerifyNameDialogManager.getInstance().removeListener(this);
        // Confirming the hint continues the payment with the same pre-order request used when
        // real-name data already exists.
        this.host.requestPreOrder(payType);
    }


    /**
     * The phrase about real-name verification and the phrase about recharge and play-time limits
     * are red; the rest is black.
     */
    public static CharSequence buildRealNameNotice() {
        SpannableStringBuilder s1 = buildStyledText("根据国家相关法规，网游用户需要使用有效身份证件进行");
        SpannableStringBuilder s2 = new SpannableStringBuilder("实名认证。");
        SpannableStringBuilder s3 = buildStyledText("无实名验证的用户会受到");
        SpannableStringBuilder s4 = new SpannableStringBuilder("充值功能和游戏时长");
        SpannableStringBuilder s5 = buildStyledText("限制。");
        s2.setSpan(new ForegroundColorSpan(Color.RED), 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s4.setSpan(new ForegroundColorSpan(Color.RED), 0, s4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s1.append(s2).append(s3).append(s4).append(s5);
    }

    public static CharSequence buildDailyLimitTip(double limitHours) {
        String limitText;
        // Values above one hour print as hours, others as minutes, with double formatting: 2.0
        // gives "2.0" hours, 0.5 gives 0.5 * 60.0 = "30.0" minutes, and exactly 1.0 gives "60.0"
        // minutes.
        if (limitHours > 1.0) {
            limitText = limitHours + "小时";
        } else {
            limitText = limitHours * 60.0 + "分钟";
        }

        SpannableStringBuilder head = buildStyledText("根据国家相关法规，未实名认证的玩家每天的累积游戏时间");
        SpannableStringBuilder limit = new SpannableStringBuilder("不能超过" + limitText);
        SpannableStringBuilder played = buildStyledText("。您今天的游戏时间已");
        SpannableStringBuilder timeout = new SpannableStringBuilder("超时");
        SpannableStringBuilder request = buildStyledText("，请进行");
        SpannableStringBuilder verify = new SpannableStringBuilder("实名认证");
        limit.setSpan(new ForegroundColorSpan(Color.RED), 0, limit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeout.setSpan(new ForegroundColorSpan(Color.RED), 0, timeout.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        verify.setSpan(new ForegroundColorSpan(Color.RED), 0, verify.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The final sentence is appended as a plain String, so it carries no colour span of its
        // own.
        return head.append(limit).append(played).append(timeout).append(request).append(verify).append("解除限制。");
    }

    public static CharSequence buildDailyTotalTip(double limitHours, int playedMinutes) {
        String limitText;
        if (limitHours > 1.0) {
            limitText = limitHours + "小时";
        } else {
            limitText = limitHours * 60.0 + "分钟";
        }

        String playedText;
        // Above 60 minutes the value is shown as fractional hours via float division, e.g. 90
        // gives 90 / 60f = "1.5" hours; exactly 60 stays "60" minutes.
        if (playedMinutes > 60) {
            playedText = playedMinutes / 60f + "小时";
        } else {
            playedText = playedMinutes + "分钟";
        }

        SpannableStringBuilder head = buildStyledText("根据国家相关法规，未实名认证的玩家每天累积游戏时间");
        SpannableStringBuilder limit = new SpannableStringBuilder("不能超过" + limitText);
        SpannableStringBuilder played = buildStyledText("。您今天的游戏时间已");
        SpannableStringBuilder total = new SpannableStringBuilder("累计" + playedText);
        SpannableStringBuilder tail = buildStyledText("，请及时下线避免损失。");
        limit.setSpan(new ForegroundColorSpan(Color.RED), 0, limit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        total.setSpan(new ForegroundColorSpan(Color.RED), 0, total.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return head.append(limit).append(played).append(total).append(tail);
    }

    public static CharSequence buildVerifyNotice() {
        SpannableStringBuilder head = buildStyledText("根据国家相关法规，网游用户需要使用有效身份证件进行");
        SpannableStringBuilder verify = new SpannableStringBuilder("实名认证。");
        verify.setSpan(new ForegroundColorSpan(Color.RED), 0, verify.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return head.append(verify);
    }


    /**
     * Falls back to a generic one-sentence tip unless both the limit and the played minutes are
     * positive.
     */
    public static CharSequence buildMinorDailyTip(double limitHours, int playedMinutes) {
        SpannableStringBuilder tip = buildStyledText("根据国家相关法规，未满18周岁的玩家每日限制游戏时间。您的在线时间即将达到限制，请及时下线避免损失。");
        if (limitHours > 0.0 && playedMinutes > 0) {
            String limitText;
            if (limitHours > 1.0) {
                limitText = limitHours + "小时";
            } else {
                limitText = limitHours * 60.0 + "分钟";
            }

            SpannableStringBuilder head = buildStyledText("根据国家相关法规，");
            SpannableStringBuilder minor = new SpannableStringBuilder("未满18周岁");
            SpannableStringBuilder players = buildStyledText("的玩家每日游戏时间不能超过");
            SpannableStringBuilder limit = new SpannableStringBuilder(limitText);
            SpannableStringBuilder played = buildStyledText("您今天的时间已累计");
            // Unlike buildDailyTotalTip, played time here is always printed in minutes, e.g. 90
            // stays "90" minutes.
            SpannableStringBuilder total = new SpannableStringBuilder(playedMinutes + "分钟");
            minor.setSpan(new ForegroundColorSpan(Color.RED), 0, minor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            limit.setSpan(new ForegroundColorSpan(Color.RED), 0, limit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            total.setSpan(new ForegroundColorSpan(Color.RED), 0, total.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip = head.append(minor).append(players).append(limit).append(played).append(total).append("，请及时下线避免损失。");
        }

        return tip;
    }

    public static CharSequence buildMinorTimeoutTip(double limitHours) {
        String limitText;
        // A limit of zero or below is replaced by a generic phrase and is checked before the
        // hours/minutes split, so 0.0 never prints as "0.0" minutes.
        if (limitHours <= 0.0) {
            limitText = "允许游玩的时间";
        } else if (limitHours > 1.0) {
            limitText = limitHours + "小时";
        } else {
            limitText = limitHours * 60.0 + "分钟";
        }

        SpannableStringBuilder head = buildStyledText("根据国家相关法规，");
        SpannableStringBuilder minor = new SpannableStringBuilder("未满18周岁");
        SpannableStringBuilder players = buildStyledText("的玩家每日游戏时间不能超过");
        SpannableStringBuilder limit = new SpannableStringBuilder(limitText);
        SpannableStringBuilder played = buildStyledText("您今天的时间已");
        SpannableStringBuilder timeout = new SpannableStringBuilder("超时");
        minor.setSpan(new ForegroundColorSpan(Color.RED), 0, minor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        limit.setSpan(new ForegroundColorSpan(Color.RED), 0, limit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeout.setSpan(new ForegroundColorSpan(Color.RED), 0, timeout.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return head.append(minor).append(players).append(limit).append(played).append(timeout).append("，请下线休息。");
    }

    public static CharSequence buildMinorPairTip(List<String> period) {
        SpannableStringBuilder tip = buildStyledText("根据国家相关法规，根据国家相关法规规定，未满18周岁的玩家在该时间段无法游玩游戏。");
        // Only a list of exactly two entries is used, taken as start and end of the blocked
        // period; null or any other size keeps the generic text.
        if (period != null && period.size() == 2) {
            // This leading segment is not built with buildStyledText, so it has no explicit black
            // span.
            tip = new SpannableStringBuilder("根据国家相关法规，");
            SpannableStringBuilder minor = new SpannableStringBuilder("未满18周岁");
            SpannableStringBuilder players = buildStyledText("的玩家");
            // Entries are joined verbatim with a hyphen, e.g. "22:00" and "8:00" give
            // "22:00-8:00".
            SpannableStringBuilder range = new SpannableStringBuilder(period.get(0) + "-" + period.get(1));
            minor.setSpan(new ForegroundColorSpan(Color.RED), 0, minor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            range.setSpan(new ForegroundColorSpan(Color.RED), 0, range.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip = tip.append(minor).append(players).append(range).append("不能登陆游戏。");
        }

        return tip;
    }

    /**
     * The black span covers exactly the given text with EXCLUSIVE_EXCLUSIVE flags, so text
     * appended later is not coloured by it and keeps its own spans.
     */
    public static SpannableStringBuilder buildStyledText(String text) {
        SpannableStringBuilder styled = new SpannableStringBuilder(text);
        styled.setSpan(new ForegroundColorSpan(Color.BLACK), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
