/*
 * Converts between date strings, Date, Calendar and epoch values using SimpleDateFormat patterns,
 * and builds display text such as weekday labels and today/yesterday prefixes from string
 * resources. Most methods create a fresh formatter per call. After logging, they turn a parse
 * failure into a fallback value: the input, 0, an empty string or the current time. Month
 * arguments follow Calendar's zero-based MONTH, except where a method parses digits from a string.
 */
package com.belvilor.platcommon.utils;

import android.content.Context;
import android.content.res.Resources;

import com.belvilor.platcommon.core.app.AppInitializer;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String DATE_FORMAT_COMPACT = "yyyyMMddHHmmss";

    public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";

    public static final String DATE_FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日期格式:yyyy年MM月dd日HH时mm分
     */
    public static final String DATE_FORMAT_CHINESE = "yyyy" + "年" + "MM" + "月" + "dd" + "日"
            + "HH" + "时" + "mm" + "分";

    /**
     * Evaluated in int arithmetic; 86,400,000 fits, so there is no overflow.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    public static final int SECONDS_PER_MINUTE = 60;

    public static String formatDateWithWeekday(Context context, String oriTime) {


        if (context != null && !StringUtils.isEmpty(oriTime)) {
            Calendar calendar = Calendar.getInstance();
            String[] weekdayStr = context.getResources().getStringArray(R.array.weekday_names);
            // Expects eight digits as yyyyMMdd; any other length, or a part that parses to 0 or
            // less, returns oriTime unchanged. The month digits are one-based, hence month - 1
            // below.
            if (oriTime.length() == 8){
                int year = CollectionUtil.parseInt(oriTime.substring(0, 4),0);
                int month = CollectionUtil.parseInt(oriTime.substring(4, 6),0);
                int day = CollectionUtil.parseInt(oriTime.substring(6, 8),0);
                if (year > 0 && month > 0 && day > 0){
                    calendar.set(Calendar.YEAR,year);
                    calendar.set(Calendar.MONTH,month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH,day);
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekday_names must
                    // hold seven entries starting with Sunday. The output is unpadded, so month
                    // digits 03 appear as 3.
                    String weekdayName = weekdayStr[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                    String date = StringUtils.concat(year + " - ",month + " - " + day," (",weekdayName,")");
                    return date;
                }
            }

            return oriTime;
        }

        return "";
    }

    public static long setDateToMillis(Calendar calendar
            , int year, int month, int day) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // month is zero-based here, passed straight to Calendar.MONTH. A passed calendar is
        // modified in place, and the result is local midnight of that day.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        long millisecond = truncateToDayStart(calendar);
        return millisecond;
    }


    public static long toEpochSeconds(Calendar calendar, int year, int month, int day) {
        long millisecond = setDateToMillis(calendar, year, month, day);
        // Integer division drops the millisecond part, already zero after truncateToDayStart.
        return millisecond / 1000;
    }

    public static long parseToMillis(String time) {
        long millisecond = 0;
        Calendar calendar = Calendar.getInstance();
        // Input must match yyyy-MM-dd HH:mm:ss; an unparseable string returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date date = sdf.parse(time);
            calendar.setTime(date);
            millisecond = calendar.getTimeInMillis();
        } catch (ParseException e) {
            Logger2.exception(e);
        }
        return millisecond;
    }

    /**
     * 将yyyyMMddHHmmss格式转换为yyyy-MM-dd HH:mm:ss格式
     */
    public static String compactToFull(String time) {
        return convertDateFormat(time, DATE_FORMAT_COMPACT, DATE_FORMAT_FULL);
    }

    public static long truncateToDayStart(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String shiftTime(String oriTime, int offsetMillis) {
        String newTime;
        if (oriTime == null || offsetMillis == 0) {
            newTime = oriTime;
        } else {
            // parseToMillis reads the full dash-and-colon pattern, but the result is written in
            // the compact pattern, so full-format input comes back compact. An unparseable input
            // counts as 0 ms plus the offset. offsetMillis is an int, which limits a shift to
            // about 24.8 days either way.
            long time = DateUtil.parseToMillis(oriTime);
            time += offsetMillis;
            newTime = DateUtil.formatDateOrEmpty(new Date(time), DATE_FORMAT_COMPACT);
        }

        return newTime;
    }

    public static String formatDateOrEmpty(Date date, String format) {
        if (format == null || date == null) {
            Logger2.error("param is null");
            return "";
        }

        // Same behavior as formatDate: a null date or pattern gives an empty string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * 格式化时间
     *
     * @param date 时间
     *
     * @return 格式化结果
     *
     */
    public static String formatRelativeTime(Date date) {
        String result = "";
        Calendar now = Calendar.getInstance();
        Calendar modify = Calendar.getInstance();
        do {
            try {
                modify.setTime(date);

                // Checks run coarse to fine: another year prints yyyy-MM-dd HH:mm and another
                // month MM-dd HH:mm, so a time on the last day of the previous month never reads
                // as yesterday.
                if (now.get(Calendar.YEAR) != modify.get(Calendar.YEAR)) {
                    result = formatDateOrEmpty(date, "yyyy-MM-dd HH:mm");
                    break;
                }

                if (now.get(Calendar.MONTH) != modify.get(Calendar.MONTH)) {
                    result = formatDateOrEmpty(date, "MM-dd HH:mm");
                    break;
                }

                Resources res = AppInitializer.getInstance().getContext().getResources();
                // gap compares day-of-month only. 0 gives the today prefix and 1 the yesterday
                // prefix. Anything else, including a negative gap for a later day this month,
                // falls through to MM-dd HH:mm.
                int gap = now.get(Calendar.DAY_OF_MONTH) - modify.get(Calendar.DAY_OF_MONTH);

                // 同一天
                if (gap == 0) {
                    result = res.getString(com.belvilor.platcommon.wisdom.R.string.date_today_prefix,
                            formatDateOrEmpty(date, "HH:mm"));
                    break;
                }

                // 昨天
                if (gap == 1) {

                    result = res.getString(com.belvilor.platcommon.wisdom.R.string.date_yesterday_prefix,
                            formatDateOrEmpty(date, "HH:mm"));
                    break;
                }

                result = formatDateOrEmpty(date, "MM-dd HH:mm");
            } catch (Exception e) {
                Logger2.exception(e);
            }

        } while (false);

        return result;
    }

    /**
     * isToday: 是否是今天.<br/>
     */
    public static boolean isToday(int year, int month, int day) {
        boolean result = false;
        Calendar cal = Calendar.getInstance();
        // month is zero-based, matching Calendar.MONTH.
        if (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) && day == cal
                .get(Calendar.DAY_OF_MONTH)) {
            result = true;
        }
        return result;
    }


    public static String formatCompact(Date date) {
        return formatDate(date, DATE_FORMAT_COMPACT);
    }

    public static String formatDate(Date date, String format) {
        if (format == null || date == null) {
            Logger2.error("param is null");
            return "";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String formatCalendarDate(Calendar pclassminDate) {
        return formatCalendar(pclassminDate, "%d-%02d-%02d");
    }

    public static String formatCalendar(Calendar pclassminDate, String pclassconverDateRule) {
        int nclassyear = pclassminDate.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added. The rule must take three integer
        // arguments in the order year, month, day; %d-%02d-%02d gives the year, then two-digit
        // month and day.
        int nclassmonth = pclassminDate.get(Calendar.MONTH) + 1;
        int nclassday = pclassminDate.get(Calendar.DAY_OF_MONTH);
        return String.format(pclassconverDateRule, nclassyear, nclassmonth, nclassday);
    }

    public static Date parseDate(String dateString) {
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Starts as the current time, so an unparseable string returns now rather than null. This
        // parser uses the default locale and prints failures to standard output.
        Date date = new Date();

        try {
            date = simpl.parse(dateString);
        } catch (ParseException pe) {
            System.out.println("exception =" + pe.toString());
        }
        return date;
    }

    public static String formatMonthDayWeekday(Date date, Context context) {

        if (date == null || context == null) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String[] weekdays = context.getResources().getStringArray(R.array.weekday_short_names);


        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        String weekday = weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        // Month and day are zero-padded, so month 3 and day 5 give 03 - 05, followed by the short
        // weekday in parentheses. weekday_short_names is indexed from Sunday at 0.
        return String.format("%02d - %02d(%s)", m, d, weekday);

    }

    /**
     * 日期格式转换
     */
    public static String convertDateFormat(String dateStr, String oldFormat, String dstFormat) {
        String dstDate = dateStr;
        do {
            SimpleDateFormat format = new SimpleDateFormat(oldFormat, Locale.getDefault());

            Date date;
            try {
                // On a parse failure, the break keeps dstDate equal to the input string.
                date = format.parse(dateStr);
            } catch (ParseException e) {
                Logger2.exception(e);
                break;
            }

            format = new SimpleDateFormat(dstFormat, Locale.getDefault());
            dstDate = format.format(date);
        } while (false);
        return dstDate;
    }

    /**
     * 比较两个日历日期
     */
    public static int compareDays(Calendar lhs, Calendar rhs) {

        if (lhs == null || rhs == null) {
            // Integer.MIN_VALUE flags a null argument and must be checked before reading the sign.
            return Integer.MIN_VALUE;
        }

        // Returns the first non-zero difference rather than -1/0/1. Same year and month with days
        // 20 and 5 gives 15, while different years give only the year difference.
        int value = lhs.get(Calendar.YEAR) - rhs.get(Calendar.YEAR);
        if (value == 0) {
            value = lhs.get(Calendar.MONTH) - rhs.get(Calendar.MONTH);
            if (value == 0) {
                value = lhs.get(Calendar.DAY_OF_MONTH) - rhs.get(Calendar.DAY_OF_MONTH);
            }
        }

        return value;
    }

    /**
     * 计算两个时间间隔秒数
     */
    public static long secondsBetween(String begin, String end) {
        long seconds = 0;
        do {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date beginDate = sdf.parse(begin);
                Date endDate = sdf.parse(end);
                long diff = endDate.getTime() - beginDate.getTime();
                // The absolute value makes the order of begin and end irrelevant; a parse failure
                // returns 0, the same as equal times.
                diff = Math.abs(diff);
                seconds = diff / 1000;
            } catch (ParseException pe) {
                Logger2.exception(pe);
                break;
            }

        } while (false);

        return seconds;
    }

    /**
     * 是否是闰年
     */
    public static boolean isLeapYear(int year) {
        boolean isLeapYear = false;

        // Gregorian rule: divisible by 400 is leap, otherwise divisible by 4 but not by 100. So a
        // year divisible by 100 but not 400 is not leap.
        if (year % 400 == 0) {
            isLeapYear = true;
        } else {
            if (year % 4 == 0 && year % 100 != 0) {
                isLeapYear = true;
            }
        }

        return isLeapYear;
    }

    public static String normalizeDate(String origin) {

        String result = "";
        do {
            if (StringUtils.isEmpty(origin)) {
                break;
            }

            try {
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_COMPACT, Locale.getDefault());

                // Input is the 14-digit compact pattern, rendered by formatRelativeTime; empty or
                // unparseable input gives an empty string.
                Date date = sdf.parse(origin);
                result = formatRelativeTime(date);

            } catch (Exception e) {
                Logger2.exception(e);
            }

        } while (false);

        return result;
    }

    /**
     * 获取字符串指定类型
     *
     * @param origin   日期字符串
     * @param dateType 类型
     *
     * @return 截取结果
     *
     */
    public static String sliceByType(String origin, int dateType) {

        if (origin == null) {
            return "";
        }

        int startIndex = 8;
        int endIndex = 10;
        // Offsets assume the yyyy-MM-dd HH:mm:ss layout. YEAR gives yyyy, MONTH MM, DAY_OF_MONTH
        // MM-dd, DAY_OF_YEAR yyyy-MM-dd, HOUR HH, MINUTE HH:mm and SECOND HH:mm:ss. Any other
        // type, including HOUR_OF_DAY, gives the dd at offsets 8 to 10.
        switch (dateType) {
            case Calendar.YEAR:
                startIndex = 0;
                endIndex = 4;
                break;
            case Calendar.MONTH:
                startIndex = 5;
                endIndex = 7;
                break;
            case Calendar.DAY_OF_MONTH:
                startIndex = 5;
                endIndex = 10;
                break;
            case Calendar.DAY_OF_YEAR:
                startIndex = 0;
                endIndex = 10;
                break;
            case Calendar.HOUR:
                startIndex = 11;
                endIndex = 13;
                break;
            case Calendar.MINUTE:
                startIndex = 11;
                endIndex = 16;
                break;
            case Calendar.SECOND:
                startIndex = 11;
                endIndex = 19;
                break;
            default:
                break;
        }

        // A string too short for the requested slice is returned whole; a 10-character yyyy-MM-dd
        // with HOUR (end 13) returns all 10 characters.
        if (endIndex > origin.length()) {
            startIndex = 0;
            endIndex = origin.length();
        }

        return origin.substring(startIndex, endIndex);
    }

}
