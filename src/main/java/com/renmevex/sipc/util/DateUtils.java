/*
 * Formats and parses dates with SimpleDateFormat under the China locale, and turns a span of
 * milliseconds into a days, hours and minutes string.
 */
package com.renmevex.sipc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /** 格式为空时使用的格式：14位数字，两位一组可按十六进制写入字节（BCD） */
    private static final String DEFAULT_PATTERN = "yyyyMMddHHmmss";

    public static String dateToString(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        String p = pattern == null || pattern.isEmpty() ? DEFAULT_PATTERN : pattern;
        // A new formatter per call, so no formatter state is shared across threads.
        return new SimpleDateFormat(p, Locale.CHINA).format(date);
    }

    public static Date parseDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            // Unparseable input yields null instead of an exception.
            return null;
        }
    }

    /**
     * 剩余时间，如 "3天4小时5分钟"；已到期返回 "已过期"
     */
    public static String leftTime(long endTime, long now) {
        // Whole minutes, truncated: 1563 minutes gives 1 day, 2 hours, 3 minutes, and under one
        // minute left gives all zeros.
        long minutes = (endTime - now) / 60000;
        if (endTime <= now) {
            return "已过期";
        }
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        return days + "天" + hours + "小时" + minutes % 60 + "分钟";
    }
}
