/*
 * Reads and writes JSON through one shared Gson. Both readers turn empty or malformed text into
 * null instead of throwing, so callers only need to check for null.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** The object read from json; null for empty or unreadable text. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A JSON array read as a list of cls; null for empty or unreadable text. */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The parameterized type makes Gson build cls objects for the elements rather than
            // generic maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        // A null object gives the text "null", which fromJson reads back as null.
        return GSON.toJson(o);
    }
}
