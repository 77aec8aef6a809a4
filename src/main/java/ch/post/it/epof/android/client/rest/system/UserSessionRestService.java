/*
 * Logs a device out by running the logout request for the given device token through the inherited
 * doRestCall and returning the decoded status.
 */
package ch.post.it.epof.android.client.rest.system;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.ResponseStatusDto;

public class UserSessionRestService extends BaseRestService {

    public ResponseStatusDto logout(String deviceTokenId) throws BusinessException {
        return doRestCall(createRestService(UserSessionRetrofitRestService.class).logout(deviceTokenId));
    }
}
