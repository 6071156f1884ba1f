/*
 * Static helpers that format and parse dates with a pattern and shift a date by whole hours, all
 * in the JVM's default time zone.
 */
package com.tormeria.consultation.server.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化、解析与加减
 */
public class DateTimeUtil {

    private DateTimeUtil() {
    }

    public static String formatTime(Date date, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Text that does not match the pattern raises IllegalArgumentException.
     */
    public static Date parseTime(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException("时间格式错误: " + time + " (" + pattern + ")", e);
        }
    }

    public static Date addHour(Date date, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Rolls over day boundaries; for example, 23:00 plus 2 hours gives 01:00 the next day. A
        // negative count goes back in time.
        cal.add(Calendar.HOUR_OF_DAY, hours);
        return cal.getTime();
    }
}
