/*
 * Parses a response body into T with Gson. If the first parse throws, it swaps empty objects and
 * empty arrays and parses once more. The body is read into a string first so that the same text
 * can be parsed twice, and the body is closed afterwards either way.
 */
package com.dev.basemvvm.app.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final Charset UTF_8 = Charset.forName( "UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() decodes with the body's own charset; re-encoding below with the same charset
        // hands the reader the same text.
        String content = value.string();
        Charset charset = UTF_8;
        MediaType contentType = value.contentType();
        if (contentType != null) {
            // charset(UTF_8) falls back to UTF-8 when the content type names no charset.
            charset = contentType.charset(UTF_8);
        }

        InputStream inputStream = new ByteArrayInputStream(content.getBytes(charset));
        Reader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } catch (Exception exception) {
            // 空对象与空数组互换后再解析一次
            if (content.contains("{}")) {
                // Only the first matching swap runs, and it replaces every occurrence. For
                // example, {"a":{},"b":[]} becomes {"a":[],"b":[]}, and its [] is left as it was.
                content = content.replace("{}", "[]");
            } else if (content.contains("[]")) {
                content = content.replace("[]", "{}");
            }
            inputStream = new ByteArrayInputStream(content.getBytes(charset));
            reader = new InputStreamReader(inputStream, charset);
            jsonReader = gson.newJsonReader(reader);

            // If the retry also throws, that exception goes to the caller; the finally block still
            // closes the body.
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }

}
