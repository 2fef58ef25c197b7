/*
 * Supplies the pinyin library with a fixed word dictionary in which every entry is a two-character
 * word starting with 重, read CHONG, followed by the syllable of its second character. PinyinUtils
 * registers it once, in its static initializer.
 */
package com.evvedor.zwfw.utils;

import com.github.promeg.pinyinhelper.PinyinMapDict;

import java.util.HashMap;
import java.util.Map;

final class CustomPinyinDict
        extends PinyinMapDict
//===============================================================================================================================================
//
{
    @Override
    public Map<String, String[]> mapping()
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // A new map is built on each call. Every value holds one uppercase syllable per character
        // of its key, which keeps toPinyin's one-element-per-character split intact.
        HashMap<String, String[]> map = new HashMap<String, String[]>();

        map.put("重庆", new String[]{"CHONG", "QING"});
        map.put("重名", new String[]{"CHONG", "MING"});
        map.put("重复", new String[]{"CHONG", "FU"});
        map.put("重申", new String[]{"CHONG", "SHEN"});
        map.put("重阳", new String[]{"CHONG", "YANG"});
        map.put("重逢", new String[]{"CHONG", "FENG"});
        map.put("重播", new String[]{"CHONG", "BO"});
        map.put("重叠", new String[]{"CHONG", "DIE"});
        map.put("重返", new String[]{"CHONG", "FAN"});
        map.put("重合", new String[]{"CHONG", "HE"});
        map.put("重建", new String[]{"CHONG", "JIAN"});
        map.put("重聚", new String[]{"CHONG", "JU"});
        map.put("重孙", new String[]{"CHONG", "SUN"});
        map.put("重提", new String[]{"CHONG", "TI"});
        map.put("重温", new String[]{"CHONG", "WEN"});

        return map;
    }
}
