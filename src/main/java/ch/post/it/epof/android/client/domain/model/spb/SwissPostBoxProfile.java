/*
 * Maps one stored profile row to a Java object for the ORMLite persistence layer, with
 * SwissPostBoxProfileDAO registered as the DAO class for its table. Each annotated field becomes a
 * column whose name comes from the string constants at the end of the class, so the annotations
 * and any query built from those constants use the same name. A profile points to its owning
 * SwissPostBoxAccount through a foreign key column, and the database removes the profile row when
 * that account row is deleted. The object is also Serializable, so it can be passed whole wherever
 * Java serialization is used.
 */
package ch.post.it.epof.android.client.domain.model.spb;

import ch.post.it.epof.android.client.domain.model.PersistentObject;
import ch.post.it.epof.android.client.persistence.dao.spb.SwissPostBoxProfileDAO;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxEmailDeliveryType;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxGender;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileRole;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileStatus;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * The table name is fixed here, so renaming the class leaves the table unchanged; daoClass makes
 * ORMLite's DaoManager build the custom DAO type when a DAO for this class is requested.
 */
@DatabaseTable(tableName = "SwissPostBoxProfile", daoClass = SwissPostBoxProfileDAO.class)
public class SwissPostBoxProfile extends PersistentObject implements Serializable {
    /**
     * ID of the profile.
     */
    @DatabaseField(id = true, columnName = CN_SPB_PROFILE_ID)
    Integer profileId;

    /**
     * A separate column from the primary key; the class never derives one from the other, so
     * callers or the constructor must set each one.
     */
    @DatabaseField(columnName = CN_SPB_USER_PROFILE_ID)
    Integer userProfileId;

    @DatabaseField(columnName = CN_SPB_EMAIL)
    String email;

    @DatabaseField(columnName = CN_SPB_FIRST_NAME)
    String firstName;

    @DatabaseField(columnName = CN_SPB_LAST_NAME)
    String lastName;

    @DatabaseField(columnName = CN_SPB_DISPLAY_NAME)
    String displayName;

    /**
     * The wrapper Boolean flags from here down to notifyAllWeeklyStats can hold null as well as
     * true and false, and ORMLite stores null as SQL NULL, so code that unboxes a getter result
     * must handle null to avoid a NullPointerException.
     */
    @DatabaseField(columnName = CN_SPB_DEFAULT_SHIPMENT_RECEIVER)
    Boolean defaultShipmentReceiver;

    @DatabaseField(columnName = CN_SPB_AUTO_SCAN)
    Boolean autoScan;

    @DatabaseField(columnName = CN_SPB_NOTIFY_NEW_POST)
    Boolean notifyNewPost;

    @DatabaseField(columnName = CN_SPB_NOTIFY_UNREAD_POST)
    Boolean notifyUnreadPost;

    @DatabaseField(columnName = CN_SPB_NOTIFY_PHYSICAL_SEND)
    Boolean notifyPhysicalSend;

    @DatabaseField(columnName = CN_SPB_NOTIFY_SCAN_FINISHED)
    Boolean notifyScanFinished;

    @DatabaseField(columnName = CN_SPB_NOTIFY_WEEKLY_STATS)
    Boolean notifyWeeklyStats;

    @DatabaseField(columnName = CN_SPB_NOTIFY_ALL_WEEKLY_STATS)
    Boolean notifyAllWeeklyStats;

    @DatabaseField(columnName = CN_SPB_KLP_ID)
    Integer klpId;

    /**
     * By default ORMLite stores enum columns such as this one under the constant's name, so
     * renaming a SwissPostBoxEmailDeliveryType constant changes how existing rows map back to
     * values.
     */
    @DatabaseField(columnName = CN_SPB_ENVELOPE_EMAIL_DELIVERY_TYPE)
    SwissPostBoxEmailDeliveryType envelopeEmailDeliveryType;

