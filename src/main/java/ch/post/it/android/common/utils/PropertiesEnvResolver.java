package ch.post.it.android.common.utils;

/**
 * This is the base properties envResolver.
 */
public interface PropertiesEnvResolver {

    /**
     * Service that will evaluate a given property
     *
     * @param key The property to resolve..
     * @return resolved value of the property.
     */
    String getEnvProperties(String key);

}
