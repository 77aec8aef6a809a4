/*
 * Persists one post box account per table row through ORMLite, with the owning User held as a
 * foreign reference and the account's SwissPostBoxProfile rows held as an eagerly loaded
 * collection. ORMLite creates instances through the no-argument constructor and fills the
 * annotated fields, while code that builds accounts itself uses the full constructor, which leaves
 * profiles null. The scalar fields map to columns named by the CN_ constants. The current profile
 * is either set explicitly or looked up from the loaded profiles on each call to
 * getCurrentProfile.
 */
package ch.post.it.epof.android.client.domain.model.spb;

import ch.post.it.epof.android.client.domain.model.PersistentObject;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.persistence.dao.spb.SwissPostBoxAccountDAO;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAccountStatus;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxBillingAccountStatus;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxChargingType;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * The Class SwissPostBoxAccount.
 */
@DatabaseTable(tableName = "SwissPostBoxAccount", daoClass = SwissPostBoxAccountDAO.class)
public class SwissPostBoxAccount extends PersistentObject implements Serializable {

    /**
     * Column names used by the field annotations below; being public, queries can name the same
     * columns without repeating the strings.
     */
    public static final String CN_SPB_ACCOUNT_ID = "accountId";
    public static final String CN_SPB_PB_ID = "postBoxId";
    public static final String CN_SPB_ACCOUNT_STATUS = "accountStatus";
    public static final String CN_SPB_CHANGING_TYPE = "chargingType";
    public static final String CN_SPB_BILLING_ACCOUNT = "billingAccount";
    public static final String CN_SPB_BILLING_ACCOUNT_STATUS = "billingAccountStatus";
    public static final String CN_SPB_IS_BUSINESS_ACC = "isBusinessAccount";
    public static final String CN_SPB_ACTIVATION_DEADLINE = "activationDeadline";
    public static final String CN_SPB_CRED_CARD_REM_LEVEL = "creditCardReminderLevel";
    public static final String CN_SPB_CRED_CARD_PAY_GOAL = "creditCardPaymentGoal";
    public static final String CN_SPB_BILLING_STATUS = "billingStatus";
    public static final String CN_SPB_BLOCK_STATUS_PAYPROCESS = "blockingStatusPaymentProcess";
    public static final String CN_SPB_BLOCK_STATUS_CUSTOMER_SERVICE = "blockingStatusCustomerService";
    public static final String CN_SPB_PROFILES = "profiles";

    /**
     * Primary key declared with id = true rather than generatedId, so ORMLite does not assign it
     * and the caller must set it before the row is saved.
     */
    @DatabaseField(id = true, columnName = CN_SPB_ACCOUNT_ID)
    Integer accountId;

    @DatabaseField(columnName = CN_SPB_PB_ID)
    Integer postBoxId;

    /**
     * ORMLite stores enum fields by their constant names by default, so renaming a constant in
     * these status or type enums would no longer match values already stored.
     */
    @DatabaseField(columnName = CN_SPB_ACCOUNT_STATUS)
    SwissPostBoxAccountStatus accountStatus;

    @DatabaseField(columnName = CN_SPB_CHANGING_TYPE)
    SwissPostBoxChargingType chargingType;

    @DatabaseField(columnName = CN_SPB_BILLING_ACCOUNT)
    String billingAccount;

    @DatabaseField(columnName = CN_SPB_BILLING_ACCOUNT_STATUS)
    SwissPostBoxBillingAccountStatus billingAccountStatus;

    /**
     * Boxed Boolean, Integer and Date fields may hold null when the value was never set, so
     * unboxing them directly in a condition would throw a NullPointerException.
     */
    @DatabaseField(columnName = CN_SPB_IS_BUSINESS_ACC)
    Boolean isBusinessAccount;

    @DatabaseField(columnName = CN_SPB_ACTIVATION_DEADLINE)
    Date activationDeadline;

    @DatabaseField(columnName = CN_SPB_CRED_CARD_REM_LEVEL)
    Integer creditCardReminderLevel;

    @DatabaseField(columnName = CN_SPB_CRED_CARD_PAY_GOAL)
    Date creditCardPaymentGoal;

    @DatabaseField(columnName = CN_SPB_BILLING_STATUS)
    Boolean billingStatus;

    @DatabaseField(columnName = CN_SPB_BLOCK_STATUS_PAYPROCESS)
    Boolean blockingStatusPaymentProcess;

    @DatabaseField(columnName = CN_SPB_BLOCK_STATUS_CUSTOMER_SERVICE)
    Boolean blockingStatusCustomerService;

    /**
     * Stores only the user's id in this row; the column definition makes the database delete the
     * account rows when their User row is deleted, and the loaded User object carries only its id
     * unless it is refreshed.
     */
    @DatabaseField(columnDefinition = "string references User(ID) on delete cascade", foreign = true)
    private User user;

    /**
     * Eager loading fills this collection whenever the account is read through its DAO, so
     * iterating it in getCurrentProfile or toString needs no further query.
     */
    @ForeignCollectionField(columnName = CN_SPB_PROFILES, eager = true)
    private ForeignCollection<SwissPostBoxProfile> profiles;

    /**
     * Has no DatabaseField annotation, so it is never stored and starts null for every account
     * loaded from the database.
     */
    private SwissPostBoxProfile currentProfile;

    public SwissPostBoxAccount() {
        // Empty constructor needed by ORMLite
    }

