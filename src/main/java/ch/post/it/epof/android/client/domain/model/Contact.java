package ch.post.it.epof.android.client.domain.model;

import android.text.TextUtils;

import ch.post.it.epof.android.client.persistence.dao.ContactDAO;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.UUID;

/**
 * A sender or receiver of a document, or the logged user's own address (type LoggedUserInfo).
 * Nothing assigns ids to contacts: ORMLite gives a new one a random UUID when it is created,
 * also when a document is saved with an unsaved sender or receiver (foreignAutoCreate).
 */
@DatabaseTable(daoClass = ContactDAO.class, tableName = "Contact")
public class Contact extends PersistentObject implements Serializable {

    @DatabaseField(generatedId = true, columnName = ID)
    private UUID id;

    @DatabaseField
    private String kdpId;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    private ContactType type;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    private ResolvedContactType resolvedContactType;

    @DatabaseField
    private String title;

    @DatabaseField
    private String firstName;

    @DatabaseField
    private String lastName;

    @DatabaseField
    private String companyName;

    @DatabaseField
    private String email;

    @DatabaseField
    private String emailDisplayName;

    @DatabaseField
    private String street;

    @DatabaseField
    private String streetNumber;

    @DatabaseField
    private String additionalInfo;

    @DatabaseField
    private String additionalInfo2;

    @DatabaseField
    private String poBox;

    @DatabaseField
    private String zip;

    @DatabaseField
    private String city;

    public Contact() {
        // Empty constructor needed by ORMLite
    }

    public UUID getId() {
        return id;
    }

    public String getKdpId() {
        return kdpId;
    }

    public void setKdpId(String kdpId) {
        this.kdpId = kdpId;
    }

    public ContactType getType() {
        return type;
    }

    public void setType(ContactType type) {
        this.type = type;
    }

    public ResolvedContactType getResolvedContactType() {
        return resolvedContactType;
    }

    public void setResolvedContactType(ResolvedContactType resolvedContactType) {
        this.resolvedContactType = resolvedContactType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailDisplayName() {
        return emailDisplayName;
    }

    public void setEmailDisplayName(String emailDisplayName) {
        this.emailDisplayName = emailDisplayName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getAdditionalInfo2() {
        return additionalInfo2;
    }

    public void setAdditionalInfo2(String additionalInfo2) {
        this.additionalInfo2 = additionalInfo2;
    }

    public String getPoBox() {
        return poBox;
    }

    public void setPoBox(String poBox) {
        this.poBox = poBox;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean hasEmail() {
        return !TextUtils.isEmpty(email);
    }

    /**
     * First and last name joined by a space; empty parts are left out, so the result may be "".
     */
    public String getFullName() {
        return joinNotEmpty(" ", firstName, lastName);
    }

    /**
     * The name shown for the contact: the email display name when set (the user may edit it),
     * else the company, else the full name, else the email address; "" when all are empty.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(emailDisplayName)) {
            return emailDisplayName;
        }
        if (!TextUtils.isEmpty(companyName)) {
            return companyName;
        }
        String fullName = getFullName();
        if (!fullName.isEmpty()) {
            return fullName;
        }
        return email == null ? "" : email;
    }

    /**
     * The postal address block, one line each for company, title and name, additional infos,
     * street and number, PO box, and zip and city; empty lines are skipped.
     */
    public String getFormattedContact() {
        return StringUtils.composeMultilineStringUsingNotEmptyValues(
                companyName,
                joinNotEmpty(" ", title, getFullName()),
                additionalInfo,
                additionalInfo2,
                joinNotEmpty(" ", street, streetNumber),
                poBox,
                joinNotEmpty(" ", zip, city));
    }

    private static String joinNotEmpty(String delimiter, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(delimiter);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "Contact{"
                + "id='" + id + '\''
                + ", type=" + type
                + ", displayName='" + getDisplayName() + '\''
                + "}";
    }
}
