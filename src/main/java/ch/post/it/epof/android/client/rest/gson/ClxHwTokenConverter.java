/*
 * Writes ClxHwToken as the integer returned by getKey and reads it back by passing that integer to
 * fromKey, so the JSON carries a numeric code.
 */
package ch.post.it.epof.android.client.rest.gson;

import ch.post.it.epof.android.client.rest.dto.clx.ClxHwToken;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ClxHwTokenConverter implements JsonSerializer<ClxHwToken>, JsonDeserializer<ClxHwToken> {


    @Override
    public JsonElement serialize(ClxHwToken token, Type type, JsonSerializationContext jsc) {
        return new JsonPrimitive(token.getKey());
    }

    @Override
    public ClxHwToken deserialize(JsonElement json, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // A string holding digits, such as "2", is parsed to 2 by getAsInt; any other text makes
        // it throw before fromKey runs.
        return ClxHwToken.fromKey(json.getAsInt());
    }

}
