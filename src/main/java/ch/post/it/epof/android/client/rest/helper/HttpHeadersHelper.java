package ch.post.it.epof.android.client.rest.helper;

import ch.post.it.epof.android.client.domain.model.UserAccountStatusType;
import ch.post.it.epof.android.client.exception.technical.UserAccountLockedException;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the user's state sent by the service with every authenticated answer: the e-wallet balance
 * and the account status.
 */
public class HttpHeadersHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpHeadersHelper.class);

    /**
     * balance of the user's e-wallet, a decimal like 12.50
     */
    public static final String HEADER_EWALLET_AMOUNT = "ewalletamount";

    /**
     * status of the user's account: UNKNOW, OPEN or LOCKED
     */
    public static final String HEADER_USER_ACCOUNT_STATUS = "useraccountstatus";

    private static final HttpHeadersHelper INSTANCE = new HttpHeadersHelper();

    public static HttpHeadersHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return the balance sent by the service, null when the answer carries none or it is no number
     */
    public static Double getSaldo(HeaderInfoGetter headers) {
        String amount = headers.getHeader(HEADER_EWALLET_AMOUNT);
        if (StringUtils.isBlank(amount)) {
            return null;
        }
        try {
            return Double.valueOf(amount.trim());
        } catch (NumberFormatException e) {
            EpofLog.w(LOGGER, "Invalid e-wallet amount: " + amount);
            return null;
        }
    }

    /**
     * @throws UserAccountLockedException when the service reports the account as LOCKED
     */
    public void checkAndThrowUserAccountState(HeaderInfoGetter headers) throws UserAccountLockedException {
        String status = headers.getHeader(HEADER_USER_ACCOUNT_STATUS);
        if (UserAccountStatusType.LOCKED.name().equalsIgnoreCase(status == null ? null : status.trim())) {
            throw new UserAccountLockedException(UserAccountStatusType.LOCKED);
        }
    }
}
