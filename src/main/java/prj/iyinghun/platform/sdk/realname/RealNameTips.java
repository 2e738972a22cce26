/*
 * Builds the real-name and play-time notices as styled text: each message is put together from
 * pieces that buildColoredText paints black and pieces given a red ForegroundColorSpan, then
 * appended onto the first piece, which is returned. The builders that show an hour limit all turn
 * it into text the same way, printing values above 1 as hours and anything else converted to
 * minutes. When inputs are missing or out of range, the minor-player builders fall back to a fixed
 * black sentence.
 */
package prj.iyinghun.platform.sdk.realname;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public final class RealNameTips {
    public static CharSequence buildNameNotice() {
        // The leading black piece becomes the result, and appending copies each later piece's
        // spans along with its text, so the red and black ranges stay where they were set.
        SpannableStringBuilder notice = buildColoredText("根据国家相关法规，网游用户需要使用有效身份证件进行");
        SpannableStringBuilder highlight = new SpannableStringBuilder("实名认证。");
        SpannableStringBuilder warning = buildColoredText("无实名验证的用户会受到");
        SpannableStringBuilder limit = new SpannableStringBuilder("充值功能和游戏时长");
        SpannableStringBuilder suffix = buildColoredText("限制。");

        // Each span runs from 0 to the piece's full length with exclusive bounds, so text appended
        // after the piece does not take on its color.
        highlight.setSpan(new ForegroundColorSpan(Color.RED), 0, highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        limit.setSpan(new ForegroundColorSpan(Color.RED), 0, limit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        notice.append(highlight).append(warning).append(limit).append(suffix);
        return notice;
    }

    public static CharSequence buildPlayTimeNotice(double i) {
        // Doubles print with a decimal part: 2 gives "2.0小时", 0.5 gives "30.0分钟", and exactly 1 is
        // not above 1, so it becomes "60.0分钟".
        String timeLimit = i > 1 ? i + "小时" : i * 60 + "分钟";

        SpannableStringBuilder part1 = buildColoredText("根据国家相关法规，未实名认证的玩家每天的累积游戏时间");
        SpannableStringBuilder part2 = new SpannableStringBuilder("不能超过" + timeLimit);
        SpannableStringBuilder part3 = buildColoredText("。您今天的游戏时间已");
        SpannableStringBuilder part4 = new SpannableStringBuilder("超时");
        SpannableStringBuilder part5 = buildColoredText("，请进行");
        SpannableStringBuilder part6 = new SpannableStringBuilder("实名认证");

        part2.setSpan(new ForegroundColorSpan(Color.RED), 0, part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part4.setSpan(new ForegroundColorSpan(Color.RED), 0, part4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part6.setSpan(new ForegroundColorSpan(Color.RED), 0, part6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The closing literal is appended as a plain string with no span of its own, so it is
        // drawn in the text view's default color rather than black.
        part1.append(part2).append(part3).append(part4).append(part5).append(part6).append("解除限制。");
        return part1;
    }

    public static CharSequence buildPlayTimeWarning(double i, int totalCumulativeMinutes) {
        String timeLimit = i > 1 ? i + "小时" : i * 60 + "分钟";
        // Minutes above 60 are shown as fractional hours using float division, so 90 gives
        // "1.5小时"; 60 or fewer stay as whole minutes, so 60 gives "60分钟".
        String cumulativeTime = totalCumulativeMinutes > 60 ? totalCumulativeMinutes / 60f + "小时" : totalCumulativeMinutes + "分钟";

        SpannableStringBuilder part1 = buildColoredText("根据国家相关法规，未实名认证的玩家每天累积游戏时间");
        SpannableStringBuilder part2 = new SpannableStringBuilder("不能超过" + timeLimit);
        SpannableStringBuilder part3 = buildColoredText("。您今天的游戏时间已");
        SpannableStringBuilder part4 = new SpannableStringBuilder("累计" + cumulativeTime);
        SpannableStringBuilder part5 = buildColoredText("，请及时下线避免损失。");

        part2.setSpan(new ForegroundColorSpan(Color.RED), 0, part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part4.setSpan(new ForegroundColorSpan(Color.RED), 0, part4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        part1.append(part2).append(part3).append(part4).append(part5);
        return part1;
    }

    /**
     * Short form of the name notice: only the opening sentence and its red closing phrase, without
     * the part about restricted features.
     */
    public static CharSequence buildNameReminder() {
        SpannableStringBuilder notice = buildColoredText("根据国家相关法规，网游用户需要使用有效身份证件进行");
        SpannableStringBuilder highlight = new SpannableStringBuilder("实名认证。");

        highlight.setSpan(new ForegroundColorSpan(Color.RED), 0, highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        notice.append(highlight);
        return notice;
    }

    public static CharSequence buildMinorDailyLimitWarning(double maxPlayTimeHours, int currentPlayTimeMinutes) {
        // This fallback text is used unless both the limit and the elapsed minutes are positive; a
        // zero or negative value in either keeps this generic warning.
        SpannableStringBuilder result = buildColoredText("根据国家相关法规，未满18周岁的玩家每日限制游戏时间。您的在线时间即将达到限制，请及时下线避免损失。");

        if (maxPlayTimeHours > 0 && currentPlayTimeMinutes > 0) {
            String timeLimit = maxPlayTimeHours > 1 ? maxPlayTimeHours + "小时" : maxPlayTimeHours * 60 + "分钟";
            SpannableStringBuilder part1 = buildColoredText("根据国家相关法规，");
            SpannableStringBuilder part2 = new SpannableStringBuilder("未满18周岁");
            SpannableStringBuilder part3 = buildColoredText("的玩家每日游戏时间不能超过");
            SpannableStringBuilder part4 = new SpannableStringBuilder(timeLimit);
            SpannableStringBuilder part5 = buildColoredText("您今天的时间已累计");
            SpannableStringBuilder part6 = new SpannableStringBuilder(currentPlayTimeMinutes + "分钟");

            part2.setSpan(new ForegroundColorSpan(Color.RED), 0, part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            part4.setSpan(new ForegroundColorSpan(Color.RED), 0, part4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            part6.setSpan(new ForegroundColorSpan(Color.RED), 0, part6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The detailed message replaces the fallback: part1 becomes the result, and the red
            // limit and elapsed-minute pieces follow it, so inputs of 1.5 and 80 give "1.5小时" and
            // "80分钟".
            result = part1;
            result.append(part2).append(part3).append(part4).append(part5).append(part6).append("，请及时下线避免损失。");
        }
        return result;
    }

    public static CharSequence buildMinorTimeoutNotice(double maxPlayTimeHours) {
        // A limit of zero or less has no number to show, so a generic phrase for the allowed time
        // takes its place, still drawn in red.
        String timeLimit = maxPlayTimeHours <= 0 ? "允许游玩的时间" :
                maxPlayTimeHours > 1 ? maxPlayTimeHours + "小时" : maxPlayTimeHours * 60 + "分钟";
        SpannableStringBuilder part1 = buildColoredText("根据国家相关法规，");
        SpannableStringBuilder part2 = new SpannableStringBuilder("未满18周岁");
        SpannableStringBuilder part3 = buildColoredText("的玩家每日游戏时间不能超过");
        SpannableStringBuilder part4 = new SpannableStringBuilder(timeLimit);
        SpannableStringBuilder part5 = buildColoredText("您今天的时间已");
        SpannableStringBuilder part6 = new SpannableStringBuilder("超时");

        part2.setSpan(new ForegroundColorSpan(Color.RED), 0, part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part4.setSpan(new ForegroundColorSpan(Color.RED), 0, part4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part6.setSpan(new ForegroundColorSpan(Color.RED), 0, part6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        part1.append(part2).append(part3).append(part4).append(part5).append(part6).append("，请下线休息。");
        return part1;
    }

    /**
     * 未满18周岁玩家的登录时段限制提示，ranges 为起止时间
     */
    public static CharSequence buildLoginRestrictionNotice(List<String> ranges) {
        // This fallback is used when the range list is null or does not hold exactly two entries.
        SpannableStringBuilder result = buildColoredText("根据国家相关法规，根据国家相关法规规定，未满18周岁的玩家在该时间段无法游玩游戏。");
        if (ranges != null && ranges.size() == 2) {
            // The detailed form joins the two entries as start-end, so "22:00" and "08:00" give
            // "22:00-08:00" in red; this first piece is built without the black span.
            result = new SpannableStringBuilder("根据国家相关法规，");
            SpannableStringBuilder part2 = new SpannableStringBuilder("未满18周岁");
            SpannableStringBuilder part3 = buildColoredText("的玩家");
            SpannableStringBuilder part4 = new SpannableStringBuilder(ranges.get(0) + "-" + ranges.get(1));

            part2.setSpan(new ForegroundColorSpan(Color.RED), 0, part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            part4.setSpan(new ForegroundColorSpan(Color.RED), 0, part4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            result.append(part2).append(part3).append(part4).append("不能登陆游戏。");
        }
        return result;
    }

    /**
     * Wraps the text in a builder whose whole current length is black. Callers append onto the
     * returned builder, so each call must return a new instance.
     */
    public static SpannableStringBuilder buildColoredText(String text) {
        SpannableStringBuilder part = new SpannableStringBuilder(text);
        part.setSpan(new ForegroundColorSpan(Color.BLACK), 0, part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return part;
    }
}
