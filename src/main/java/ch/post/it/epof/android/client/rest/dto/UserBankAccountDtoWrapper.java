/*
 * Wraps a bank account DTO so that accounts can be sorted by description, ignoring case, and shown
 * as a text label.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.ui.utils.StringUtils;

import java.io.Serializable;

public class UserBankAccountDtoWrapper implements Comparable<UserBankAccountDtoWrapper>, Serializable {

    private final UserBankAccountOldDto dto;

    // CONSTR

    public UserBankAccountDtoWrapper(UserBankAccountOldDto dto) {
        // Rejecting a null description or IBAN here lets toString and compareTo use both values
        // without null checks.
        if (dto == null || dto.getDescription() == null || dto.getIban() == null) {
            throw new IllegalArgumentException("Expected a non-null dto with non-null description and IBAN");
        }
        this.dto = dto;
    }

    // METHODS

    public UserBankAccountOldDto getDto() {
        return dto;
    }

    @Override
    public String toString() {
        // An empty description shows only the IBAN. Otherwise the label is the description
        // followed by the IBAN in parentheses.
        if (StringUtils.isEmpty(dto.getDescription())) {
            return dto.getIban();
        }
        return dto.getDescription() + " (" + dto.getIban() + ")";
    }

    @Override
    public int compareTo(UserBankAccountDtoWrapper another) {
        return dto.getDescription().compareToIgnoreCase(another.dto.getDescription());
    }

}