    /**
     * Sets every persisted field except profiles, which stays null until ORMLite supplies the
     * collection.
     */
    public SwissPostBoxAccount(Integer accountId, Integer postBoxId, SwissPostBoxAccountStatus accountStatus, SwissPostBoxChargingType chargingType,
                               String billingAccount, SwissPostBoxBillingAccountStatus billingAccountStatus, Boolean isBusinessAccount,
                               Date activationDeadline, Integer creditCardReminderLevel, Date creditCardPaymentGoal, Boolean billingStatus,
                               Boolean blockingStatusPaymentProcess, Boolean blockingStatusCustomerService, User user) {
        this.accountId = accountId;
        this.postBoxId = postBoxId;
        this.accountStatus = accountStatus;
        this.chargingType = chargingType;
        this.billingAccount = billingAccount;
        this.billingAccountStatus = billingAccountStatus;
        this.isBusinessAccount = isBusinessAccount;
        this.activationDeadline = activationDeadline;
        this.creditCardReminderLevel = creditCardReminderLevel;
        this.creditCardPaymentGoal = creditCardPaymentGoal;
        this.billingStatus = billingStatus;
        this.blockingStatusPaymentProcess = blockingStatusPaymentProcess;
        this.blockingStatusCustomerService = blockingStatusCustomerService;
        this.user = user;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public Integer getPostBoxId() {
        return postBoxId;
    }

    public void setPostBoxId(Integer postBoxId) {
        this.postBoxId = postBoxId;
    }

    public SwissPostBoxAccountStatus getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(SwissPostBoxAccountStatus accountStatus) {
        this.accountStatus = accountStatus;
    }

    public SwissPostBoxChargingType getChargingType() {
        return chargingType;
    }

    public void setChargingType(SwissPostBoxChargingType chargingType) {
        this.chargingType = chargingType;
    }

    public String getBillingAccount() {
        return billingAccount;
    }

    public void setBillingAccount(String billingAccount) {
        this.billingAccount = billingAccount;
    }

    public SwissPostBoxBillingAccountStatus getBillingAccountStatus() {
        return billingAccountStatus;
    }

    public void setBillingAccountStatus(SwissPostBoxBillingAccountStatus billingAccountStatus) {
        this.billingAccountStatus = billingAccountStatus;
    }

    public Boolean getIsBusinessAccount() {
        return isBusinessAccount;
    }

    public void setIsBusinessAccount(Boolean isBusinessAccount) {
        this.isBusinessAccount = isBusinessAccount;
    }

    public Date getActivationDeadline() {
        return activationDeadline;
    }

    public void setActivationDeadline(Date activationDeadline) {
        this.activationDeadline = activationDeadline;
    }

    public Integer getCreditCardReminderLevel() {
        return creditCardReminderLevel;
    }

    public void setCreditCardReminderLevel(Integer creditCardReminderLevel) {
        this.creditCardReminderLevel = creditCardReminderLevel;
    }

    public Date getCreditCardPaymentGoal() {
        return creditCardPaymentGoal;
    }

    public void setCreditCardPaymentGoal(Date creditCardPaymentGoal) {
        this.creditCardPaymentGoal = creditCardPaymentGoal;
    }

    public Boolean getBillingStatus() {
        return billingStatus;
    }

    public void setBillingStatus(Boolean billingStatus) {
        this.billingStatus = billingStatus;
    }

    public Boolean getBlockingStatusPaymentProcess() {
        return blockingStatusPaymentProcess;
    }

    public void setBlockingStatusPaymentProcess(Boolean blockingStatusPaymentProcess) {
        this.blockingStatusPaymentProcess = blockingStatusPaymentProcess;
    }

    public Boolean getBlockingStatusCustomerService() {
        return blockingStatusCustomerService;
    }

    public void setBlockingStatusCustomerService(Boolean blockingStatusCustomerService) {
        this.blockingStatusCustomerService = blockingStatusCustomerService;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the explicitly set profile if there is one; otherwise scans profiles and returns the
     * first whose isCurrent flag is true, or null when none is. The match is not saved into
     * currentProfile, so each such call iterates the collection again.
     */
    public SwissPostBoxProfile getCurrentProfile() {
        if (currentProfile == null) {
            // Requires profiles to be non-null at this point, which holds for accounts read
            // through ORMLite but not for one built with the full constructor.
            for (SwissPostBoxProfile profile : profiles) {
                if (profile.isCurrent) {
                    return profile;
                }
            }
        }
        return currentProfile;
    }

    /**
     * Takes precedence over the lookup in getCurrentProfile; passing null makes the next call
     * search the profiles again.
     */
    public void setCurrentProfile(SwissPostBoxProfile currentProfile) {
        this.currentProfile = currentProfile;
    }

    public ForeignCollection<SwissPostBoxProfile> getProfiles() {
        return profiles;
    }

    /**
     * Replaces the collection getCurrentProfile searches when no current profile was set
     * explicitly.
     */
    public void setProfiles(ForeignCollection<SwissPostBoxProfile> profiles) {
        this.profiles = profiles;
    }

    @Override
    public String toString() {
        // Prints the eagerly loaded profiles and the user's own toString, appends the superclass
        // text, and leaves out currentProfile.
        return "SwissPostBoxAccount{"
                + "accountId=" + accountId
                + ", postBoxId=" + postBoxId
                + ", accountStatus=" + accountStatus
                + ", chargingType=" + chargingType
                + ", billingAccount='" + billingAccount + '\''
                + ", billingAccountStatus=" + billingAccountStatus
                + ", isBusinessAccount=" + isBusinessAccount
                + ", activationDeadline=" + activationDeadline
                + ", creditCardReminderLevel=" + creditCardReminderLevel
                + ", creditCardPaymentGoal=" + creditCardPaymentGoal
                + ", billingStatus=" + billingStatus
                + ", blockingStatusPaymentProcess=" + blockingStatusPaymentProcess
                + ", blockingStatusCustomerService=" + blockingStatusCustomerService
                + ", user=" + user
                + ", profiles=" + profiles
                + "} " + super.toString();
    }
}
