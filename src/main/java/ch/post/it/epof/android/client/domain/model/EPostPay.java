/*
 * Holds one payment account: its group name, account id, label, number and description, a numeric
 * id, a default flag, a payment contract and the owner's name and address. It can also hold an
 * optional list of nested sub-accounts. As an EPostPayItem it shows the group name as its header
 * and the numeric id as its account id. EPostPayGroup and EPostPayNoItems extend it to mark other
 * kinds of list entry.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.PaymentContract;

import java.io.Serializable;
import java.util.List;

public class EPostPay implements EPostPayItem, Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible as long as the field layout
     * is unchanged.
     */
    private static final long serialVersionUID = 6398010940722671253L;

    private String ePaimentGroup;
    private String ePaymentAccountID;
    private String ePaymentAccount;
    private String ePaymentAccountDescription;
    private String ePaymentAccountNumber;
    private Long id;
    /**
     * A new account is not the default unless the constructor or setIsDefault sets it.
     */
    private boolean isDefault = false;
    private PaymentContract paymentContract;
    /**
     * Stays null unless set, so callers must check for null before iterating the nested accounts.
     */
    private List<EPostPay> subEPostPays;
    private String ownerName;
    private String ownerStreet;
    private String ownerZip;
    private String ownerCity;

    public EPostPay() {
    }

    /**
     * The parameter order differs from the field order: isDefault comes before id, and the
     * description comes after the contract. Positional callers must follow this order exactly.
     */
    public EPostPay(String pePaimentGroup,
                    String pePaymentAccountID,
                    String pePaymentAccount,
                    String pePaymentAccountNumber,
                    boolean pisDefault,
                    Long pId,
                    PaymentContract pPaymentContract,
                    String pePaymentAccountDescription,
                    String pOwnerName,
                    String pOwnerStreet,
                    String pOwnerZip,
                    String pOwnerCity) {

        ePaimentGroup = pePaimentGroup;
        ePaymentAccountID = pePaymentAccountID;
        ePaymentAccount = pePaymentAccount;
        ePaymentAccountNumber = pePaymentAccountNumber;
        id = pId;
        isDefault = pisDefault;
        paymentContract = pPaymentContract;
        ePaymentAccountDescription = pePaymentAccountDescription;
        ownerName = pOwnerName;
        ownerStreet = pOwnerStreet;
        ownerZip = pOwnerZip;
        ownerCity = pOwnerCity;
    }

    /**
     * The payment contract has no setter and can only be given through the full constructor.
     */
    public PaymentContract getPaymentContract() {
        return paymentContract;
    }

    public String getePaimentGroup() {
        return ePaimentGroup;
    }

    public void setePaimentGroup(String ePaimentGroup) {
        this.ePaimentGroup = ePaimentGroup;
    }

    public String getePaymentAccountID() {
        return ePaymentAccountID;
    }

    public void setePaymentAccountID(String ePaymentAccountID) {
        this.ePaymentAccountID = ePaymentAccountID;
    }

    public String getePaymentAccount() {
        return ePaymentAccount;
    }

    public void setePaymentAccount(String ePaymentAccount) {
        this.ePaymentAccount = ePaymentAccount;
    }

    public String getePaymentAccountNumber() {
        return ePaymentAccountNumber;
    }

    public void setePaymentAccountNumber(String ePaymentAccountNumber) {
        this.ePaymentAccountNumber = ePaymentAccountNumber;
    }

    public List<EPostPay> getSubEPostPays() {
        return subEPostPays;
    }

    public void setSubEPostPays(List<EPostPay> subEPostPays) {
        this.subEPostPays = subEPostPays;
    }

    /**
     * The list header is the payment group name.
     */
    @Override
    public String getItemHeader() {
        return ePaimentGroup;
    }

    /**
     * Returns the numeric id, which is null for accounts built without one, such as groups.
     */
    @Override
    public Long getAccountId() {
        return id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The setter is named setIsDefault, unlike the other setters.
     */
    public void setIsDefault(boolean pIsDefault) {
        isDefault = pIsDefault;
    }

    /**
     * The description has no setter and is fixed by the constructor.
     */
    public String getePaymentAccountDescription() {
        return ePaymentAccountDescription;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String pOwnerName) {
        ownerName = pOwnerName;
    }

    public String getOwnerStreet() {
        return ownerStreet;
    }

    public void setOwnerStreet(String pOwnerStreet) {
        ownerStreet = pOwnerStreet;
    }

    public String getOwnerZip() {
        return ownerZip;
    }

    public void setOwnerZip(String pOwnerZip) {
        ownerZip = pOwnerZip;
    }

    public String getOwnerCity() {
        return ownerCity;
    }

    public void setOwnerCity(String pOwnerCity) {
        ownerCity = pOwnerCity;
    }
}
