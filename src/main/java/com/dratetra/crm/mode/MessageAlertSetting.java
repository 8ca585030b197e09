/*
 * Serializable holder for message alert preferences: sound, vibration, and a do-not-disturb window
 * given as start and end hour and minute.
 */
package com.dratetra.crm.mode;

import java.io.Serializable;

/**
 * 消息提醒设置, cached by CacheUtil under Config.messageAlertSetting.
 */
public class MessageAlertSetting implements Serializable {
    /**
     * A fixed serialVersionUID keeps copies cached earlier readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    public boolean voice;
    public boolean shake;
    public boolean noDistrub;
    /**
     * The window fields are plain ints. With Config's defaults of 22:00 to 07:00, the end can come
     * before the start.
     */
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
}