    @DatabaseField(columnName = CN_SPB_CONTENTS_EMAIL_DELIVERY_TYPE)
    SwissPostBoxEmailDeliveryType contentsEmailDeliveryType;

    @DatabaseField(columnName = CN_SPB_GENDER)
    SwissPostBoxGender gender;

    @DatabaseField(columnName = CN_SPB_PROFILE_STATUS)
    SwissPostBoxProfileStatus profileStatus;

    @DatabaseField(columnName = CN_SPB_PROFILE_ROLE)
    SwissPostBoxProfileRole profileRole;

    /**
     * Held by reference: the setter and the constructor keep the caller's Date object, so mutating
     * that object later also changes this profile's deadline.
     */
    @DatabaseField(columnName = CN_SPB_ACTIVATION_DEADLINE)
    Date activationDeadline;

    /**
     * Unlike the other flags this is a primitive boolean, so it is never null and is false in a
     * newly built object; its column name isCurrentProfile differs from the field name.
     */
    @DatabaseField(columnName = CN_SPB_IS_CURRENT_PROFILE)
    boolean isCurrent;

    /**
     * As a foreign field, only the account's id is written to the profileAccountId column, and
     * because foreignAutoRefresh is not set, an account loaded along with a profile has just that
     * id filled in until it is refreshed through its own DAO. The columnDefinition replaces the
     * generated SQL type with a references clause and on delete cascade, so deletion is carried
     * out by the database, and only when it enforces foreign keys.
     */
    @DatabaseField(columnName = SwissPostBoxProfile.CN_SPB_PROF_ACCOUT_ID,
            foreign = true, columnDefinition = "string references SwissPostBoxAccount(accountId) on delete cascade")
    SwissPostBoxAccount account;

