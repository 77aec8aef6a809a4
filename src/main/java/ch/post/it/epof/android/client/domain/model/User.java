/*
 * Stores the user's profile as one ORMLite row: id, username, full name, two e-mail addresses,
 * phone, a double saldo and a postal address split into fields. ORMLite builds instances through
 * the no-argument constructor and fills the annotated fields. The three-argument constructor sets
 * only id, full name and saldo. The id is set by the code rather than generated by ORMLite.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.persistence.dao.UserDAO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The signed-in user. The id is the server profile id, so one user always maps to the same row;
 * Folder, Tag, WebServiceRequest and SwissPostBoxAccount rows reference it.
 */
@DatabaseTable(daoClass = UserDAO.class, tableName = "User")
public class User extends PersistentObject implements Serializable {

    /**
     * With id = true and no generatedId, ORMLite takes the key from this field, so it must be set
     * before the row is created.
     */
    @DatabaseField(id = true, columnName = ID)
    private String id;

    @DatabaseField
    private String username;

    @DatabaseField
    private String fullname;

    @DatabaseField
    private String email;

    @DatabaseField
    private String dataExportEMail;

    @DatabaseField
    private String phone;

    /**
     * A double column; an object from the no-argument constructor holds 0.0 until it is set or
     * loaded.
     */
    @DatabaseField
    private double saldo;

    @DatabaseField
    private String street;

    @DatabaseField
    private String streetNumber;

    @DatabaseField
    private String additionalInfo;

    @DatabaseField
    private String zip;

    @DatabaseField
    private String city;

    @DatabaseField
    private String poBox;

    public User() {
        // Empty constructor needed by ORMLite
    }

    /**
     * username, email, phone and all address fields stay null until set.
     */
    public User(String id, String fullname, double saldo) {
        this.id = id;
        this.fullname = fullname;
        this.saldo = saldo;
    }

    public String getId() {
        return id;
    }

    /**
     * Changing the id of a loaded object makes a later update or refresh address the row with the
     * new id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDataExportEMail() {
        return dataExportEMail;
    }

    public void setDataExportEMail(String dataExportEMail) {
        this.dataExportEMail = dataExportEMail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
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

    public String getPoBox() {
        return poBox;
    }

    public void setPoBox(String poBox) {
        this.poBox = poBox;
    }

    @Override
    public String toString() {
        // Only id, username, fullname and saldo are printed; e-mail, phone and address fields are
        // left out.
        return "User{"
                + "id='" + id + '\''
                + ", username='" + username + '\''
                + ", fullname='" + fullname + '\''
                + ", saldo=" + saldo
                + "}";
    }
}
