/*
 * Maps ClxAuthMode to and from JSON as the integer key from getKey rather than a name, and turns
 * that number back into a value through fromKey.
 */
package ch.post.it.epof.android.client.rest.gson;

import ch.post.it.epof.android.client.rest.dto.clx.ClxAuthMode;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ClxAuthModeConverter implements JsonSerializer<ClxAuthMode>, JsonDeserializer<ClxAuthMode> {


    @Override
    public JsonElement serialize(ClxAuthMode mode, Type type, JsonSerializationContext jsc) {
        return new JsonPrimitive(mode.getKey());
    }

    @Override
    public ClxAuthMode deserialize(JsonElement json, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // getAsInt accepts 3 or the string "3" but throws on non-numeric text before fromKey is
        // reached.
        return ClxAuthMode.fromKey(json.getAsInt());
    }
}
