/*
 * Exposes the account termination endpoints as calls that return their results directly. Each
 * method builds a Retrofit proxy for the termination interface through createRestService, then
 * passes the resulting Call to doRestCall and returns its result. Two methods read termination
 * information and status as DTOs. One submits a termination and one withdraws it, and those two
 * return the raw response body.
 */
package ch.post.it.epof.android.client.rest.account.deletion;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.TerminationDto;
import ch.post.it.epof.android.client.rest.dto.TerminationInformationResponseDto;
import ch.post.it.epof.android.client.rest.dto.TerminationStatusResponseDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountTerminationRestService extends BaseRestService {
    private static final Logger LOGGER = LoggerFactory.getLogger(AccountTerminationRestService.class);

    /**
     * A new proxy is built on every call, and this class caches nothing.
     */
    private AccountTerminationRetrofitRestService createAccountTerminationRestService() {
        return createRestService(AccountTerminationRetrofitRestService.class);
    }

    public TerminationInformationResponseDto getAccountTerminationInformation() throws BusinessException
    {
        return doRestCall(createAccountTerminationRestService().getAccountTerminationInformation());
    }

    public TerminationStatusResponseDto getAccountTerminationStatus() throws BusinessException {
        return doRestCall(createAccountTerminationRestService().getAccountTerminationStatus());
    }

    /**
     * The reply is returned as a raw okhttp body because it is not mapped to a DTO.
     */
    public okhttp3.ResponseBody accountTermination(TerminationDto terminationDto) throws BusinessException {
        return doRestCall(createAccountTerminationRestService().accountTermination(terminationDto));
    }

    /**
     * Sends no body; the DELETE on the shared termination path is what marks the withdrawal.
     */
    public okhttp3.ResponseBody withdrawAccountTermination() throws BusinessException {
        return doRestCall(createAccountTerminationRestService().withdrawAccountTermination());
    }

}
