/*
 * Converts contacts between the domain Contact and this wire form. create reads each field from a
 * Contact, and toContact writes them back into a fresh one. Both turn null input into null output.
 * The enums travel as integer keys via getKey and fromKey. compareTo sorts contacts by name-like
 * fields through the null-tolerant compare helper.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.ContactType;
import ch.post.it.epof.android.client.domain.model.ResolvedContactType;

import java.io.Serializable;

/**
 * A sender, receiver or recipient on the wire. type and resolvedContactType carry the enum keys
 * of ContactType and ResolvedContactType. The natural order is by last name, first name, company
 * name and zip, ignoring case, with missing values first.
 */
public class ContactDto implements Serializable, Comparable<ContactDto> {

    private String kdpId;
    /**
     * ContactType key, or null when the domain contact has no type.
     */
    private Integer type;
    private Integer resolvedContactType;
    private String title;
    private String firstName;
    private String lastName;
    private String companyName;
    private String email;
    private String emailDisplayName;
    private String street;
    private String streetNumber;
    private String poBox;
    private String zip;
    private String city;

    /**
     * Builds the wire form of a domain contact; a null contact gives null.
     */
    public static ContactDto create(Contact contact) {
        if (contact == null) {
            return null;
        }
        ContactDto dto = new ContactDto();
        dto.kdpId = contact.getKdpId();
        // A missing type stays null rather than calling getKey on it.
        dto.type = contact.getType() != null ? contact.getType().getKey() : null;
        dto.resolvedContactType = contact.getResolvedContactType() != null ? contact.getResolvedContactType().getKey() : null;
        dto.title = contact.getTitle();
        dto.firstName = contact.getFirstName();
        dto.lastName = contact.getLastName();
        dto.companyName = contact.getCompanyName();
        dto.email = contact.getEmail();
        dto.emailDisplayName = contact.getEmailDisplayName();
        dto.street = contact.getStreet();
        dto.streetNumber = contact.getStreetNumber();
        dto.poBox = contact.getPoBox();
        dto.zip = contact.getZip();
        dto.city = contact.getCity();
        return dto;
    }

    /**
     * Builds a new, unsaved domain contact; a null dto gives null. A missing resolved type becomes
     * Unknown.
     */
    public static Contact toContact(ContactDto dto) {
        if (dto == null) {
            return null;
        }
        Contact contact = new Contact();
        contact.setKdpId(dto.kdpId);
        // dto.type is passed to fromKey as is, null included, while the resolved type below is
        // guarded first.
        contact.setType(ContactType.fromKey(dto.type));
        contact.setResolvedContactType(dto.resolvedContactType != null
                ? ResolvedContactType.fromKey(dto.resolvedContactType) : ResolvedContactType.Unknown);
        contact.setTitle(dto.title);
        contact.setFirstName(dto.firstName);
        contact.setLastName(dto.lastName);
        contact.setCompanyName(dto.companyName);
        contact.setEmail(dto.email);
        contact.setEmailDisplayName(dto.emailDisplayName);
        contact.setStreet(dto.street);
        contact.setStreetNumber(dto.streetNumber);
        contact.setPoBox(dto.poBox);
        contact.setZip(dto.zip);
        contact.setCity(dto.city);
        return contact;
    }

    public String getKdpId() {
        return kdpId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getResolvedContactType() {
        return resolvedContactType;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailDisplayName() {
        return emailDisplayName;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getPoBox() {
        return poBox;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    /**
     * Each later key is consulted only while all earlier ones tie. For example, ("Muller", "Anna")
     * against ("muller", "Beat") ties on last name, ignoring case, and then "Anna" sorts before
     * "Beat", giving a negative result. Contacts equal in all four keys compare as 0 even when
     * email or street differ, so a sorted set keeps only one of them.
     */
    @Override
    public int compareTo(ContactDto another) {
        int result = compare(lastName, another.lastName);
        if (result == 0) {
            result = compare(firstName, another.firstName);
        }
        if (result == 0) {
            result = compare(companyName, another.companyName);
        }
        if (result == 0) {
            result = compare(zip, another.zip);
        }
        return result;
    }

    /**
     * A null sorts before any string and two nulls tie. So compare(null, "a") is -1, compare("a",
     * null) is 1, and compare("abc", "ABD") is negative via compareToIgnoreCase.
     */
    private static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareToIgnoreCase(b);
    }
}
