/*
 * Delegates to GsonUtils, so parsing and dto2String share one Gson configuration, including its
 * date format.
 */
package com.renmevex.sipc.util;

import java.util.List;

/**
 * 对象与 JSON 文本互转
 */
public class JSONUtils {

    public static <T> T string2Obejct(String json, Class<T> clazz) {
        return GsonUtils.string2Object(json, clazz);
    }

    public static <T> List<T> string2Objects(String json, Class<T> clazz) {
        return GsonUtils.string2Objects(json, clazz);
    }

    public static String dto2String(Object dto) {
        return GsonUtils.GSON.toJson(dto);
    }
}
