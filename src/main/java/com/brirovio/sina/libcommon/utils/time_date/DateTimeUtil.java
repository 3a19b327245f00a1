package com.brirovio.sina.libcommon.utils.time_date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Ages, star signs and message times; every time is in milliseconds.
 */
public class DateTimeUtil {
    /**
     * Sign index 0..11, starting with Capricorn; the server's sign number minus one.
     */
    private static final String[] STAR_NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /**
     * Day of each month on which the next sign begins.
     */
    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Full years from birth to today.
     */
    public static int getAge(Date birth) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(age, 0);
    }

    public static int getAge(long ms) {
        return getAge(new Date(ms));
    }

    public static int getConstellation(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        int month = c.get(Calendar.MONTH);
        return c.get(Calendar.DAY_OF_MONTH) < SIGN_START_DAY[month] ? month : (month + 1) % 12;
    }

    /**
     * The sign's name, or "" for an index outside 0..11.
     */
    public static String getStarName(int index) {
        return index >= 0 && index < STAR_NAMES.length ? STAR_NAMES[index] : "";
    }

    public static String getStarName(long ms) {
        return getStarName(getConstellation(ms));
    }

    /**
     * For the recent-contact list: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else
     * "yyyy-MM-dd".
     */
    public static String getMessageDate(long ms) {
        int days = daysAgo(ms);
        if (days == 0) {
            return format("HH:mm", ms);
        } else if (days == 1) {
            return "昨天";
        }
        return format(sameYear(ms) ? "MM-dd" : "yyyy-MM-dd", ms);
    }

    /**
     * For a time line in the chat: like getMessageDate, with the time of day after the date.
     */
    public static String getMessageInChat(long ms) {
        int days = daysAgo(ms);
        if (days == 0) {
            return format("HH:mm", ms);
        } else if (days == 1) {
            return "昨天 " + format("HH:mm", ms);
        }
        return format(sameYear(ms) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", ms);
    }

    public static String timeStampToDate_yMd(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    private static boolean sameYear(long ms) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(ms);
        return c.get(Calendar.YEAR) == year;
    }

    /**
     * Calendar days between ms and today; 0 for today.
     */
    private static int daysAgo(long ms) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long todayStart = c.getTimeInMillis();
        if (ms >= todayStart) {
            return 0;
        }
        return (int) ((todayStart - ms - 1) / 86400000L) + 1;
    }
}
