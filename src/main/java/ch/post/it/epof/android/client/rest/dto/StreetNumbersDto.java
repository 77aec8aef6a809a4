/*
 * Wrapper holding the street numbers from the address lookup.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

public class StreetNumbersDto {

    private List<String> numbers;

    public List<String> getNumbers() {
        return numbers;
    }
}
