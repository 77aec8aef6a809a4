/*
 * A key and value pair of system configuration.
 */
package ch.post.it.epof.android.client.rest.dto;

/**
 * One system parameter.
 */
public class SystemValueDto {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Quotes both parts, so empty and null values stay visible in logs.
     */
    @Override
    public String toString() {
        return "SystemValueDto{key='" + key + "', value='" + value + "'}";
    }
}
