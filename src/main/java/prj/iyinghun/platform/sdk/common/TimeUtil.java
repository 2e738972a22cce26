/*
 * Date helpers that use the default time zone: formatting, today and yesterday checks, and today's
 * date string, which GdtManager uses as a per-day key. Every check compares calendar days, never a
 * 24-hour window.
 */
package prj.iyinghun.platform.sdk.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具, 均按本地时区
 */
public final class TimeUtil {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * @param ms 毫秒时间戳
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(long ms) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(ms));
    }

    /**
     * @param time formatTime 的格式(只看日期部分)
     * @return 是否为今天, 无法解析为 false
     */
    public static boolean isToday(String time) {
        try {
            // Parsing stops after the date, so a full formatTime string also works and its time
            // part is ignored.
            Date date = new SimpleDateFormat(DAY_FORMAT, Locale.US).parse(time);
            return isSameDay(date.getTime(), 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @param month 月份, 从 1 开始
     * @return 该日期是否为今天
     */
    public static boolean isToday(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1 to match a 1-based month.
        return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month && c.get(Calendar.DAY_OF_MONTH) == day;
    }

    /**
     * @param time     时间戳数字
     * @param isSecond true - time 为秒, false - 毫秒
     * @return time 是否为昨天, 为空或无法解析为 false
     */
    public static boolean isYesterday(String time, boolean isSecond) {
        try {
            // Example: "120" with isSecond gives 120000 ms; blank or non-numeric text throws and
            // returns false.
            long ms = Long.parseLong(time.trim()) * (isSecond ? 1000 : 1);
            return isSameDay(ms, -1);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return 今天的日期 yyyy-MM-dd
     */
    public static String nowDay() {
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(new Date());
    }

    /** ms 是否落在今天偏移 dayOffset 天的那一天 */
    private static boolean isSameDay(long ms, int dayOffset) {
        Calendar day = Calendar.getInstance();
        // add rolls across month and year, so an offset of -1 on the first day of a year targets
        // the last day of the previous year.
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
