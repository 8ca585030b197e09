/*
 * Constants shared across the app: keys for cached values, account ids of the fixed IM
 * conversations, a time-zone id, the default do-not-disturb times and the WeChat share ids.
 */
package com.dratetra.crm.util;

/**
 * Cache keys, fixed IM chat ids and app-wide settings.
 */
public class Config {
    // 缓存的键 (the Dart side saves these through NativeMethodPlugin's saveCache)
    public static final String TOKEN = "TOKEN";
    public static final String SXY_URL = "SXY_URL";
    public static final String SXY_PATH = "SXY_PATH";
    public static final String SXY_PARAM = "SXY_PARAM";
    public static final String SXY_TYPE = "SXY_TYPE";
    public static final String DEALER_ID = "DEALER_ID";
    public static final String COMPANY_PUBLIC_ID = "COMPANY_PUBLIC_ID";
    public static final String IS_CALLPHONE = "IS_CALLPHONE";
    /**
     * Key for the cached MessageAlertSetting object.
     */
    public static final String messageAlertSetting = "messageAlertSetting";

    // 固定会话的IM账号
    public static final String SYSTEM_PUBLIC = "system_public";
    public static final String DAILY_REPORT = "daily_report";
    public static final String ONLINE_CHAT = "online_chat";

    /**
     * Time-zone id in the form TimeZone.getTimeZone accepts.
     */
    public static final String GMT_BEIJING = "GMT+8";

    // 免打扰默认时段 22:00~07:00
    public static final int startHour = 22;
    public static final int startMinute = 0;
    /**
     * The end hour is below the start hour, so the default window runs past midnight.
     */
    public static final int endHour = 7;
    public static final int endMinute = 0;

    // 微信分享
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Set as the user name of every mini-program card WXshare builds; CordovaPagesTest compares
     * the card against this constant.
     */
    public static final String WX_MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";
}
