/*
 * Wraps the start-up endpoints for user status, user registration, device registration and active
 * messages. Each method obtains a proxy through createRestService and runs its call through the
 * inherited doRestCall. The status and messages calls pass true as a second argument to
 * doRestCall, while registration uses the single-argument form.
 */
package ch.post.it.epof.android.client.rest.system;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.oldrest.model.DeviceRegistrationTokenResult;
import ch.post.it.epof.android.client.oldrest.model.EpofMessagesResult;
import ch.post.it.epof.android.client.oldrest.model.RegisterEpofUserResult;
import ch.post.it.epof.android.client.oldrest.model.StartUpUserStatusServiceResult;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.DeviceRegisterDto;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class StartUpRestService extends BaseRestService {

    public StartUpUserStatusServiceResult getUserStatus() throws IOException, BusinessException {
        return doRestCall(createRestService(StartUpRetrofitRestService.class).getUserStatus(), true);
    }

    public RegisterEpofUserResult registerUser(boolean registerForNewsletter) throws IOException, BusinessException {
        return doRestCall(createRestService(StartUpRetrofitRestService.class).registerUser(registerForNewsletter));
    }

    public DeviceRegistrationTokenResult deviceRegister(DeviceRegisterDto deviceRegisterDto) throws IOException, BusinessException {
        return doRestCall(createRestService(StartUpRetrofitRestService.class).deviceRegister(deviceRegisterDto));
    }

    public List<EpofMessagesResult> messages() throws IOException, BusinessException {
        // The messages endpoint is decoded as an array. Arrays.asList wraps it in a fixed-size
        // list backed by that array, so callers cannot add or remove entries. A null body stays
        // null rather than becoming an empty list.
        EpofMessagesResult[] epofMessagesResults = doRestCall(createRestService(StartUpRetrofitRestService.class).messages(), true);
        return epofMessagesResults != null ? Arrays.asList(epofMessagesResults) : null;
    }
}
