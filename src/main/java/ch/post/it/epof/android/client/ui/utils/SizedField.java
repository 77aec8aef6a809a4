package ch.post.it.epof.android.client.ui.utils;

/**
 * Pairs a field's string value with the maximum length that applies to it.
 */
public interface SizedField {

    /**
     * Define what is the maximum length for a field.
     * @return the maximum length
     */
    int getMaxLenght();

    /**
     * The field value as a string
     * @return field value
     */
    String getField();
}
