/*
 * Static helpers that keep no state: date strings from the current clock or a given Date, the
 * minutes between two times, splitting "ip:port" text, and playing a raw sound once. Each date
 * method builds its own SimpleDateFormat, which uses the default locale and time zone.
 */
package com.zendara.hk.erpdemo.framework.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用工具类
 */
public class Utils {

    /** 标签上打印的日期 */
    public static String getDate() {
        // Month and day have no leading zeros, and the year has four digits.
        return new SimpleDateFormat("M/d/yyyy").format(new Date());
    }

    /** 当前时间按指定格式输出 */
    public static String getDateTime(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /** 指定日期一个月之前的日期, 按指定格式输出 */
    public static String getMonthBefore(Date date, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add clamps the day, so the 31st of a month whose previous month has 30 days
        // becomes the 30th.
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    /** 收货到上架所用的时间(分钟) */
    public static long getPutTime(Date grTime, Date putawayTime) {
        // Integer division truncates, so 119,999 ms gives 1 minute, and a putaway before receipt
        // gives a negative count.
        return (putawayTime.getTime() - grTime.getTime()) / 60000;
    }

    /** ip:port 中的 ip */
    public static String getIp(String ipPort) {
        // The text needs a colon, because lastIndexOf returns -1 without one and substring then
        // throws.
        return ipPort.substring(0, ipPort.lastIndexOf(':'));
    }

    /** ip:port 中的 port */
    public static int getPort(String ipPort) {
        return Integer.parseInt(ipPort.substring(ipPort.lastIndexOf(':') + 1).trim());
    }

    /** 播放提示音 */
    public static void playSound(Context context, int resId) {
        // Each call makes its own player and releases it on completion; create returns null when
        // the sound can't be prepared, and then nothing plays.
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
