/*
 * Maps a millisecond timestamp to a chat-list label by comparing it with local midnight today and
 * with whole-day steps before it.
 */
package com.brametra.pocketassistedpat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天列表时间格式
 */
public class IMDateFormatUtil {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 会话列表显示的时间：今天显示"HH:mm"，昨天显示"昨天"，七天内显示星期，
     * 今年内显示"MM-dd"，更早显示"yyyy-MM-dd"。未来的时间按今天处理只显示时分。
     *
     * @param time 毫秒时间
     */
    public static String getRecentNewChatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(time);

        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        // Each range is a fixed 24-hour step back from midnight: [start − 1 day, start) is
        // yesterday, and [start − 6 days, start − 1 day), two to six days back, shows a weekday.
        long dayMillis = 24L * 60 * 60 * 1000;
        long start = todayStart.getTimeInMillis();

        Date date = new Date(time);
        if (time >= start) {
            // A new SimpleDateFormat is made on each call because instances are not thread-safe to
            // share.
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        } else if (time >= start - dayMillis) {
            return "昨天";
        } else if (time >= start - 6 * dayMillis) {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK.
            return WEEK[msg.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (msg.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
    }
}
