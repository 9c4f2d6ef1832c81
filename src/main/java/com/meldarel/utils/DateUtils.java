/*
 * Static helpers that turn millisecond timestamps into display strings in fixed patterns, parse a
 * few date strings back, label a seconds timestamp as today, yesterday or a full date, and test
 * whether the clock falls inside a daily hour range. All formatting uses the device's default time
 * zone and locale. Four methods reassign the shared sdf field on each call, so it holds whichever
 * pattern ran last, while the rest build a local formatter.
 */
package com.meldarel.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private static SimpleDateFormat sdf;

    /**
     * 当前系统时间
     */
    public static String getCurrentDate() {
        Date d = new Date();
        sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(d);

    }

    /**
     * 将Date转换成所要取得的字符串类型格式
     */
    public static String getDateToString(long date) {
        Date d = new Date(date);
        // hh is the 12-hour clock and no AM/PM marker is added, so 13:05:09 and 01:05:09 print the
        // same.
        sdf = new SimpleDateFormat("hh:mm:ss");
        return sdf.format(d);
    }

    //字符串转化为时间戳
    public static long getStringToDate(String date) {
        long time = 0;
        // Input must end with a slash to match this pattern; on a ParseException date1 keeps the
        // current time, so the method returns now instead of failing.
        sdf = new SimpleDateFormat("yyyy/MM/dd/");
        Date date1 = new Date();
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time = date1.getTime();
        return time;
    }

    /**
     * 毫秒时间戳转 yyyy-MM-dd    HH:mm 格式
     */
    public static String formatTime(long date) {
        sdf = new SimpleDateFormat("yyyy-MM-dd    HH:mm");
        return sdf.format(date);
    }

    /**
     * Unix时间戳转时间
     */
    public static String unixToTime(long timestampString) {
        SimpleDateFormat spx = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return spx.format(new Date(timestampString));
    }

    /**
     * Unix时间戳转时分
     */
    public static String unixToTimeNoYear(long timestampString) {
        // The argument is in milliseconds, as Date expects; judgeWhichDay multiplies its seconds
        // by 1000 before calling here.
        SimpleDateFormat spx = new SimpleDateFormat("HH:mm");
        return spx.format(new Date(timestampString));
    }

    /**
     * Unix时间戳转日期
     */
    public static String getCuTime(long date) {
        SimpleDateFormat spx = new SimpleDateFormat("yyyyMMdd");
        return spx.format(new Date(date));
    }

    public static String getYMDTime(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd");
        return dateFormat.format(date);
    }

    //带金时间
    public static String getDaiJinTime(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy.MM.dd HH:mm:ss");
        return dateFormat.format(date);
    }

    //班长管理时间
    public static String getClassManagerTime(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        return dateFormat.format(date);
    }

    //首页时间
    public static String getHomeTime(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        return dateFormat.format(date);
    }

    public static String getClassTime(long date) {
        SimpleDateFormat spx = new SimpleDateFormat("yyyy-MM.dd  HH:mm");
        return spx.format(new Date(date));
    }

    /**
     * 判断与当前系统时间相差
     */
    public static String judgeWhichDay(String aTime) {
        // aTime is a seconds timestamp in decimal text; a non-numeric value throws
        // NumberFormatException.
        long cTime = Long.valueOf(aTime);
        String time = getYMDTime(cTime * 1000);       //填入的时间
        String nTime = getYMDTime(System.currentTimeMillis());       //目前当前的时间
        int choiceTime = Integer.valueOf(time);
        int nowTime = Integer.valueOf(nTime);
        // Both days become yyyyMMdd integers: a difference of 0 gives 今天 plus HH:mm, 1 gives 昨天
        // plus HH:mm, and anything else, including a future time that makes i negative, gives the
        // full formatTime string.
        int i = nowTime - choiceTime;
        String needTime;
        if (i == 0) {                                   //今天发送的就不加日期了，只加小时时间
            needTime = "今天" + unixToTimeNoYear(Long.valueOf(aTime) * 1000);
        } else if (1 == i) {
            needTime = "昨天" + unixToTimeNoYear(Long.valueOf(aTime) * 1000);
        } else {
            needTime = formatTime(Long.valueOf(aTime) * 1000);
        }
        return needTime;
    }

    /**
     * 根据日期、返回星期
     */
    public static String getWeek(String pTime) {
        String Week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        try {
            // If parsing fails, c keeps the current time, so today's weekday comes back.
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Exactly one branch matches, giving one character: 天 for Sunday and 一 through 六 for
        // Monday through Saturday.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            Week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Week += "六";
        }
        return Week;
    }

    /**
     * 判断当前时间是否在规定的时间段内，规定时间段按每天0点开始到24点结束计算，每天这个时间段都是生效的
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        // start and end copy today's date and the current second, then only their hour and minute
        // are overwritten.
        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;

        // An end not after the start means the range crosses midnight; equal begin and end times
        // land here too and cover the whole day.
        if (!startTime.before(endTime)) {
            //跨天的特殊情况(比如22:00-次日6:00)
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            // For 22:00 to 06:00 the start moves back to yesterday 22:00, so 05:00 today passes
            // this check while 12:00 fails it.
            result = !now.before(startTime) && !now.after(endTime);   //startTime <= now <= endTime

            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
            // Catches the evening part of the range: at 23:00, now is not before today's 22:00, so
            // the result becomes true.
            if (!now.before(startTimeInThisDay)) {
                result = true;
            }
        } else {
            //普通情况(比如8:00am-9:00am、8:30am-9:30am)
            result = !now.before(startTime) && !now.after(endTime);   //startTime <= now <= endTime
        }

        return result;
    }
}
