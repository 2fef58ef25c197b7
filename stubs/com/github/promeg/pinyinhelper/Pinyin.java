/*
 * Stand-in for the Pinyin class of TinyPinyin (com.github.promeg:tinypinyin), which no registry
 * here serves: not the real library. Only the members the app calls; readings come from pinyin4j.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static volatile Map<String, String[]> phrases = new HashMap<String, String[]>();

    private static volatile int maxPhraseLength = 0;

    private Pinyin() {
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config config) {
        int max = 0;
        for (String phrase : config.phrases.keySet()) {
            max = Math.max(max, phrase.length());
        }
        phrases = config.phrases;
        maxPhraseLength = max;
    }

    /**
     * 是否汉字（基本汉字区）
     */
    public static boolean isChinese(char c) {
        return c >= '\u4E00' && c <= '\u9FA5';
    }

    /**
     * 每个字符一个元素，以separator连接；汉字为大写无声调拼音（词典中的词组优先，取最长匹配），其它字符原样
     */
    public static String toPinyin(String str, String separator) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            String[] syllables = null;
            int matched = 1;
            for (int len = Math.min(maxPhraseLength, str.length() - i); len > 1; len--) {
                syllables = phrases.get(str.substring(i, i + len));
                if (syllables != null) {
                    matched = len;
                    break;
                }
            }
            if (syllables == null) {
                syllables = new String[]{toPinyin(str.charAt(i))};
            }
            for (String syllable : syllables) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(syllable);
            }
            i += matched;
        }
        return builder.toString();
    }

    private static String toPinyin(char c) {
        if (isChinese(c)) {
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (readings != null && readings.length > 0) {
                    return readings[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 固定的输出格式组合有效，不会发生
            }
        }
        return String.valueOf(c);
    }

    public static final class Config {

        private final Map<String, String[]> phrases = new HashMap<String, String[]>();

        public Config with(PinyinMapDict dict) {
            phrases.putAll(dict.mapping());
            return this;
        }
    }
}
