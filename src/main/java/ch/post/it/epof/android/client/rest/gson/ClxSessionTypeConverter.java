/*
 * Serializes ClxSessionType as its integer key and deserializes by looking that key up through
 * fromKey, giving a numeric round trip.
 */
package ch.post.it.epof.android.client.rest.gson;

import ch.post.it.epof.android.client.rest.dto.clx.ClxSessionType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ClxSessionTypeConverter implements JsonSerializer<ClxSessionType>, JsonDeserializer<ClxSessionType> {

    @Override
    public JsonElement serialize(ClxSessionType sessionType, Type type, JsonSerializationContext jsc) {
        // Reading back the number written for a value v yields fromKey(v.getKey()), so the round
        // trip holds only where fromKey inverts getKey.
        return new JsonPrimitive(sessionType.getKey());
    }

    @Override
    public ClxSessionType deserialize(JsonElement json, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        return ClxSessionType.fromKey(json.getAsInt());
    }
}
