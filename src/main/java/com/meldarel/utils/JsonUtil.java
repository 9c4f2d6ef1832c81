/*
 * Thin wrappers around one shared Gson instance that turn JSON into objects of a given class or
 * generic Type, and objects back into JSON. Each returns null instead of throwing when Gson fails.
 */
package com.meldarel.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {

    private static Gson gson = new Gson();

    /**
     * 将json解析成实体对象
     */
    public static <T> T parseJson(String response, Class<T> clazz) {
        T t;
        try {
            t = gson.fromJson(response, clazz);
        } catch (Exception e) {
            t = null;
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 将json解析成实体对象
     */
    public static <T> T parseJson(String response, Type type) {
        // The Type overload serves generic targets, such as a List type built with TypeToken,
        // which a plain Class cannot express.
        T t;
        try {
            t = gson.fromJson(response, type);
        } catch (Exception e) {
            t = null;
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 将实体对象转化成json
     */
    public static String toJson(Object object) {
        String json;
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            json = null;
            e.printStackTrace();
        }
        return json;
    }
}
