/*
 * Gson factory that handles only BaseModel types. It reads the whole response into a tree and
 * test-parses datas with the adapter for BaseModel's type argument, dropping datas when that
 * fails. Gson's normal adapter then builds the model from the possibly trimmed tree, so a
 * mismatched datas leaves getDatas null while code and msg still parse.
 */
package com.td.datasdk.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.td.datasdk.model.BaseModel;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * BaseModel的解析：失败时接口常把datas返回成""或[]，与期望的类型不符时datas置空，不让整个请求失败
 */
public class ModelTypeAdapter implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() != BaseModel.class) {
            // Returning null lets Gson use another factory for every other type.
            return null;
        }
        // getDelegateAdapter skips this factory, so the delegate does not call back into it.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        Type datasType = type.getType() instanceof ParameterizedType
                ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0] : Object.class;
        final TypeAdapter<?> datasAdapter = gson.getAdapter(TypeToken.get(datasType));
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement tree = JsonParser.parseReader(in);
                if (tree.isJsonObject() && tree.getAsJsonObject().has("datas")) {
                    JsonObject object = tree.getAsJsonObject();
                    try {
                        // The parsed value is discarded; only success matters. For example,
                        // "datas": "" against an ArrayList throws and is removed.
                        datasAdapter.fromJsonTree(object.get("datas"));
                    } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
                        object.remove("datas");
                    }
                }
                return delegate.fromJsonTree(tree);
            }
        };
    }
}
