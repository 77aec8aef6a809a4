/*
 * Converts ClxSessionGroup to a bare JSON number built from getKey and back through fromKey, so
 * the serialized form does not depend on constant names.
 */
package ch.post.it.epof.android.client.rest.gson;

import ch.post.it.epof.android.client.rest.dto.clx.ClxSessionGroup;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ClxSessionGroupConverter implements JsonSerializer<ClxSessionGroup>, JsonDeserializer<ClxSessionGroup> {

    @Override
    public JsonElement serialize(ClxSessionGroup group, Type type, JsonSerializationContext jsc) {
        // group is dereferenced without a null check, so this serializer expects a non-null value.
        return new JsonPrimitive(group.getKey());
    }

    @Override
    public ClxSessionGroup deserialize(JsonElement json, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // The element must be a number or a numeric string, or getAsInt throws.
        return ClxSessionGroup.fromKey(json.getAsInt());
    }
}
