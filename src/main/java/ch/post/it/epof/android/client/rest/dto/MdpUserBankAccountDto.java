package ch.post.it.epof.android.client.rest.dto;

/**
 * Adds the MDP alias to the base account fields.
 */
public class MdpUserBankAccountDto extends UserBankAccountDto {

    private String alias;

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
