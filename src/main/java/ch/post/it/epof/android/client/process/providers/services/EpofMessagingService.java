/*
 * Receives Firebase push messages and turns each data payload into a system notification whose
 * text comes from a localized string resource. The payload's loc-key names the resource and
 * loc-args fills its format placeholders. checkIfNeededNotificationAction maps the key to an
 * action, and sendNotification posts on DEFAULT_CHANNEL with a tap that opens StartUpActivity_.
 * The messaging token is shared through EpofSharedPreferences: onNewToken writes it, and the
 * static getOrRequestToken reads it, polling Firebase while it is still empty. On Android 8 and
 * later the channel is created once per process before the first notification.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.ui.itemlist.EOItemListGotoViewaType;
import ch.post.it.epof.android.client.ui.itemlist.ItemListFragment;
import ch.post.it.epof.android.client.ui.startup.StartUpActivity_;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.ArrayConverter;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpofMessagingService
        extends FirebaseMessagingService
{

    private static final Logger LOGGER = LoggerFactory.getLogger(EpofMessagingService.class);

    /**
     * Keys read from RemoteMessage.getData(): the string resource name and its format arguments.
     */
    public static final String PAYLOAD_DATA_LOCALKEY = "loc-key";
    public static final String PAYLOAD_DATA_LOCALARGS = "loc-args";

    public static final int NOTIFICATION_SYSTEM_ID = 699;
    public static final String NOTIFICATION_TYPE_ID = "NOTIFICATION_TYPE_ID";
    public static final String NOTIFICATION_NO_ACTION = "NO_ACTION";
    public static final String NOTIFICATION_ACTION_GOTO_MYSENDER_VIEW = "GOTO_MYSENDER_VIEW";

    /**
     * Returns the stored token at once when it is non-empty. Otherwise it makes up to 4 attempts:
     * if the instance-id task reports success, the token is stored and returned; if not, the
     * thread sleeps 500 ms. After four failed attempts, about 2 seconds of sleep, the empty token
     * is returned. This blocks the calling thread while it waits.
     */
    public static String getOrRequestToken()
    {
        String token = EpofSharedPreferences.getRegistrationIdForGCM();
        int nbTry = 0;

        while (nbTry < 4 && StringUtils.isEmpty(token))
        {
            try
            {
                EpofLog.i(LOGGER, "Firebase token not yet received");
                Task<InstanceIdResult> idTask = FirebaseInstanceId.getInstance().getInstanceId();
                if (idTask.isSuccessful())
                {
                    InstanceIdResult result = idTask.getResult();
                    token = result.getToken();
                    EpofSharedPreferences.storeRegistrationIdForGCM(token);
                    break;
                } else
                {
                    Thread.sleep(500);
                }
            } catch (InterruptedException e)
            {
                //do nothing
            }
            // An interrupted sleep still counts as one of the four attempts.
            nbTry++;
        }

        EpofLog.i(LOGGER, "Firebase token available: " + !StringUtils.isEmpty(token));
        return token;
    }

    private static final String DEFAULT_CHANNEL = "DEFAULT_CHANNEL";

    /**
     * Static so the channel is registered once for all service instances; guarded by the class
     * lock in onMessageReceived.
     */
    private static NotificationChannel sNotificationChannel;


    public EpofMessagingService()
    {
        super();
    }

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);
        EpofLog.d(LOGGER, "Firebase token refreshed");
        // Storing it here lets getOrRequestToken return it without polling.
        EpofSharedPreferences.storeRegistrationIdForGCM(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Double-checked creation: the outer null test avoids locking once the channel exists, and
        // the inner one stops two threads from both creating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sNotificationChannel == null)
        {
            synchronized (EpofMessagingService.class)
            {
                if (sNotificationChannel == null)
                {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    // The id of the channel.
                    String id = "DEFAULT_CHANNEL";
                    // The user-visible name of the channel.
                    CharSequence name = "XXX";
                    // The user-visible description of the channel.
                    String description = "YYYY";

                    sNotificationChannel = new NotificationChannel(id, name, importance);

                    // Configure the notification channel.
                    sNotificationChannel.setDescription(description);

                    sNotificationChannel.enableVibration(true);

                    notificationManager.createNotificationChannel(sNotificationChannel);
                }
            }
        }

        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();

        EpofLog.d(LOGGER, "onMessageReceived: from: " + remoteMessage.getFrom());
        EpofLog.d(LOGGER, "onMessageReceived: data: " + data);

        // Messages without data produce no notification.
        if (data.size() > 0)
        {
            try
            {
                final String loc_key = data.get(PAYLOAD_DATA_LOCALKEY);
                final String loc_args = data.get(PAYLOAD_DATA_LOCALARGS);
                String[] myArgs = new String[0];
                // Without loc-args, the resource is formatted with zero arguments.
                if (loc_args != null && loc_args.length() > 0)
                {
                    myArgs = ArrayConverter.stringToStringArray(loc_args);
                }

                // Resolves loc-key as a string resource name in this package, then fills its
                // placeholders. An unknown or null key throws, and the catch below logs it, so no
                // notification is posted.
                String notif_msg = String.format(getResources().getString(getResources().getIdentifier(loc_key, "string", getPackageName())), myArgs);

                if (!notif_msg.isEmpty())
                {
                    // The id is always 0, so each new notification replaces the one shown before
                    // instead of stacking.
                    sendNotification(notif_msg, 0, checkIfNeededNotificationAction(loc_key));
                    EpofLog.i(LOGGER, "Notification: " + notif_msg);
                }
            } catch (Exception pEx)
            {
                EpofLog.e(LOGGER, "error", pEx);
            }
        }
    }

    private void sendNotification(String messageBody, int pTypeOfNotification, String notifAction)
    {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, DEFAULT_CHANNEL)
                .setSmallIcon(R.drawable.epostoffice_notification)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody);

        notificationBuilder.setContentIntent(createPendingContentIntent(pTypeOfNotification, notifAction));

        Notification lNotification = notificationBuilder.build();
        // Posting with an id already on screen updates that notification in place.
        nm.notify(pTypeOfNotification, lNotification);
    }

    /**
     * With NOTIFICATION_ACTION_GOTO_MYSENDER_VIEW, the target view is written to a static field of
     * ItemListFragment when the notification is built, not when it is tapped. The id goes into the
     * NOTIFICATION_TYPE_ID extra as a string, "0" for the id used today. The same id is the
     * request code, and FLAG_UPDATE_CURRENT makes a later notification refresh the extras of the
     * existing pending intent.
     */
    private PendingIntent createPendingContentIntent(int pUniqueKeyExchangeMessage, String pNotifAction)
    {
        if (pNotifAction.equals(NOTIFICATION_ACTION_GOTO_MYSENDER_VIEW))
        {
            ItemListFragment.itemListGotoViewsType = EOItemListGotoViewaType.EOItemListGotoViewMyDigitalSenders;
        }
        Intent lReturn = new Intent(this, StartUpActivity_.class);
        lReturn.putExtra(NOTIFICATION_TYPE_ID, "" + pUniqueKeyExchangeMessage);
        // Clears any existing task of the activity before StartUpActivity_ starts from the tap.
        lReturn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this, pUniqueKeyExchangeMessage, lReturn, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only the two unique-key-exchange answer keys lead to the digital-senders view; every other
     * key yields NOTIFICATION_NO_ACTION.
     */
    private String checkIfNeededNotificationAction(final String pNotifKey)
    {
        if (pNotifKey.equals("NotificationContent_UniqueKeyExchangeMessageAnsweredCorrectly") ||
                pNotifKey.equals("NotificationContent_UniqueKeyExchangeMessageAnsweredWrongly"))
        {
            return NOTIFICATION_ACTION_GOTO_MYSENDER_VIEW;
        }
        return NOTIFICATION_NO_ACTION;
    }
}
