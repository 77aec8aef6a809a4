/*
 * Bean holding the user profile: identity, contact addresses, upload limits, wallet amount, prices
 * and postal address. Every field is a plain property with a getter and setter, and toString
 * prints every field.
 */
package ch.post.it.epof.android.client.rest.dto;

public class UserInfoResponseDto {

    private String klpProfileId;

    private String userName;

    private String userFullName;

    private String eMail;

    private String dataExportEMail;

    private String phone;

    /**
     * Boxed, so an absent limit stays null rather than zero. Callers must check for null before
     * unboxing.
     */
    private Long maxUploadSize;

    /**
     * Kept as one string; this class does not split it into separate extensions.
     */
    private String fileBlackListExtensions;

    /**
     * Primitive, unlike the prices, so a missing value reads as 0.0 and cannot be told apart from
     * an empty wallet.
     */
    private double eWalletAmount;

    /**
     * Boxed like digitalPrice, so null means that no price was supplied.
     */
    private Double physicalPrice;

    private Double digitalPrice;

    private AddressDto address;

    public String getKlpProfileId() {
        return klpProfileId;
    }

    public void setKlpProfileId(String klpProfileId) {
        this.klpProfileId = klpProfileId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    /**
     * The accessors are spelled getEmail and setEmail, while the field is eMail and the data
     * export pair uses EMail.
     */
    public String getEmail() {
        return eMail;
    }

    public void setEmail(String eMail) {
        this.eMail = eMail;
    }

    public String getDataExportEMail() {
        return dataExportEMail;
    }

    /**
     * The parameter is named eMail, but it sets dataExportEMail and not the eMail field.
     */
    public void setDataExportEMail(String eMail) {
        this.dataExportEMail = eMail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Long getMaxUploadSize() {
        return maxUploadSize;
    }

    public void setMaxUploadSize(Long maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }

    public String getFileBlackListExtensions() {
        return fileBlackListExtensions;
    }

    public void setFileBlackListExtensions(String fileBlackListExtensions) {
        this.fileBlackListExtensions = fileBlackListExtensions;
    }

    /**
     * Renaming these accessors changes the property name that JavaBeans-style introspection
     * derives from them.
     */
    public double geteWalletAmount() {
        return eWalletAmount;
    }

    public void seteWalletAmount(double eWalletAmount) {
        this.eWalletAmount = eWalletAmount;
    }

    public Double getPhysicalPrice() {
        return physicalPrice;
    }

    public void setPhysicalPrice(Double physicalPrice) {
        this.physicalPrice = physicalPrice;
    }

    public Double getDigitalPrice() {
        return digitalPrice;
    }

    public void setDigitalPrice(Double digitalPrice) {
        this.digitalPrice = digitalPrice;
    }

    public AddressDto getAddress() {
        return address;
    }

    public void setAddress(AddressDto address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // A null address prints as NULL, while other null fields print as null through string
        // concatenation.
        return "UserInfoResponseDto{" +
                "klpProfileId='" + klpProfileId + '\'' +
                ", userName='" + userName + '\'' +
                ", userFullName='" + userFullName + '\'' +
                ", email='" + eMail + '\'' +
                ", dataExportEMail='" + dataExportEMail + '\'' +
                ", phone='" + phone + '\'' +
                ", maxUploadSize=" + maxUploadSize +
                ", fileBlackListExtensions='" + fileBlackListExtensions + '\'' +
                ", eWalletAmount=" + eWalletAmount +
                ", physicalPrice=" + physicalPrice +
                ", digitalPrice=" + digitalPrice +
                ", address=" + (address != null ? address.toString() : "NULL") +
                '}';
    }

}
