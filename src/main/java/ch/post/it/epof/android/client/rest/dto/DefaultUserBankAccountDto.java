package ch.post.it.epof.android.client.rest.dto;

/**
 * Carries only the isDefault flag, which starts true and has no setter.
 */
public class DefaultUserBankAccountDto {
    /*
     * Always true for the client
     */
    boolean isDefault=true;
}
