/*
 * One day's play record; year, month and day identify which day the counters belong to.
 */
package prj.iyinghun.platform.sdk.realname.entity;

/**
 * 按天记录的游戏时长与弹框次数（Gson 存取）
 */
public class VerifyNameTimeEntity {
    public int year;
    public int month;//从 1 开始
    public int day;
    public int totalMinute;//当天累计游戏分钟数
    public int v3_times;//当天非强制实名提示次数
    public int visitor_times;//当天游客提示次数
}
