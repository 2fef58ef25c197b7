/*
 * Converts text to uppercase pinyin and locates a search string in text by plain substring, by
 * syllable initials, or by full pinyin that starts at a syllable boundary. The static initializer
 * registers CustomPinyinDict with the library before this class makes any conversion. toPinyin
 * produces a PinyinResult whose offsets give the start of each character's syllable. matchRange
 * uses those offsets to turn a pinyin hit back into a character index and count. containsChinese
 * decides whether a pinyin lookup is tried at all.
 */
package com.evvedor.zwfw.utils;

import android.support.annotation.NonNull;

import com.github.promeg.pinyinhelper.Pinyin;

public class PinyinUtils
//===============================================================================================================================================
//
{
    static {
        // Runs once when the class loads, so the custom word readings are in place before toPinyin
        // or matchRange first call the library.
        Pinyin.init(Pinyin.newConfig().with(new CustomPinyinDict()));
    }

    public static PinyinResult toPinyin(String text)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        if (text != null) {
            // Syllables are joined with the control character U+001D. Any such character already
            // in the text becomes a space, so the split yields exactly one element per character;
            // empty text has none.
            String separator = String.valueOf('\u001D');

            String[] array = text.isEmpty() ? new String[0] : Pinyin.toPinyin(text.replaceAll(separator, " "), separator).split(separator);
            StringBuilder pinyinBuffer = new StringBuilder();
            StringBuilder initialsBuffer = new StringBuilder();

            int[] offsets = new int[array.length];
            // Example, if the library reads 重庆A as CHONG, QING, A: pinyin is CHONGQINGA, initials
            // is CQA and offsets is {0, 5, 9}. Each offset is the sum of the lengths of the
            // syllables before it.
            int offset = 0;
            for (int i = 0; i < array.length; i++) {
                offsets[i] = offset;
                String pinyin = array[i];
                pinyinBuffer.append(pinyin);
                // One initial per character keeps initials index-aligned with the text. matchRange
                // relies on this when it returns a position in initials as a character position.
                initialsBuffer.append(pinyin.charAt(0));

                offset += pinyin.length();
            }

            PinyinResult result = new PinyinResult();
            result.pinyin = pinyinBuffer.toString();
            result.initials = initialsBuffer.toString();
            result.offsets = offsets;
            return result;
        } else {
            return null;
        }
    }

    public static int[] matchRange(String text, @NonNull String match)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        return matchRange(text, match, true);
    }

    /**
     * Returns {start, count} in characters of text, or null when text is null or nothing matches.
     * Both strings are uppercased, so case is ignored. A plain substring hit wins first, then a
     * hit in the initials, then a hit in the full pinyin.
     */
    public static int[] matchRange(String text, @NonNull String match, boolean matchPinyin)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        if (text == null) {
            return null;
        } else {
            String upperText = text.toUpperCase();
            String upperMatch = match.toUpperCase();

            int startIndex = upperText.indexOf(upperMatch);
            if (startIndex >= 0) {
                return new int[]{startIndex, upperMatch.length()};
            } else {
                // A query that contains Chinese is only ever matched as plain text.
                if (matchPinyin && !containsChinese(upperMatch)) {
                    PinyinResult pinyinResult = PinyinUtils.toPinyin(upperText);
                    String initials = pinyinResult.getInitials();

                    // Example: text 重庆 gives initials CQ, so the query cq returns {0, 2}.
                    startIndex = initials.indexOf(upperMatch);
                    if (startIndex >= 0) {
                        return new int[]{startIndex, upperMatch.length()};
                    } else {
                        String pinyin = pinyinResult.getPinyin();
                        int[] offsets = pinyinResult.getOffsets();

                        // A pinyin match has to start at a syllable; the result is the syllable index and count
                        int i = 0;
                        // Example with pinyin CHONGQING and offsets {0, 5}: QING is found at 5,
                        // past the next offset while i = 0, so i becomes 1; it then equals
                        // offsets[1], giving {1, 1}. CHONGQ hits at 0 and ends at 6, past offset
                        // 5, giving {0, 2}. ONGQ hits at 2, inside the first syllable; searching
                        // again from 3 finds nothing, so the result is null.
                        int fromIndex = pinyin.indexOf(upperMatch);
                        while (fromIndex >= 0) {
                            if (fromIndex == offsets[i]) {
                                int endIndex = fromIndex + upperMatch.length();
                                int charCount = 1;
                                int k = i;
                                // Counts each later syllable whose start lies before the end of
                                // the match.
                                while (k < offsets.length - 1 && endIndex > offsets[k + 1]) {
                                    charCount++;
                                    k++;
                                }

                                return new int[]{i, charCount};
                            } else if (i >= offsets.length - 1) {
                                break;
                            } else if (fromIndex < offsets[i + 1]) {
                                // The hit lies inside syllable i, so look for the next occurrence.
                                fromIndex = pinyin.indexOf(upperMatch, fromIndex + 1);
                            } else {
                                // The hit lies beyond syllable i, so move on to the next syllable.
                                i++;
                            }
                        }
                    }
                }

                return null;
            }
        }
    }

    /**
     * True at the first character the library classes as Chinese; null or empty text gives false.
     */
    public static boolean containsChinese(String text)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        if (text != null) {
            int length = text.length();
            for (int i = 0; i < length; i++) {
                if (Pinyin.isChinese(text.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
