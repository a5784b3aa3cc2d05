/*
 * Reads JSON text from app assets and turns a JSON array into a typed list with Gson; neither
 * method throws on bad input, getJson gives "" and jsonToList gives null.
 */
package com.raldator.peacevoicechange.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    /**
     * Reads an asset file as UTF-8; "" when it cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // The asset is copied in 4096-byte chunks until read returns -1, so files of any
            // length are read whole, and try-with-resources closes the stream on failure too.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoding happens once all bytes are in, so a multi-byte UTF-8 character split across
            // two chunks stays intact.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Log.e("JsonUtils", "getJson: " + fileName, e);
            return "";
        }
    }

    /**
     * A JSON array as a list of cls; null when the text is not such an array.
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        try {
            Gson gson = new Gson();
            List<T> list = new ArrayList<>();
            // A non-array top level, malformed text or an element that does not fit cls throws
            // here, and the half-built list is dropped for null.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(element, cls));
            }
            return list;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
