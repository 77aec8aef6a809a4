/*
 * Serializable description of a bank: name, clearing number, BIC, help text, not-supported text
 * and a not-supported flag. Two public clearing-number constants back the isMigrosBank and
 * isRaiffeisenBank checks, and each check tests the stored number for exact equality.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

public class FinancialInstituteDto implements Serializable {

    public static final int MIGROS_CLEARING_NUMBER = 8401;
    public static final int RAIFFEISEN_GRP_CLEARING_NUMBER = 80000;

    String name;
    /**
     * Boxed Integer, so it is null until set. The two bank checks below unbox it and then require
     * a value.
     */
    Integer clearingNumber;
    String bic;
    String helpText;
    String notSupportedText;
    /**
     * Boxed Boolean, so null means "not stated" rather than false. The getter keeps the
     * is-prefixed field name.
     */
    Boolean isNotSupported;

    public FinancialInstituteDto() {
    }

    public FinancialInstituteDto(String name, Integer clearingNumber, String bic, String helpText,
                                 String notSupportedText, Boolean isNotSupported) {
        super();
        this.name = name;
        this.clearingNumber = clearingNumber;
        this.bic = bic;
        this.helpText = helpText;
        this.notSupportedText = notSupportedText;
        this.isNotSupported = isNotSupported;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getClearingNumber() {
        return clearingNumber;
    }

    public void setClearingNumber(Integer clearingNumber) {
        this.clearingNumber = clearingNumber;
    }

    public String getBic() {
        return bic;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getNotSupportedText() {
        return notSupportedText;
    }

    public void setNotSupportedText(String notSupportedText) {
        this.notSupportedText = notSupportedText;
    }

    public Boolean getIsNotSupported() {
        return isNotSupported;
    }

    public void setIsNotSupported(Boolean isNotSupported) {
        this.isNotSupported = isNotSupported;
    }

    @Override
    public String toString() {
        // Prints every field on one line; null values appear as "null".
        return "FinancialInstituteDto{" + "name='" + name + '\'' + ", clearingNumber=" + clearingNumber
                + ", bic='" + bic + '\'' + ", helpText='" + helpText + '\'' + ", notSupportedText='"
                + notSupportedText + '\'' + ", isNotSupported=" + isNotSupported + '}';
    }

    /**
     * clearingNumber is unboxed for the == comparison with the int constant, so a null value
     * throws a NullPointerException. For example, 8401 gives true and any other number gives
     * false.
     */
    public boolean isMigrosBank() {
        return clearingNumber == MIGROS_CLEARING_NUMBER;
    }

    /**
     * Same unboxing rule as isMigrosBank: true only when the stored number exactly equals
     * RAIFFEISEN_GRP_CLEARING_NUMBER.
     */
    public boolean isRaiffeisenBank() {
        return clearingNumber == RAIFFEISEN_GRP_CLEARING_NUMBER;
    }

}
