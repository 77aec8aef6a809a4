/*
 * Asks the remote update service whether a newer build exists for the installed app version. It
 * returns the UpdateResult, or null when there is no update or the request fails. Each call builds
 * a fresh Retrofit client from the configured URL and pinning settings and runs the request
 * synchronously on the calling thread.
 */
package ch.post.it.epof.android.client.process.system;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.oldrest.model.UpdateResult;
import ch.post.it.epof.android.client.rest.base.DefaultServiceGenerator;
import ch.post.it.epof.android.client.rest.system.UpdateRetrofitRestService;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

@EBean
public class UpdateManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateManager.class);

    @Bean
    protected EpofDeviceInfo epofDeviceInfo;

    public UpdateResult doUpdateRequest() {
        return getUpdateInformation();
    }

    private UpdateResult getUpdateInformation() {
        try {
            final UpdateRetrofitRestService updateRetrofitRestService = DefaultServiceGenerator.createService(
                    UpdateRetrofitRestService.class, EpofConfiguration.UPDATE_SERVICE_URL, EpofConfiguration.getUpdateServicePinningConfiguration());
            final Response<UpdateResult> response = updateRetrofitRestService.getUpdateInformation(this.epofDeviceInfo.getAppVersion()).execute();
            // A 2xx response returns its parsed body. A 304 means no update and is logged at info
            // level. Any other status or any exception is logged as an error, and all three paths
            // except success yield null, so callers cannot tell no-update from failure.
            if (response.isSuccessful()) {
                return response.body();
            }

            // 304: not modified
            if (response.code() == 304) {
                EpofLog.i(LOGGER, "No update available");
            } else {
                EpofLog.e(LOGGER, "Update service exception: " + response.message());

            }
        } catch (Exception e) {
            EpofLog.e(LOGGER, "Update service exception: " + e.getMessage());

        }
        return null;
    }
}