    /**
     * The accessors read and write fields directly, with no checks; ORMLite reads and writes the
     * fields by reflection instead of through these methods, because no column sets useGetSet.
     */
    public Integer getProfileId() {
        return profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public Integer getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(Integer userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Boolean getDefaultShipmentReceiver() {
        return defaultShipmentReceiver;
    }

    public void setDefaultShipmentReceiver(Boolean defaultShipmentReceiver) {
        this.defaultShipmentReceiver = defaultShipmentReceiver;
    }

    public Boolean getAutoScan() {
        return autoScan;
    }

    public void setAutoScan(Boolean autoScan) {
        this.autoScan = autoScan;
    }

    public Boolean getNotifyNewPost() {
        return notifyNewPost;
    }

    public void setNotifyNewPost(Boolean notifyNewPost) {
        this.notifyNewPost = notifyNewPost;
    }

    public Boolean getNotifyUnreadPost() {
        return notifyUnreadPost;
    }

    public void setNotifyUnreadPost(Boolean notifyUnreadPost) {
        this.notifyUnreadPost = notifyUnreadPost;
    }

    public Boolean getNotifyPhysicalSend() {
        return notifyPhysicalSend;
    }

    public void setNotifyPhysicalSend(Boolean notifyPhysicalSend) {
        this.notifyPhysicalSend = notifyPhysicalSend;
    }

    public Boolean getNotifyScanFinished() {
        return notifyScanFinished;
    }

    public void setNotifyScanFinished(Boolean notifyScanFinished) {
        this.notifyScanFinished = notifyScanFinished;
    }

    public Boolean getNotifyWeeklyStats() {
        return notifyWeeklyStats;
    }

    public void setNotifyWeeklyStats(Boolean notifyWeeklyStats) {
        this.notifyWeeklyStats = notifyWeeklyStats;
    }

    public Boolean getNotifyAllWeeklyStats() {
        return notifyAllWeeklyStats;
    }

    public void setNotifyAllWeeklyStats(Boolean notifyAllWeeklyStats) {
        this.notifyAllWeeklyStats = notifyAllWeeklyStats;
    }

    public Integer getKlpId() {
        return klpId;
    }

    public void setKlpId(Integer klpId) {
        this.klpId = klpId;
    }

    public SwissPostBoxEmailDeliveryType getEnvelopeEmailDeliveryType() {
        return envelopeEmailDeliveryType;
    }

    public void setEnvelopeEmailDeliveryType(SwissPostBoxEmailDeliveryType envelopeEmailDeliveryType) {
        this.envelopeEmailDeliveryType = envelopeEmailDeliveryType;
    }

    public SwissPostBoxEmailDeliveryType getContentsEmailDeliveryType() {
        return contentsEmailDeliveryType;
    }

    public void setContentsEmailDeliveryType(SwissPostBoxEmailDeliveryType contentsEmailDeliveryType) {
        this.contentsEmailDeliveryType = contentsEmailDeliveryType;
    }

    public SwissPostBoxGender getGender() {
        return gender;
    }

    public void setGender(SwissPostBoxGender gender) {
        this.gender = gender;
    }

    public SwissPostBoxProfileStatus getProfileStatus() {
        return profileStatus;
    }

    public void setProfileStatus(SwissPostBoxProfileStatus profileStatus) {
        this.profileStatus = profileStatus;
    }

    public SwissPostBoxProfileRole getProfileRole() {
        return profileRole;
    }

    public void setProfileRole(SwissPostBoxProfileRole profileRole) {
        this.profileRole = profileRole;
    }

    public Date getActivationDeadline() {
        return activationDeadline;
    }

    public void setActivationDeadline(Date activationDeadline) {
        this.activationDeadline = activationDeadline;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(boolean current) {
        isCurrent = current;
    }

    public SwissPostBoxAccount getAccount() {
        return account;
    }

    /**
     * Only the account's id is saved, in the foreign key column, on the next create or update; a
     * null account stores a null key.
     */
    public void setAccount(SwissPostBoxAccount account) {
        this.account = account;
    }

    /**
     * ORMLite creates an empty instance through this constructor and then fills its fields from a
     * row, so queries on this table depend on it.
     */
    public SwissPostBoxProfile() {
    }

    /**
     * Assigns each field straight from its argument, with no validation or copying, in field
     * declaration order. Arguments of the same type sit next to each other (eight Booleans in a
     * row, then two delivery types), so swapping two of them still compiles.
     */
    public SwissPostBoxProfile(Integer profileId, Integer userProfileId, String email, String firstName, String lastName, String displayName,
                               Boolean defaultShipmentReceiver, Boolean autoScan, Boolean notifyNewPost, Boolean notifyUnreadPost,
                               Boolean notifyPhysicalSend, Boolean notifyScanFinished, Boolean notifyWeeklyStats,
                               Boolean notifyAllWeeklyStats, Integer klpId, SwissPostBoxEmailDeliveryType envelopeEmailDeliveryType,
                               SwissPostBoxEmailDeliveryType contentsEmailDeliveryType, SwissPostBoxGender gender,
                               SwissPostBoxProfileStatus profileStatus, SwissPostBoxProfileRole profileRole, Date activationDeadline,
                               boolean isCurrent, SwissPostBoxAccount account) {
        this.profileId = profileId;
        this.userProfileId = userProfileId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayName = displayName;
        this.defaultShipmentReceiver = defaultShipmentReceiver;
        this.autoScan = autoScan;
        this.notifyNewPost = notifyNewPost;
        this.notifyUnreadPost = notifyUnreadPost;
        this.notifyPhysicalSend = notifyPhysicalSend;
        this.notifyScanFinished = notifyScanFinished;
        this.notifyWeeklyStats = notifyWeeklyStats;
        this.notifyAllWeeklyStats = notifyAllWeeklyStats;
        this.klpId = klpId;
        this.envelopeEmailDeliveryType = envelopeEmailDeliveryType;
        this.contentsEmailDeliveryType = contentsEmailDeliveryType;
        this.gender = gender;
        this.profileStatus = profileStatus;
        this.profileRole = profileRole;
        this.activationDeadline = activationDeadline;
        // The parameter isCurrent shadows the field, so only the this prefix makes the assignment
        // reach the field.
        this.isCurrent = isCurrent;
        this.account = account;
    }

    /**
     * Builds the text from every field and then appends the superclass's toString; null fields
     * print as "null", and an account loaded without a refresh is printed by its own toString with
     * only its id set.
     */
    @Override
    public String toString() {
        return "SwissPostBoxProfile{" +
                "profileId=" + profileId +
                ", userProfileId=" + userProfileId +
                ", email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", defaultShipmentReceiver=" + defaultShipmentReceiver +
                ", autoScan=" + autoScan +
                ", notifyNewPost=" + notifyNewPost +
                ", notifyUnreadPost=" + notifyUnreadPost +
                ", notifyPhysicalSend=" + notifyPhysicalSend +
                ", notifyScanFinished=" + notifyScanFinished +
                ", notifyWeeklyStats=" + notifyWeeklyStats +
                ", notifyAllWeeklyStats=" + notifyAllWeeklyStats +
                ", klpId=" + klpId +
                ", envelopeEmailDeliveryType=" + envelopeEmailDeliveryType +
                ", contentsEmailDeliveryType=" + contentsEmailDeliveryType +
                ", gender=" + gender +
                ", profileStatus=" + profileStatus +
                ", profileRole=" + profileRole +
                ", activationDeadline=" + activationDeadline +
                ", isCurrent=" + isCurrent +
                ", account=" + account +
                "} " + super.toString();
    }

    public static final String CN_SPB_PROF_ACCOUT_ID = "profileAccountId";
    /**
     * Also the primary key column, so ORMLite's queryForId, update and delete locate rows by this
     * value.
     */
    public static final String CN_SPB_PROFILE_ID = "profileId";
    public static final String CN_SPB_USER_PROFILE_ID = "userProfileId";

    public static final String CN_SPB_EMAIL = "email";
    public static final String CN_SPB_FIRST_NAME = "firstName";
    public static final String CN_SPB_LAST_NAME = "lastName";
    public static final String CN_SPB_DISPLAY_NAME = "displayName";
    public static final String CN_SPB_DEFAULT_SHIPMENT_RECEIVER = "defaultShipmentReceiver";
    public static final String CN_SPB_AUTO_SCAN = "autoScan";
    public static final String CN_SPB_NOTIFY_NEW_POST = "notifyNewPost";
    public static final String CN_SPB_NOTIFY_UNREAD_POST = "notifyUnreadPost";
    public static final String CN_SPB_NOTIFY_PHYSICAL_SEND = "notifyPhysicalSend";
    public static final String CN_SPB_NOTIFY_SCAN_FINISHED = "notifyScanFinished";
    public static final String CN_SPB_NOTIFY_WEEKLY_STATS = "notifyWeeklyStats";
    public static final String CN_SPB_NOTIFY_ALL_WEEKLY_STATS = "notifyAllWeeklyStats";
    public static final String CN_SPB_KLP_ID = "klpId";
    public static final String CN_SPB_ENVELOPE_EMAIL_DELIVERY_TYPE = "envelopeEmailDeliveryType";
    public static final String CN_SPB_CONTENTS_EMAIL_DELIVERY_TYPE = "contentsEmailDeliveryType";
    public static final String CN_SPB_GENDER = "gender";
    public static final String CN_SPB_PROFILE_STATUS = "profileStatus";
    public static final String CN_SPB_PROFILE_ROLE = "profileRole";
    public static final String CN_SPB_ACTIVATION_DEADLINE = "activationDeadline";
    /**
     * Unlike most constants here, this value differs from its field name isCurrent, so query code
     * must use this constant and not the field name.
     */
    public static final String CN_SPB_IS_CURRENT_PROFILE = "isCurrentProfile";
}
