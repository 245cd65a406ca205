/*
 * Wraps Gson for converting objects to and from JSON, building a new Gson on every call. Date
 * values go through UtilDateSerializer when writing and UtilDateDeserializer when reading.
 */
package com.jalreto.zto.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;

public class JsonParser {


    public static String object2Json(Object obj) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
                new UtilDateSerializer()).setDateFormat(DateFormat.LONG)
                .create();
        return gson.toJson(obj);
    }

    public static String object2JsonInExpose(Object obj) {
        GsonBuilder builder = new GsonBuilder();
        // Only fields carrying @Expose are written, and this builder registers no Date adapter.
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();

        return gson.toJson(obj);
    }


    /**
     * The result is typed from type, so type must describe T, for example a TypeToken's type when
     * T is a generic list.
     */
    public static <T> T json2Object(String json, Type type) {

        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
                new UtilDateDeserializer()).setDateFormat(DateFormat.LONG)
                .create();
        return gson.fromJson(json, type);
    }

}
