/*
 * Subclass of Spring's string message converter that adds no behaviour; each constructor defers to
 * the parent.
 */
package ch.post.it.epof.android.client.process.adapters.rest.converter;

import java.nio.charset.Charset;
import java.util.List;

import org.springframework.http.converter.StringHttpMessageConverter;

public class StringEpofHttpMessageConverter extends StringHttpMessageConverter {

    /**
     * The empty body still runs the parent's no-argument constructor implicitly, so the parent's
     * default charset settings apply.
     */
    public StringEpofHttpMessageConverter() {

    }

    public StringEpofHttpMessageConverter(Charset defaultCharset) {
        super(defaultCharset);
    }

    public StringEpofHttpMessageConverter(Charset defaultCharset, List<Charset> availableCharsets) {
        super(defaultCharset, availableCharsets);
    }
}
