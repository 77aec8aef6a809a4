/*
 * Encodes ContractType as the integer key from getKey and decodes it by handing the parsed integer
 * to fromKey.
 */
package ch.post.it.epof.android.client.rest.gson;

import ch.post.it.epof.android.client.rest.dto.ContractType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ContractTypeConverter implements JsonSerializer<ContractType>, JsonDeserializer<ContractType> {
    @Override
    public JsonElement serialize(ContractType contractType, Type type, JsonSerializationContext jsc) {
        return new JsonPrimitive(contractType.getKey());
    }

    @Override
    public ContractType deserialize(JsonElement json, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // Non-numeric JSON fails in getAsInt before fromKey is reached; whatever fromKey returns
        // goes into the target field unchanged.
        return ContractType.fromKey(json.getAsInt());
    }
}
