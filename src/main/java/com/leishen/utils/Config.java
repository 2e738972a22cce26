/*
 * Mutable static fields shared across the app; the strings start empty and isLoginDone starts
 * false until other code assigns them.
 */
package com.leishen.utils;

/**
 * 游戏侧保存的SDK初始化与登录信息
 */
public class Config {
    public static String gameId = "";
    public static String channelId = "";
    public static String appId = "";
    public static String uid = "";
    public static String sid = "";
    public static String extra = "";
    public static boolean isLoginDone = false;
}
