/*
 * Adds a string to a string set stored under a key in a named private preferences file.
 */
package com.renmevex.sipc.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 以 SharedPreferences 保存的字符串列表（搜索记录）
 */
public class SharedPreference {

    /** 把 value 加入文件 prefsName 中 key 对应的列表 */
    public static void addList(Context context, String prefsName, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The set is copied because the one returned by getStringSet must not be modified. Adding
        // a value that is already present changes nothing.
        Set<String> values = new LinkedHashSet<>(prefs.getStringSet(key, new LinkedHashSet<String>()));
        values.add(value);
        prefs.edit().putStringSet(key, values).apply();
    }
}
