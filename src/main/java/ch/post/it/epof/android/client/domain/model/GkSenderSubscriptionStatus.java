/*
 * Maps each sender subscription state to an integer key and to optional Android resources: a
 * message string, a text color, and left and right icons. A value of -1 marks an absent resource,
 * and each getter checks for it before calling Resources, returning null (or -1 for the color)
 * instead. A status is resolved from its key via fromKey or from its constant name via
 * valueOfWithDefault; the caller then passes a Context to the getters.
 */
package ch.post.it.epof.android.client.domain.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum GkSenderSubscriptionStatus implements IntKeyEnum {

    /**
     * Empty carries no resources, so all four getters return null or -1 for it.
     */
    Empty(0, -1, -1, -1, -1),
    VerificationPending(1,
            R.string.gksender_registration_status_verification_pending,
            R.color.red_notification,
            R.drawable.ico_notification_error,
            -1),
    ReviewSecurityQuestions(2,
            R.string.gksender_registration_status_verification_security_questions,
            R.color.red_notification,
            R.drawable.ico_notification_error,
            -1),
    VerificationBySenderPending(3,
            R.string.gksender_registration_status_verification_by_sender_pending,
            R.color.orange_notification,
            R.drawable.ico_notification_info,
            -1),
    InactiveOnSenderSide(4,
            R.string.gksender_registration_status_currently_inactive,
            R.color.orange_notification,
            R.drawable.ico_notification_info,
            -1),
    Deactivated(5,
            R.string.gksender_registration_status_currently_deactivated,
            R.color.orange_notification,
            R.drawable.ico_notification_info,
            -1),
    SenderError(6,
            R.string.gksender_registration_status_corrently_sender_error,
            R.color.red_notification,
            R.drawable.ico_notification_error,
            -1),
    /**
     * Only a right icon is set here; text, color and left icon are absent, so getTextDescription
     * returns null for this state.
     */
    WaitingForHouseholdApproval(7, -1, -1, -1, R.drawable.ico_notification_info),
    /**
     * Key 99 breaks the run 0 to 7 while its ordinal is 8, so lookups must go through the key,
     * never the position.
     */
    SenderBlocked(99,
            R.string.gksender_registration_status_currently_blocked,
            R.color.red_notification,
            R.drawable.ico_notification_error,
            -1);

    private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderSubscriptionStatus.class);

    private final int mValue;
    /**
     * Each resource field holds an R id, or -1 for no resource.
     */
    private final int mTextDescriptionRes;
    private final int mColorDescriptionRes;
    private final int mLeftIconImageRes;
    private final int mRightIconImageRes;

    GkSenderSubscriptionStatus(int value, final int textDescriptionRes, final int colorDescriptionRes, final int leftIconImageRes, final int rightIconImageRes) {
        this.mValue = value;
        this.mTextDescriptionRes = textDescriptionRes;
        this.mColorDescriptionRes = colorDescriptionRes;
        this.mLeftIconImageRes = leftIconImageRes;
        this.mRightIconImageRes = rightIconImageRes;
    }

    /**
     * Matches constant names such as "SenderBlocked". An unknown name logs a warning and returns
     * null; a null name returns null without logging.
     */
    public static GkSenderSubscriptionStatus valueOfWithDefault(final String name) {
        GkSenderSubscriptionStatus retval = null;

        if (name != null) {
            try {
                retval = GkSenderSubscriptionStatus.valueOf(name);
            }
            catch (IllegalArgumentException e) {
                EpofLog.w(LOGGER, "Unknown enum value as string: " + name);
            }
        }

        return retval;
    }

    @Override
    public int getKey() {
        return this.mValue;
    }

    public static GkSenderSubscriptionStatus fromKey(Integer key) {
        return EnumUtils.fromKey(GkSenderSubscriptionStatus.class, key);
    }

    /**
     * Fills the string resource's format placeholder with senderName; when the state has no text
     * (-1) the result is null.
     */
    public String getTextDescription(final Context context, final String senderName) {
        if (this.mTextDescriptionRes != -1) {
            return context.getString(this.mTextDescriptionRes, senderName);
        }
        else {
            return null;
        }
    }

    /**
     * Returns the resolved color value, or -1 when the state has none; for example,
     * VerificationPending resolves red_notification and Empty returns -1.
     */
    public int getColorDescription(final Context context) {
        if (this.mColorDescriptionRes != -1) {
            Resources resources = context.getResources();
            return resources.getColor(this.mColorDescriptionRes);
        }
        else {
            return -1;
        }
    }

    /**
     * Loads the left icon drawable; null when the state defines none, as for Empty and
     * WaitingForHouseholdApproval.
     */
    public Drawable getLeftIconImage(final Context context) {
        if (this.mLeftIconImageRes != -1) {
            Resources resources = context.getResources();
            return resources.getDrawable(this.mLeftIconImageRes);
        }
        else {
            return null;
        }
    }

    /**
     * Only WaitingForHouseholdApproval defines a right icon, so every other state returns null
     * here.
     */
    public Drawable getRightIconImage(final Context context) {
        if (this.mRightIconImageRes != -1) {
            Resources resources = context.getResources();
            return resources.getDrawable(this.mRightIconImageRes);
        }
        else {
            return null;
        }
    }

}
