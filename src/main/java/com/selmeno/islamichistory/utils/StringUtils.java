/*
 * Formats millisecond counts as clock text and unescapes Java-style escape sequences in strings.
 */
package com.selmeno.islamichistory.utils;

import org.apache.commons.lang3.StringEscapeUtils;

public class StringUtils {

    /**
     * Strips whole hours, then minutes, then seconds, dropping leftover milliseconds; e.g.
     * 3,725,000 gives 01:02:05.
     */
    public static String getElapsedText(int progress) {
        int hour = progress / (1000 * 60 * 60);
        progress -= hour * 1000 * 60 * 60;
        int minute = progress / (1000 * 60);
        progress -= minute * 1000 * 60;
        int sec = progress / 1000;
        return getLongString(hour) + ":" + getLongString(minute) + ":" + getLongString(sec);
    }

    /**
     * For example, progress 1000 of duration 61000 leaves 60000, shown as -00:01:00.
     */
    public static String getRemainingText(int progress, int duration) {
        return "-" + StringUtils.getElapsedText(duration - progress);
    }

    public static String getLongString(long x) {
        return x < 10 ? "0" + x : x + "";
    }

    /**
     * If unescaping throws, the input comes back unchanged.
     */
    public static String convertUTF8ToString(String s) {
        try {
            s = StringEscapeUtils.unescapeJava(s);
        } catch (Exception ignored) {
        }
        return s;
    }

    /**
     * Unlike getElapsedText, hours appear only when nonzero and minutes are unpadded; e.g. 65,000
     * gives 1:05.
     */
    public static String formateMilliSeccond(long milliSeconds) {

        // Convert total duration into time
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        return (hours > 0 ? hours + ":" : "") + minutes + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
    }
}
