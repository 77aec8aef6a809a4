/*
 * Wraps the system endpoints for parameter values, the AGB link and terms-and-conditions state.
 * Each method builds a proxy with createRestService and returns whatever the inherited doRestCall
 * yields for that call.
 */
package ch.post.it.epof.android.client.rest.system;

import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.SystemValueDto;
import ch.post.it.epof.android.client.rest.dto.UserTermsAndConditionsStateResponseDto;

import java.io.IOException;
import java.util.List;

public class SystemRestService extends BaseRestService {

    /**
     * The whole keys string goes into a single path segment, so one request can ask for several
     * keys at once.
     */
    public List<SystemValueDto> getSystemValues(String commaSeparatedKeysList) throws IOException, BusinessException {
        return doRestCall(createRestService(SystemRetrofitRestService.class).getSystemValues(commaSeparatedKeysList));
    }

    public String getAGBLinkValues(String key, String language) throws IOException, BusinessException {
        return doRestCall(createRestService(SystemRetrofitRestService.class).getAGBLinkValues(key, language));
    }

    public UserTermsAndConditionsStateResponseDto termsAndConditionsState(TermsAndConditionsType type) throws BusinessException, IOException, TechnicalException {
        // The terms type is sent as the integer from getKey(). A null type throws
        // NullPointerException before any request is made.
        return doRestCall(createRestService(SystemRetrofitRestService.class).termsAndConditionsState(type.getKey()));
    }

    public void setTermsAndConditionsState(TermsAndConditionsType type) throws BusinessException, IOException, TechnicalException {
        // The acceptance POST returns a JSONObject body that is dropped. Only the exceptions from
        // doRestCall reach the caller.
        doRestCall(createRestService(SystemRetrofitRestService.class).setTermsAndConditionsState(type.getKey()));
    }

    public String termsAndConditionsUpcomingGTCValidityDate() throws IOException, BusinessException {
        return doRestCall(createRestService(SystemRetrofitRestService.class).termsAndConditionsUpcomingGTCValidityDate());
    }

}
