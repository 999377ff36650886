/*
 * Converts between Date and the text forms used in JSON and HTTP headers. SimpleDateFormat keeps
 * mutable state while parsing and formatting, so each pattern sits in a ThreadLocal and every
 * thread lazily gets its own instance through initialValue.
 */
package com.box.androidsdk.content.d;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class a_2 {

    private static final ThreadLocal<DateFormat> a
            = new ThreadLocal<DateFormat>() {
        @Override protected DateFormat initialValue() {
            return this.a();
        }

        protected DateFormat a() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        }
    };

    private static final ThreadLocal<DateFormat> b
            = new ThreadLocal<DateFormat>() {
        @Override protected DateFormat initialValue() {
            return this.a();
        }

        protected DateFormat a() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    private static final ThreadLocal<DateFormat> c
            = new ThreadLocal<DateFormat>() {
        @Override protected DateFormat initialValue() {
            return this.a();
        }

        protected DateFormat a() {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        }
    };

    private static final SimpleDateFormat d
            = new SimpleDateFormat("yyyy-MM-dd");

    public static Date a(String str) throws ParseException {
        return a.get().parse(str);
    }

    /**
     * The pattern's Z writes the offset as +hhmm. The date and time take 19 characters, so the
     * sign and hours end at index 22, and an output ending in ...:05-0800 becomes ...:05-08:00.
     */
    public static String a(Date date) {
        String strDateTime = a.get().format(date);
        // insert a colon into the zone offset
        return strDateTime.substring(0, 22) + ":" +
                strDateTime.substring(22);
    }

    /**
     * Day and month names are parsed in English, whatever the default locale.
     */
    public static Date b(String str) throws ParseException {
        return c.get().parse(str);
    }
}
