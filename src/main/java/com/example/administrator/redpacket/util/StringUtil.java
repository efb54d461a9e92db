/*
 * Static helpers with no shared state. decode strips leading BOM and whitespace, filterEmoji walks
 * code points and drops those isEmoji flags, and MsToDate and SToDate both go through format,
 * which reads seconds and renders them in a pattern.
 */
package com.example.administrator.redpacket.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串处理：接口返回内容的解码、表情过滤、时间戳转日期
 */
public class StringUtil {

    /**
     * 每个接口返回的内容都先经过这里。后台直接返回 JSON，
     * 所以只去掉开头的 BOM 和空白，其余原样返回。
     */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        int start = 0;
        while (start < s.length() && (s.charAt(start) == '\uFEFF' || Character.isWhitespace(s.charAt(start)))) {
            start++;
        }
        return s.substring(start);
    }

    /**
     * 去掉表情符号（基本平面以外的字符、符号区的表情、变体选择符和零宽连接符）
     */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            // Reading whole code points keeps a surrogate pair together: in "a", U+1F600, "b" the
            // emoji takes two chars, i advances by 2, and the result is "ab".
            int cp = source.codePointAt(i);
            i += Character.charCount(cp);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        // Every code point above the Basic Multilingual Plane is removed whatever it is, along
        // with the Miscellaneous Symbols and Dingbats blocks, the Miscellaneous Symbols and Arrows
        // block, the variation selectors, the zero-width joiner and the combining enclosing
        // keycap.
        return cp > 0xFFFF
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3;
    }

    /**
     * 秒级时间戳转 "yyyy-MM-dd HH:mm"；不是数字时原样返回
     */
    public static String MsToDate(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 秒级时间戳转 "yyyy-MM-dd HH:mm:ss"；不是数字时原样返回
     */
    public static String SToDate(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    private static String format(String seconds, String pattern) {
        if (seconds == null) {
            return "";
        }
        try {
            // Seconds become milliseconds, so "1500000000" gives 1500000000000; surrounding spaces
            // are trimmed before parsing.
            long time = Long.parseLong(seconds.trim()) * 1000;
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe; the device's default time zone applies.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
        } catch (NumberFormatException e) {
            // Anything that is not a whole number, such as "abc", comes back as the original
            // untrimmed string.
            return seconds;
        }
    }
}
