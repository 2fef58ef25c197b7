/*
 * Carries the output of PinyinUtils.toPinyin, which fills the package-private fields directly: the
 * joined uppercase syllables, the first letter of each syllable, and where each syllable starts in
 * the joined string.
 */
package com.evvedor.zwfw.utils;

public class PinyinResult
//===============================================================================================================================================
//
{
    String pinyin;
    String initials;
    int[] offsets;

    public String getPinyin() {
        return pinyin;
    }

    public String getInitials() {
        return initials;
    }

    public int[] getOffsets() {
        return offsets;
    }
}
