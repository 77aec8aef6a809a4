package ch.post.it.epof.android.client.ui.startup;

import ch.post.it.epof.android.client.process.providers.services.EpofMessagingService;

/**
 * Names the extra that carries the id of the push notification a start came from; StartUpActivity
 * cancels that notification.
 */
public final class EpofStartUpNotificationService {

    public static final String STARTUP_ACT_EXTRA_PARAM_NOTIFICATION_ID = EpofMessagingService.NOTIFICATION_TYPE_ID;

    private EpofStartUpNotificationService() {
    }
}
