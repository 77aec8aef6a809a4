/*
 * Declares what the startup presenter can ask of its screen: update, account and message dialogs,
 * and navigation to the tour, the migration page or the first content view. Two callbacks hand
 * back the shared file and the activity context.
 */
package ch.post.it.epof.android.client.ui.startup;

import android.content.Context;

import ch.post.it.epof.android.client.oldrest.model.EpofMessagesResult;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;

import java.io.File;
import java.util.List;

/**
 * View of the startup screen, where the starting setup for the application happens.
 */
public interface SplashView
    extends CommonPresenterViewI
{

    void showOptionalUpdate(String url);

    void showMandatoryDialog(String url);

    void showUpdateOperativeSystemDialog();

    void notifyUnregisteredUser();

    void showAccountLocked();

    void switchToViewStartUpNoNetwork();

    void showGuidedTour();

    void showSenderMigrationInfoPage(GkSenderMigrationDto response);

    /**
     * The first view receives both the sync request and any shared file, which it passes on to the
     * next screen.
     */
    void startFirstView(boolean startInitialSync, File actionSendFile);

    void finishActivity();

    void showDeviceInitMessages(List<EpofMessagesResult> messages);

    void showSPBAlertMessages(String title, String content);

    File notifyActionSendFile();

    Context getActivityContext();
}
