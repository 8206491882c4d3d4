/*
 * Formatting and parsing helpers for dates, times and durations, built on SimpleDateFormat and
 * Calendar. Each method creates its own formatter, so no formatter is shared between threads. The
 * parse calls that take a ParsePosition return null instead of throwing, so methods that call
 * getTime on the result throw NullPointerException on unparseable text. The device's default time
 * zone applies unless set otherwise.
 */
package app.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static final String DATE_TIME_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_DOT_FORMAT = "yyyy.MM.dd";
    public static final String SHORT_DATE_TIME_FORMAT = "MM-dd HH:mm";
    public static final String SHORT_MONTH_DAY_FORMAT = "M.d";
    public static final String DATE_TIME_SECONDS_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_DOT_FORMAT = "yyyy.MM.dd HH:mm";
    public static final String TIME_HOUR_MINUTE_FORMAT = "HH:mm";
    public static final String TIME_MINUTE_SECOND_FORMAT = "mm:ss";
    public static final String CHINESE_DATE_TIME_FORMAT = "MM月dd日 HH:mm";
    public static final String DATE_SLASH_FORMAT = "yyyy/MM/dd";
    public static final String YEAR_MONTH_FORMAT = "yyyy-MM";
    public static final String CHINESE_DATE_FORMAT = "yyyy年MM月dd日";
    public static final String MIDDLE_DOT_DATE_FORMAT = "yyyy·MM·dd";
    public static final String SLASH_MONTH_DAY_TIME_FORMAT = "MM/dd HH:mm";
    public static final String MONTH_DAY_FORMAT = "MM/dd";
    public static final String YEAR_MONTH_DAY_COLON_FORMAT = "yyyy:M:dd";

    public static String formatRelativeTime(Date target, Date now, String dateFormat) {
        // Splits the gap into whole days, then the hours and minutes left over. Example: a
        // 90-minute gap gives days 0, hours 1 and minutes 90 - 60 = 30. Only the hour text is
        // produced, because minutes are appended only when hours is 0.
        long diff = target.getTime() - now.getTime();
        long days = (diff) / (1000 * 60 * 60 * 24);
        long hours = (diff) / (1000 * 60 * 60);
        long minutes = (diff) / (1000 * 60);
        hours -= 24 * days;
        minutes -= 24 * 60 * days;
        minutes -= 60 * hours;
        StringBuilder sb = new StringBuilder();
        // A gap of at least one whole day returns a date formatted with dateFormat in the China
        // locale instead of relative text.
        if (days > 0) {
            SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.CHINA);
            return format.format(now.getTime());
        }
        if (hours > 0) {
            sb.append(hours + "小时前");
        }
        if (hours == 0 && minutes > 0) {
            sb.append(minutes + "分钟前");
        }
        if (hours == 0 && minutes == 0) {
            sb.append("1分钟内");
        }
        return sb.toString();
    }

    public static String formatDate(long dateTime, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(new Date(dateTime));
    }

    public static String formatDuration(int duration) {
        int minutes = 0;
        int hours = 0;
        // Breaks seconds into hours, minutes and seconds. Example: 3725 gives minutes 62 and
        // seconds 5, then hours 1 and minutes 2.
        if (duration >= 60) {
            minutes = duration / 60;
            duration = duration % 60;
        }
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        // When the hour part formats as 00, the hours are left out and only minutes and seconds
        // are joined.
        if (String.format("%0$02d", hours).equals("00"))
            return String.format("%0$02d", minutes) + ":" + String.format("%0$02d", duration);
        else
            return String.format("%0$02d", hours) + ":" + String.format("%0$02d", minutes) + ":" + String.format("%0$02d", duration);
    }

    public static String formatDateWithWeekday(long dateTime, String dateformat) {
        // The date is formatted to yyyy-MM-dd and parsed again in getWeekdaySuffix to find the
        // weekday. That suffix, which starts with a space, is appended to the date in the
        // requested format.
        String s = new SimpleDateFormat(DATE_FORMAT).format(new Date(dateTime));
        String weekday = getWeekdaySuffix(s);
        SimpleDateFormat format = new SimpleDateFormat(dateformat);
        return format.format(new Date(dateTime)) + weekday;
    }

    public static int getCurrentDay() {
        // The pattern yyyy:M:dd yields colon-separated year, month and day fields, so index 2 is
        // the day of the month and index 1 the month.
        return Integer.parseInt(new SimpleDateFormat(YEAR_MONTH_DAY_COLON_FORMAT)
                .format(new Date())
                .split(":")[2]);
    }

    public static int getCurrentMonth() {
        return Integer.parseInt(new SimpleDateFormat(YEAR_MONTH_DAY_COLON_FORMAT)
                .format(new Date())
                .split(":")[1]);
    }

    public static String addDaysFormatted(String dateTime, int days) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_DOT_FORMAT);
        // dateTime must match yyyy-MM-dd. Setting the day past the month's end relies on the
        // lenient Calendar to roll over, so adding 5 to day 30 of a 30-day month lands on day 5 of
        // the next month. Negative days roll back the same way.
        Date date = new Date(parseToMillis(dateTime, DATE_FORMAT));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, day + days);
        Date newDate = null;
        try {
            // Formats the shifted date with the dot pattern, parses that text back with the same
            // pattern and formats it again for the result.
            newDate = simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simpleDateFormat.format(newDate);
    }

    public static long getMonthStartMillis(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        // month is 1-based while Calendar.MONTH is 0-based, so 2 selects February. Time-of-day
        // fields are not cleared, so the result keeps the current clock time.
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DAY_OF_MONTH, 1);
        a.set(Calendar.DAY_OF_MONTH, a.getActualMinimum(Calendar.DAY_OF_MONTH));
        return a.getTime().getTime();
    }

    public static long getMonthEndMillis(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        // Resetting the day to 1 first stops a day such as 31 from rolling into the next month
        // before getActualMaximum reads the target month's length.
        a.set(Calendar.DAY_OF_MONTH, 1);
        a.set(Calendar.DAY_OF_MONTH, a.getActualMaximum(Calendar.DAY_OF_MONTH));
        return a.getTime().getTime();
    }

    public static String getWeekdaySuffix(String dateInterval) {
        String weekday = " 星期";
        SimpleDateFormat simpleFormat = new SimpleDateFormat(DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = simpleFormat.parse(dateInterval);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so one character follows the
        // leading space and 星期. If parsing fails, the calendar keeps the current time and today's
        // weekday is returned.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            weekday += "天";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            weekday += "一";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            weekday += "二";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            weekday += "三";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            weekday += "四";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            weekday += "五";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            weekday += "六";
        }
        return weekday;
    }

    public static String getWeekdayName(long time) {
        String weekday = " 星期";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // Same mapping as getWeekdaySuffix, taken from an epoch-millisecond time in the default
        // time zone.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            weekday += "天";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            weekday += "一";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            weekday += "二";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            weekday += "三";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            weekday += "四";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            weekday += "五";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            weekday += "六";
        }
        return weekday;
    }

    public static long parseMonthToMillis(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(YEAR_MONTH_FORMAT);
        // Fixed to UTC+8, so a yyyy-MM text means midnight on the first of that month in that
        // zone, whatever the device's zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = sdf.parse(dateTime, new ParsePosition(0));
        return date.getTime();
    }

    public static long parseToMillis(String dateTime, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // Only the leading part that matches dateFormat is read, so text after it, such as a time
        // after a date, is ignored.
        Date date = sdf.parse(dateTime, new ParsePosition(0));
        return date.getTime();
    }

    public static String reformatDate(String dateTime, String dateFormat, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = sdf.parse(dateTime, new ParsePosition(0));
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(format);
        return dateFormat1.format(date);
    }

    public static Date parseDateTime(String dateTime) {
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_MINUTE_FORMAT);
        // Returns null instead of throwing when the text does not start with a yyyy-MM-dd HH:mm
        // value.
        return formatter.parse(dateTime, pos);
    }

}
