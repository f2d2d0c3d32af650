package com.lanbelio.client.im.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time text of messages and posts: the clock time today, "昨天" and the time yesterday, month and
 * day this year, the full date before that.
 */
public class TimeUtil {

    /**
     * @param timeStamp seconds since 1970
     */
    public static String getChatTimeStr(long timeStamp) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeStamp * 1000);
        Calendar now = Calendar.getInstance();
        Date date = time.getTime();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        } else if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(date);
    }
}
