package com.fenvolin.operate.net.base;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {

    /**
     * One shared instance; Gson is thread-safe, so any thread may call these.
     */
    private static final Gson GSON = new Gson();

    /**
     * @return null when the text is not JSON of that shape
     */
    public static <T> T json2bean(String json, Class<T> cls) {
        try {
            // Null or empty text yields null here without throwing; syntax and I/O errors both
            // extend JsonParseException.
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String bean2json(Object bean) {
        return GSON.toJson(bean);
    }
}
