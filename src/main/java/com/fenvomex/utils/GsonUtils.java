/*
 * Parses JSON into the given class with a new Gson each call; malformed JSON throws Gson's
 * JsonSyntaxException.
 */
package com.fenvomex.utils;

import com.google.gson.Gson;

public class GsonUtils {

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
