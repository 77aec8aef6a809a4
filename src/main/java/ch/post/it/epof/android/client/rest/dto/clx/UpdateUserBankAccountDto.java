/*
 * Request payload for updating one user bank account. The constructor sets every value at once,
 * including the id field inherited from BaseDto. This class declares getters only, so changing a
 * value means building a new instance.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.BaseDto;

public class UpdateUserBankAccountDto extends BaseDto
{
    private String  description;
    private String  iban;
    /**
     * This flag is primitive, so it is false unless true is passed, and it can never be absent.
     */
    private boolean isDefault;
    private String  ownerName;
    private String  ownerStreet;
    private String  ownerZip;
    private String  ownerCity;

    /**
     * Arguments are stored exactly as given, without checks, so null strings or a null id pass
     * straight into the payload.
     */
    public UpdateUserBankAccountDto(Long id,
                                    String description,
                                    String iban,
                                    boolean isDefault,
                                    String ownerName,
                                    String ownerStreet,
                                    String ownerZip,
                                    String ownerCity)
    {
        this.id = id;
        this.description = description;
        this.iban = iban;
        this.isDefault = isDefault;
        this.ownerName = ownerName;
        this.ownerStreet = ownerStreet;
        this.ownerZip = ownerZip;
        this.ownerCity = ownerCity;
    }

    public String getDescription()
    {
        return description;
    }

    public String getIban()
    {
        return iban;
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    public String getOwnerName()
    {
        return ownerName;
    }

    public String getOwnerStreet()
    {
        return ownerStreet;
    }

    public String getOwnerZip()
    {
        return ownerZip;
    }

    public String getOwnerCity()
    {
        return ownerCity;
    }
}
