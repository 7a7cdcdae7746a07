/*
 * Parses server JSON with one shared Gson that reads and writes dates as yyyy-MM-dd HH:mm:ss. It
 * can return a single object, a list built element by element from a JSON array, or one int field
 * read from a JSON object.
 */
package com.renmevex.sipc.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 解析服务器返回的 JSON（键名即字段名）
 */
public class GsonUtils {

    /**
     * Package-visible so that JSONUtils serializes with the same date format it parses with.
     */
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static <T> T string2Object(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> string2Objects(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }

    public static int getInt(String json, String key, int defaultValue) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        // A missing key or a JSON null yields defaultValue, so {"code":null} with default 0 gives
        // 0. The text must be a JSON object, or getAsJsonObject throws.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : defaultValue;
    }
}
