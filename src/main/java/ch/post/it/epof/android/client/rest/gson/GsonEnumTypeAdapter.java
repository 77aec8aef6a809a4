/*
 * Supplies Gson adapters for enum types in one of two integer encodings. If an enum has a public
 * fromKey(Integer) returning that enum and a public getKey() returning int, both found by
 * reflection, values travel as that key; otherwise they travel as the constant's ordinal. Non-enum
 * types are declined so Gson moves on to other factories, and JSON null maps to null in both
 * encodings.
 */
package ch.post.it.epof.android.client.rest.gson;

import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GsonEnumTypeAdapter implements TypeAdapterFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(GsonEnumTypeAdapter.class);

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        if (!rawType.isEnum()) {
            return null;
        }
        try {
            // getMethod finds only public methods with this exact signature, so a fromKey taking a
            // primitive int is not matched and the enum falls back to ordinals; a wrong return
            // type falls back the same way.
            final Method fromKey = rawType.getMethod("fromKey", Integer.class);
            final Method getKey = rawType.getMethod("getKey");
            if (rawType.equals(fromKey.getReturnType()) && int.class.equals(getKey.getReturnType())) {
                return new TypeAdapter<T>() {
                    @Override
                    public void write(JsonWriter jsonWriter, T t) throws IOException {
                        try {
                            if (t == null) {
                                jsonWriter.nullValue();
                            } else {
                                jsonWriter.value((int) getKey.invoke(t));
                            }
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            throw new IOException(e);
                        }
                    }

                    @Override
                    public T read(JsonReader jsonReader) throws IOException {
                        // Reflection errors, including any exception thrown inside fromKey, are
                        // rethrown as IOException.
                        try {
                            if (jsonReader.peek() == JsonToken.NULL) {
                                jsonReader.nextNull();
                                return null;
                            }
                            // A NumberFormatException here can only come from nextInt, for input
                            // such as "abc" or 2.5, because exceptions raised inside fromKey
                            // arrive wrapped in InvocationTargetException. skipValue consumes the
                            // rejected token so reading goes on with the next value and the field
                            // stays null.
                            try {
                                // This method may throw NumberFormatException in some cases
                                return (T) fromKey.invoke(null, jsonReader.nextInt());
                            } catch (NumberFormatException e) {
                                // Do not crash, just ignore the Exception and return null
                                jsonReader.skipValue();
                                return null;
                            }
                        } catch (IllegalAccessException e) {
                            throw new IOException(e);
                        } catch (InvocationTargetException e) {
                            throw new IOException(e);
                        }
                    }
                };
            }
        } catch (NoSuchMethodException e) {
            EpofLog.d(LOGGER, "Mapping failed: rawType = " + rawType, e);
        }
        // For enum {A, B, C}, B is written as 1 and 1 is read back as B, so reordering or
        // inserting constants changes the values on the wire. A number outside 0 to size-1 throws
        // ArrayIndexOutOfBoundsException, and a non-integer makes nextInt throw without the
        // skip-and-null handling of the keyed path.
        return new TypeAdapter<T>() {
            @Override
            public void write(final JsonWriter out, final T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(toOrdinal(value));
                }
            }

            @Override
            public T read(final JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                } else {
                    return (T) rawType.getEnumConstants()[in.nextInt()];
                }
            }
        };
    }

    /**
     * Only reached for enum types, so the cast to Enum holds.
     */
    private int toOrdinal(final Object value) {
        return ((Enum) value).ordinal();
    }
}
