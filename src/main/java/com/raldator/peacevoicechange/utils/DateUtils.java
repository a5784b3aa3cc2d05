package com.raldator.peacevoicechange.utils;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * One day: 86400 seconds.
     */
    private static final long VIP_SECONDS = 24 * 60 * 60;

    /**
     * Formats a time given in epoch seconds.
     */
    public static String convertToString(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * End of the free VIP in epoch seconds: one day after "buy_time".
     */
    public static long vipLimitTime() {
        // With no "buy_time" stored the result is 86400, one day after the epoch, which is already
        // past.
        return PreferenceUtil.getLong("buy_time", 0L) + VIP_SECONDS;
    }
}
