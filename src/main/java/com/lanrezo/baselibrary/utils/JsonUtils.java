/*
 * Parses server responses shaped as an object with "code", "message" and "data", and converts
 * between JSON and objects through one shared Gson. checkResponse must pass before parseObject or
 * parseList take out "data", which fromJson or fromJsonList then decode. The Gson instance
 * registers StringTypeAdapterFactory, so every String read as JSON null becomes "".
 */
package com.lanrezo.baselibrary.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lanrezo.baselibrary.utils.ex.WebReqException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static Gson gson;

    static {
        if (gson == null) {
            // Created once in the static initializer, so gson is set before any method runs.
            gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory()).create();
        }

    }

    public static <T> T parseObject(String json, Class<T> cls) throws WebReqException, JSONException {
        checkResponse(json);
        JSONObject jsonObject = new JSONObject(json);
        // getString returns the "data" value as text, so an object under "data" is parsed again by
        // Gson from that text.
        return JsonUtils.fromJson(jsonObject.getString("data"), cls);
    }

    public static String toJson(Object src) {
        if (gson != null) {
            return gson.toJson(src);
        }
        return null;
    }

    public static void checkResponse(String json) throws WebReqException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // A numeric 200 is coerced to "200" and also passes. A missing "code", or a missing
        // "message" on failure, throws JSONException.
        String code = jsonObject.getString("code");
        if (!"200".equals(code)) {
            String msg = jsonObject.getString("message");
            throw new WebReqException(code, msg);
        }
    }

    public static <T> List<T> parseList(String json, Class<T> cls) throws WebReqException, JSONException {
        checkResponse(json);
        JSONObject jsonObject = new JSONObject(json);
        String data = jsonObject.getString("data");
        return JsonUtils.fromJsonList(data, cls);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (gson != null) {
            return gson.fromJson(json, cls);
        }
        return null;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (gson != null) {
            // Throws if data is not a JSON array. Each element is decoded on its own with the same
            // cls.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                list.add(gson.fromJson(elem, cls));
            }
        }
        return list;
    }


    public static class StringTypeAdapterFactory<T> implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            // Returning null for any type other than String makes Gson use its default adapter for
            // that type.
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringTypeAdapter();
        }
    }

    /**
     * 将 null 字符串读为空字符串
     */
    public static class StringTypeAdapter extends TypeAdapter<String> {

        @Override
        public String read(JsonReader reader) throws IOException {
            // nextString also accepts numeric tokens and returns their text.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Writing keeps null as JSON null, so a null that is written out reads back as "".
            if (value == null) {
                writer.nullValue();
            } else {
                writer.value(value);
            }
        }
    }
}
