/*
 * Turns a millisecond timestamp into the short time label used in the conversation list, using the
 * device's default time zone. It compares the timestamp with the current time field by field: a
 * different calendar year wins first and gives the full date. Within the same year, the difference
 * in day-of-year picks the time only, "昨天" plus the time, or the month and day.
 */
package com.example.administrator.redpacket.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 会话列表时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd"，更早 "yyyy-MM-dd"
 */
public class TimeFormatUtil {

    public static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Date date = new Date(millis);
        // The year test runs first, so 31 December seen on 1 January gives "yyyy-MM-dd", not the
        // "昨天" label.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
        // For example, now is day 64 and the timestamp is day 63, so days is 1. A timestamp later
        // in the same year gives a negative value and falls through to "MM-dd".
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
    }
}
