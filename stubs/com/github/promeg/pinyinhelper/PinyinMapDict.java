/*
 * Stand-in for the PinyinMapDict class of TinyPinyin (com.github.promeg:tinypinyin), which no
 * registry here serves: not the real library. Only the member the app calls.
 */
package com.github.promeg.pinyinhelper;

import java.util.Map;

/**
 * 词组读音词典：每个词对应每字一个音节
 */
public abstract class PinyinMapDict {

    public abstract Map<String, String[]> mapping();
}
