/*
 * Holds the contact list of an answer; getContacts returns that same list.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

public class ContactsDto {

    private List<ContactDto> contacts;

    public List<ContactDto> getContacts() {
        return contacts;
    }
}
