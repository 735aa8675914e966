/*
 * Turns JSON text into a typed list, with one Gson conversion for each array element. The text
 * comes either as a string or as a raw resource read whole as UTF-8. parseRawFileArray only reads
 * the bytes and hands them to parseStringArray, so both return null on the same failures.
 */
package com.renravel.qlib.json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a JSON array into a list of the given class with Gson, by field name; null where the text
 * is no JSON array.
 */
public class JsonTParser {

    public static <T> List<T> parseStringArray(String json, Class toParse) {
        try {
            JsonElement element = JsonParser.parseString(json);
            // A top-level object or primitive gives null, not an empty list, so callers must check
            // for null before iterating.
            if (!element.isJsonArray()) {
                return null;
            }
            Gson gson = new Gson();
            List<T> list = new ArrayList<>();
            for (JsonElement e : element.getAsJsonArray()) {
                // The cast to T is unchecked. If toParse does not match T, the error shows up only
                // where the caller reads an element.
                list.add((T) gson.fromJson(e, toParse));
            }
            return list;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> parseRawFileArray(Context context, int rawId, Class toParse) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            // The whole resource is read into memory before parsing, and closing the stream is
            // left to try-with-resources.
            return parseStringArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), toParse);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
