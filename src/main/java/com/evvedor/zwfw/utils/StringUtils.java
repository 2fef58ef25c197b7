/*
 * Static string helpers, each independent of the others. They format distances and file sizes for
 * display, detect and substitute ${key} placeholders, and join collections or arrays. They also
 * check characters against the XML character ranges and test for emptiness or digits only.
 * replacePlaceholder and hasPlaceholder build the same ${key} pattern, so they agree on what
 * counts as a placeholder.
 */
package com.evvedor.zwfw.utils;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
//===============================================================================================================================================
//
{
    public static String formatMeters(int meters)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        String newValue;
        // Values above 1000 show as kilometres with one decimal cut from Double.toString, not
        // rounded: 1500 gives 1.5公里 and 1999 gives 1.9公里. Exactly 1000 stays 1000米.
        if (meters > 1000) {
            double v = (double) meters / 1000;
            String[] s = String.valueOf(v).split("\\.");
            newValue = s[0] + "." + s[1].charAt(0) + "公里";
        } else {
            newValue = meters + "米";
        }
        return newValue;
    }

    public static String formatFileSize(long fileSize)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // Anything under 204.8 bytes shows as 0.1KB.
        if (fileSize < 1024d * 0.2) {
            return "0.1KB";
        } else {
            String[] units = {"KB", "MB", "GB"};

            int last = units.length - 1;
            int i = 0;
            double size = fileSize;
            // Divides by 1024 once for KB, then again for each step up while the value is still at
            // least 1024 and a larger unit is left. Example: 5000000 bytes is 4882.8 KB, which
            // steps up to MB as 4.768…, shown as 4.7MB. Values of 1024 GB or more stay in GB.
            do {
                size /= 1024d;
                if (size >= 1024d && i < last) {
                    i++;
                } else {
                    break;
                }
            } while (i > 0);
            // The decimal is truncated, not rounded, as in formatMeters.
            String[] s = String.valueOf(size).split("\\.");
            return s[0] + "." + s[1].charAt(0) + units[i];
        }
    }

    public static String valueOrDefault(Object value, String def)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        return value == null ? def : value.toString();
    }

    public static String replacePlaceholder(String text, String key, String value)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        if (isEmpty(text) || isEmpty(key)) {
            return text;
        } else {
            // The key is placed unescaped into a regular expression, so it is read as regex
            // syntax. The value is quoted, so $ and \ in it stay literal, and a null value deletes
            // the placeholder. Every occurrence is replaced: a${tag}b with tag = x gives axb.
            // Empty text or an empty key returns text unchanged.
            return text.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(value == null ? "" : value));
        }
    }

    /**
     * Joins elements in iteration order with the separator between them: [1, 2, 3] with a comma
     * gives 1,2,3. A null collection gives null and an empty one gives an empty string. A null
     * separator joins with nothing, and null elements are written as null.
     */
    public static String joinCollection(Collection<?> collection, String separator)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        String str;
        if (collection != null) {
            StringBuilder sb = new StringBuilder();
            {
                // first turns true once any element is written, so the separator goes only between
                // elements.
                boolean first = false;
                for (Object o : collection) {
                    if (first) {
                        if (separator != null) {
                            sb.append(separator);
                        }
                    } else {
                        first = true;
                    }

                    sb.append(o);
                }
            }
            str = sb.toString();
        } else {
            str = null;
        }

        return str;
    }

    /**
     * Same rules as joinCollection, applied to an array.
     */
    public static String joinArray(Object[] array, String separator)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        String str;
        if (array != null) {
            StringBuilder sb = new StringBuilder();
            {
                boolean first = false;
                for (Object o : array) {
                    if (first) {
                        if (separator != null) {
                            sb.append(separator);
                        }
                    } else {
                        first = true;
                    }

                    sb.append(o);
                }
            }
            str = sb.toString();
        } else {
            str = null;
        }

        return str;
    }

    /**
     * Tests a single UTF-16 unit against the XML 1.0 character ranges. Surrogate units from 0xD800
     * to 0xDFFF fall outside them, so each half of a surrogate pair tests false.
     */
    public static boolean isValidXmlChar(char ch)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        return (ch == 0x9 || ch == 0xA || ch == 0xD ||
                (ch >= 0x20 && ch <= 0xD7FF) ||
                (ch >= 0xE000 && ch <= 0xFFFD) ||
                (ch >= 0x10000 && ch <= 0x10FFFF));
    }

    /**
     * True for null or a value equal to the empty string.
     */
    public static boolean isEmpty(CharSequence c) {
        return (c == null || c.equals(""));
    }

    /**
     * Stops at the first unit that isValidXmlChar rejects; value must not be null.
     */
    public static boolean hasInvalidChars(String value)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        boolean invalid = false;

        for (char ch : value.toCharArray()) {
            if (!isValidXmlChar(ch)) {
                invalid = true;
                break;
            }
        }

        return invalid;
    }

    public static boolean hasPlaceholder(String text, String key)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // Uses the same ${key} pattern as replacePlaceholder, with key read as regex syntax. Empty
        // text or an empty key gives false.
        return !(isEmpty(text) || isEmpty(key)) && Pattern.compile("\\$\\{" + key + "\\}").matcher(text).find();
    }

    public static boolean isNotEmpty(CharSequence c) {
        return !isEmpty(c);
    }

    /**
     * Null and empty give false. Character.isDigit accepts any Unicode decimal digit, not only 0
     * to 9.
     */
    public static boolean isNumeric(CharSequence c) {
        if (isEmpty(c)) {
            return false;
        } else {
            int len = c.length();
            for (int i = 0; i < len; i++) {
                if (!Character.isDigit(c.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }
}
