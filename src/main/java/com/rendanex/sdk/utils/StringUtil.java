/*
 * Provides static string checks used on form input, covering blank, numeric, alphanumeric, email
 * and mobile formats, plus a join with a delimiter.
 */
package com.rendanex.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * string是否為空或者是長度為0
     * 
     * @param input
     * @return boolean
     */
    public static boolean isEmpty(String input) {
        // Whitespace-only text, as trim defines it (characters up to U+0020), also counts as
        // empty.
        return input == null || input.equals("") || input.trim().equals("");
    }

    /**
     * 是否是数字
     *
     * @param input
     * @return boolean
     */
    public static boolean isNumeric(String input) {
        // A null input throws NullPointerException from matcher.
        return Pattern.compile("[0-9]*").matcher(input).matches();
    }

    /**
     * 是否是字符
     *
     * @param input
     * @return boolean
     */
    public static boolean isLetter(String input) {
        return Pattern.compile("[a-zA-Z]").matcher(input).matches();
    }

    /**
     * 是否是字符或者数字
     *
     * @param input
     * @return boolean
     */
    public static boolean isLetterOrNumber(String input) {
        if (isEmpty(input))
            return false;
    // Accepts only ASCII letters and digits, e.g. "abc123" but not "abc_1" or "é".
    return input.matches("^[a-zA-Z0-9]+$");
    }

    public static boolean isEmail(String email){
        if (isEmpty(email))
            return false;
        boolean result = false;
        try {
            Pattern p = Pattern.compile("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");
            Matcher m = p.matcher(email); 
            result = m.matches();
        } catch (Exception e) { 
        }
        return result;
    }
    public static boolean isMobile(String mobile){
        if (isEmpty(mobile))
            return false;
        boolean result = false;
        try {
            // Exactly 11 digits, a leading 1 and then one of 3, 4, 5, 7, 8 or 9, e.g.
            // "13912345678"; "12912345678" fails.
            Pattern p = Pattern.compile("^1[345789]\\d{9}$");
            Matcher m = p.matcher(mobile);
            result = m.matches();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 合并字符串
     *
     * @param delimiter
     * @param elements
     * @return String
     */
    public static String join(String delimiter, Object... elements) {
        // Returns null, not "", when nothing is passed.
        if(elements == null || elements.length == 0){
            return null;
        }
        if(delimiter == null){
            delimiter = "";
        }

        // Only an initial capacity; the builder grows as needed.
        StringBuilder sb = new StringBuilder(elements.length * 2 - 1);
        for(int i = 0; i < elements.length; i++) {
            // A null element is appended as "null".
            sb.append(elements[i]).append(delimiter);
        }
        // drop the trailing delimiter
        sb.setLength(sb.length() - delimiter.length());
        return sb.toString();
    }

}
