/*
 * Pairs an untyped message parameter value with a type tag saying how to read it. The class
 * exposes only getters.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;

public class SwissPostBoxMessageParameter implements Serializable {
    Object value;
    SwissPostBoxMessageParameterType messageParameterType;

    public Object getValue() {
        return value;
    }

    public SwissPostBoxMessageParameterType getMessageParameterType() {
        return messageParameterType;
    }
}
