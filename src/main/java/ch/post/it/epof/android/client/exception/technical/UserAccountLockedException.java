/*
 * Unchecked technical exception carrying the account status type it was given; the no-arg
 * constructor leaves it null. The field is package-private.
 */
package ch.post.it.epof.android.client.exception.technical;

import ch.post.it.epof.android.client.domain.model.UserAccountStatusType;

public class UserAccountLockedException extends TechnicalException{
    UserAccountStatusType userAccountStatus = null;

    public UserAccountLockedException(){
    }

    public UserAccountLockedException(UserAccountStatusType userAccountStatus) {
        super();
        this.userAccountStatus = userAccountStatus;
    }

    public UserAccountStatusType getUserAccountStatus(){
        return userAccountStatus;
    }
}
