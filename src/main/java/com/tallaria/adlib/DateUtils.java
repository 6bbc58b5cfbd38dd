/*
 * Static helpers that format a Date and parse a String with a DateFormat the caller supplies.
 */
package com.tallaria.adlib;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static String format(Date date, DateFormat format) {
        return format.format(date);
    }

    public static Date parse(String text, DateFormat format) {
        Date date = null;
        try {
            // When the text cannot be parsed, the stack trace is printed and null is returned
            // instead of throwing.
            date = format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
