/*
 * Serializable presentation data for one financial institute: the linked FinancialInstituteDto, a
 * logo held as text with its image type and file name, a banner name, a URL, a background colour,
 * language settings, an id and a version. The fields are package-private, so classes in this
 * package can also read and write them directly, bypassing the accessors. The no-argument
 * constructor leaves everything null, and the full constructor assigns all twelve fields from its
 * arguments in declaration order.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;
import java.util.Date;

public class FinancialInstituteAdditionalDataDto implements Serializable {

    /**
     * Holds a single FinancialInstituteDto despite the plural name; the getter and setter keep
     * that name.
     */
    FinancialInstituteDto financialInstitutes;
    /**
     * Boxed Booleans such as this one and logoAvailableForMobile have three states. null means the
     * value was never set, so callers must check for null before unboxing to a primitive boolean.
     */
    Boolean languageIndependent;
    /**
     * The logo is kept as one string in memory, and the type and file name that describe it sit in
     * separate fields that are not checked against it.
     */
    String logoBase64;
    String logoBase64ImageType;
    Boolean logoAvailableForMobile;
    String logoFileName;
    String financialInstituteUrl;
    String nameForBanner;
    String backgroundColor;
    String languageCode;
    /**
     * Boxed Integer, unlike the int-free FinancialInstituteDto, so an unset id reads as null
     * rather than 0.
     */
    Integer id;
    Date version;

    /**
     * Leaves every field null. Fill it through the setters or through direct package access.
     */
    public FinancialInstituteAdditionalDataDto() {
    }

    /**
     * Argument order matters: many neighbouring parameters share a type (several Strings, two
     * Booleans), so swapped arguments still compile and silently land in the wrong fields.
     */
    public FinancialInstituteAdditionalDataDto(FinancialInstituteDto financialInstitutes,
                                               Boolean languageIndependent, String logoBase64, String logoBase64ImageType,
                                               Boolean logoAvailableForMobile, String logoFileName, String financialInstituteUrl, String nameForBanner,
                                               String backgroundColor, String languageCode, Integer id, Date version) {
        // Calls Object's constructor, which the compiler would insert anyway; the assignments
        // below do all the work.
        super();
        this.financialInstitutes = financialInstitutes;
        this.languageIndependent = languageIndependent;
        this.logoBase64 = logoBase64;
        this.logoBase64ImageType = logoBase64ImageType;
        this.logoAvailableForMobile = logoAvailableForMobile;
        this.logoFileName = logoFileName;
        this.financialInstituteUrl = financialInstituteUrl;
        this.nameForBanner = nameForBanner;
        this.backgroundColor = backgroundColor;
        this.languageCode = languageCode;
        this.id = id;
        this.version = version;
    }

    public FinancialInstituteDto getFinancialInstitutes() {
        return financialInstitutes;
    }

    public void setFinancialInstitutes(FinancialInstituteDto financialInstitutes) {
        this.financialInstitutes = financialInstitutes;
    }

    public Boolean getLanguageIndependent() {
        return languageIndependent;
    }

    public void setLanguageIndependent(Boolean languageIndependent) {
        this.languageIndependent = languageIndependent;
    }

    public String getLogoBase64() {
        return logoBase64;
    }

    public void setLogoBase64(String logoBase64) {
        this.logoBase64 = logoBase64;
    }

    public String getLogoBase64ImageType() {
        return logoBase64ImageType;
    }

    public void setLogoBase64ImageType(String logoBase64ImageType) {
        this.logoBase64ImageType = logoBase64ImageType;
    }

    public Boolean getLogoAvailableForMobile() {
        return logoAvailableForMobile;
    }

    public void setLogoAvailableForMobile(Boolean logoAvailableForMobile) {
        this.logoAvailableForMobile = logoAvailableForMobile;
    }

    public String getLogoFileName() {
        return logoFileName;
    }

    public void setLogoFileName(String logoFileName) {
        this.logoFileName = logoFileName;
    }

    public String getFinancialInstituteUrl() {
        return financialInstituteUrl;
    }

    public void setFinancialInstituteUrl(String financialInstituteUrl) {
        this.financialInstituteUrl = financialInstituteUrl;
    }

    public String getNameForBanner() {
        return nameForBanner;
    }

    public void setNameForBanner(String nameForBanner) {
        this.nameForBanner = nameForBanner;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getVersion() {
        return version;
    }

    public void setVersion(Date version) {
        this.version = version;
    }

    /**
     * Concatenates every field, including the full logoBase64 text, so the output grows with the
     * logo's size. The nested institute prints through its own toString.
     */
    @Override
    public String toString() {
        return "FinancialInstituteAdditionalDataDto{" + "financialInstitutes='" + financialInstitutes + '\'' +
                ", languageIndependent='" + languageIndependent + '\'' + ", logoBase64=" + logoBase64 +
                ", logoBase64ImageType='" + logoBase64ImageType + '\'' +
                ", logoAvailableForMobile='" + logoAvailableForMobile + '\'' +
                ", logoFileName='" + logoFileName + '\'' +
                ", financialInstituteUrl='" + financialInstituteUrl + '\'' +
                ", nameForBanner='" + nameForBanner + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", languageCode='" + languageCode +  '\'' +
                ", id=" + id + '\'' +
                ", version=" + version + '}';
    }
}
