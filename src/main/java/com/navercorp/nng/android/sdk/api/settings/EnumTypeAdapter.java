/*
 * Converts enum values to and from JSON strings for Gson. The factory supplies an adapter for any
 * enum type, the constructor builds lookup maps once from each constant's SerializedName and
 * EnumDefault annotations, and read and write only consult those maps. A JSON null or an unmatched
 * string reads as the EnumDefault constant, or as null when no constant is marked.
 */
package com.navercorp.nng.android.sdk.api.settings;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import nng.sdk.core.api.gson.adapter.annotation.EnumDefault;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 직렬/역직렬화 하고자하는 필드명과 상수를 1:1 매칭 후 {@link com.google.gson.Gson}에 있는 필드명에 상수값을 채워 넣는다.
 *
 * <p>Ex. "field" -> JAVA_ENUM.FIELD</p>
 * */
public final class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {

    /**
     * Several names can map to one constant here (the primary name plus alternates), while
     * valueToName holds only the primary name for each constant.
     */
    public final Map<String, T> nameToValue = new HashMap<>();
    public final Map<T, String> valueToName = new HashMap<>();
    public T defaultValue = null;

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Class rawType = typeToken.getRawType();
            // Returning null tells Gson this factory does not handle the type, so non-enum types
            // and the bare Enum class fall through to other factories.
            if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
                return null;
            } else {
                // A constant with its own body has an anonymous subclass as its runtime class; its
                // superclass is the declared enum, whose constants the adapter needs.
                if (!rawType.isEnum()) {
                    rawType = rawType.getSuperclass();
                }

                return new EnumTypeAdapter(rawType);
            }
        }
    };

    public EnumTypeAdapter(Class<T> classOfT) {
        try {
            for (T constant : classOfT.getEnumConstants()) {
                String name = constant.name();
                SerializedName annotation = classOfT.getField(name).getAnnotation(SerializedName.class);
                EnumDefault enumDefault = classOfT.getField(name).getAnnotation(EnumDefault.class);
                // Without SerializedName the constant's own name is used; e.g.
                // @SerializedName(value = "foo", alternate = {"f"}) on FOO lets "foo" and "f" read
                // as FOO, and FOO writes "foo".
                String value = name;
                if (annotation != null) {
                    value = annotation.value();
                    for (String alternate : annotation.alternate()) {
                        nameToValue.put(alternate, constant);
                    }
                }
                // If several constants carry EnumDefault, the last one declared wins.
                if (enumDefault != null) {
                    defaultValue = constant;
                }

                nameToValue.put(value, constant);
                valueToName.put(constant, value);
            }
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        out.value(value == null ? null : valueToName.get(value));
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
        } else {
            // JsonReader.nextString also accepts a number token and returns its text, so numeric
            // JSON values are looked up as strings.
            String value = reader.nextString();
            if (nameToValue.containsKey(value)) {
                return nameToValue.get(value);
            }
        }
        return defaultValue;
    }

}
