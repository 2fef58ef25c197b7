/*
 * Builds comma-separated lists of question-mark placeholders and splits a digit string into
 * prefixes that grow in steps of three digits.
 */
package com.evvedor.zwfw.utils;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderUtils
//===============================================================================================================================================
//
{
    public static String makePlaceholders(int len)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // A count of zero or less throws instead of returning an empty string.
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            // The capacity is exact: len = 3 gives ?,?,? with 3 * 2 - 1 = 5 characters.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    public static List<String> splitByThree(String value)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // Prefixes of a numeric code in steps of three digits, ending with the whole code
        List<String> result = new ArrayList<>();
        // Example: 110101 gives [110, 110101]. Null, non-digit input or a length that is not a
        // multiple of three, such as 12345, gives an empty list.
        if (StringUtils.isNumeric(value) && value.length() % 3 == 0) {
            for (int i = 3; i < value.length(); i += 3) {
                result.add(value.substring(0, i));
            }
            result.add(value);
        }
        return result;
    }
}
