/*
 * Converts java.util.Date to and from a JSON string by handing both directions to
 * StringDateSerializer, and offers a separate helper that formats a date as epoch milliseconds
 * followed by a time-zone offset.
 */
package ch.post.it.epof.android.client.rest.gson;

import ch.post.it.epof.android.client.rest.helper.StringDateSerializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JsonDateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {
    // Epoch milliseconds followed by the default time zone's offset, e.g. "1500000000000+0200"
    public String timeWithZurichTimeZone(Date date) {
        // Pattern Z gives the default time zone's offset at that instant, so winter and summer
        // dates can get different offsets.
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        String pattern = sdf.format(date);
        return date.getTime() + pattern;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(StringDateSerializer.dateToString(src));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Any RuntimeException from getAsString or the parser becomes a JsonParseException
            // whose message includes the raw JSON element.
            return StringDateSerializer.stringToDate(json.getAsString());
        } catch (RuntimeException e) {
            throw new JsonParseException("JsonDateSerializer Parsing date " + json + ": " + e.getMessage());
        }
    }

}
