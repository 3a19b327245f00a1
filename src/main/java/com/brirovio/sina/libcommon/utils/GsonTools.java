/*
 * Turns JSON text into Java objects with one shared Gson that is created on first use. parseData
 * maps a single value, and parseDatas maps each element of a top-level array into a new list.
 */
package com.brirovio.sina.libcommon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonTools {

    private static Gson sGson;

    /**
     * * 将json格式转成JavaBean对象 用到了泛型<T>, 使毗改造有更通用的方法
     */
    public static <T> T parseData(String jsonString, Class<T> cls) {
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson.fromJson(jsonString, cls);
    }

    public static <T> List<T> parseDatas(String jsonData, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        if (sGson == null) {
            sGson = new Gson();
        }
        JsonParser parser = new JsonParser();
        // The input must be a JSON array, or getAsJsonArray throws. An empty array gives an empty
        // list.
        JsonArray arry = parser.parse(jsonData).getAsJsonArray();// 获取JsonArray对象
        for (JsonElement jsonElement : arry) {
            list.add(sGson.fromJson(jsonElement, clazz));
        }
        return list;

    }

}
