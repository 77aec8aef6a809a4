/*
 * Subclass of Spring's Gson JSON message converter whose three constructors only pass their
 * arguments to the matching parent constructors, adding no behaviour of their own.
 */
package ch.post.it.epof.android.client.process.adapters.rest.converter;

import com.google.gson.Gson;

import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class GsonEpofHttpMessageConverter extends GsonHttpMessageConverter {

    public GsonEpofHttpMessageConverter() {
        super();
    }

    public GsonEpofHttpMessageConverter(boolean prettyPrint) {
        super(prettyPrint);
    }

    public GsonEpofHttpMessageConverter(Gson gson) {
        super(gson);
    }
}
