/*
 * Feeds a RecyclerView with a titled header row, one row per subscription and a trailing blank
 * row. While a support action mode is on, a single subscription can be selected. Holders bind
 * header and subscription rows alike. A subscription row shows the sender logo from a local file,
 * or starts a download that refreshes the row when it succeeds. Clicks report the list index to
 * the owner's callbacks, or toggle the selection during action mode, and a long press starts
 * action mode. init must run before clicks or action mode, because these use the activity and
 * callbacks it stores.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.GkSenderSubscriptionStatus;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GkSenderSubscriptionListAdapter extends RecyclerView.Adapter<GkSenderSubscriptionListAdapter.BusinessSenderSubscriptionListHolder> {

    /**
     * Used for strings, colours and dialogs. This class never assigns it, so the creator must set
     * it before any row is bound.
     */
    Context mContext;

    protected int activeNotificationColor;
    protected int inactiveNotificationColor;

    protected SenderLogoDownloader mSenderLogoDownloader;

    /**
     * The list starts empty, so getItemCount is 0 until init supplies the caller's list.
     */
    private List<GkSenderSubscriptionDto> mSubscriptions = new ArrayList<>();

    private AppCompatActivity mActivity;

    private GkSenderSubscriptionListAdapterCallbacks mAdapterCallbacks;

    /**
     * The field is non-null exactly while action mode is on, and isInActionMode and the click
     * handlers test it.
     */
    private ActionMode mActionMode;

    /**
     * The field holds an index into mSubscriptions, which is the adapter position minus one, or
     * null when no row is selected.
     */
    private Integer mActionModeSelectedSubscriptionPosition;

    private ActionMode.Callback mActionModeCallbacks;

    /**
     * The given list is kept as is, so setSubscriptions and addSubscriptions later change that
     * same list in place.
     */
    public void init(final AppCompatActivity activity, GkSenderSubscriptionListAdapterCallbacks adapterCallbacks, ActionMode.Callback callbacks, List<GkSenderSubscriptionDto> subscriptions) {
        mActivity = activity;
        mSubscriptions = subscriptions;
        mAdapterCallbacks = adapterCallbacks;
        mActionModeCallbacks = callbacks;
    }

    @Override
    public BusinessSenderSubscriptionListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        final View view = layoutInflater.inflate(R.layout.business_sender_subscripton_list_item, viewGroup, false);
        return new BusinessSenderSubscriptionListHolder(view);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even the headers. Otherwise two extra rows are
        // added, so 3 subscriptions give 5 rows.
        if (mSubscriptions.isEmpty()) {
            return 0;
        }
        else {
            return mSubscriptions.size() + 2;
        }
    }

    @Override
    public void onBindViewHolder(BusinessSenderSubscriptionListHolder holder, int position) {
        // Position 0 is the titled header and position size + 1 the blank one. Every other
        // position p shows subscription p - 1; with 3 subscriptions, position 4 is the blank row.
        if (position == 0) {
            holder.bindFolder(new GkSenderSubscriptionItem(true, mContext.getString(R.string.gksender_subscription_list_activity_subtitle)));
        }
        else if (position == mSubscriptions.size() + 1) {
            holder.bindFolder(new GkSenderSubscriptionItem(true, ""));
        }
        else {
            int index = position - 1;
            holder.bindFolder(new GkSenderSubscriptionItem(mSubscriptions.get(index)));
            // Only the selected row is marked as activated, and only during action mode. Every
            // other row is reset, because holders are reused.
            boolean isActivated = isInActionMode() && mActionModeSelectedSubscriptionPosition == index;
            holder.itemView.setActivated(isActivated);
        }
    }

    public void setSubscriptions(List<GkSenderSubscriptionDto> subscriptions) {
        // Replaces the contents and redraws everything, since the header rows may appear or
        // vanish.
        mSubscriptions.clear();
        mSubscriptions.addAll(subscriptions);
        notifyDataSetChanged();
    }

    public void addSubscriptions(List<GkSenderSubscriptionDto> subscriptions) {
        boolean wasEmpty = mSubscriptions.isEmpty();
        mSubscriptions.addAll(subscriptions);
        if (wasEmpty) {
            // The header and blank rows appear together with the first subscriptions.
            notifyItemRangeInserted(0, getItemCount());
        }
        else if (!mSubscriptions.isEmpty()) {
            // New rows start where the trailing blank row used to be. With 4 subscriptions and 2
            // added, the size is 6 and the insert starts at 6 + 1 - 2 = 5 for 2 rows, which pushes
            // the blank row from 5 to 7.
            notifyItemRangeInserted(mSubscriptions.size() + 1 - subscriptions.size(), subscriptions.size());
        }
    }

    /****************************************
     ********* ADAPTER CALLBACK API *********
     ****************************************/

    /**
     * Interface implemented by the owners of this adapter to receive callbacks.
     */
    public interface GkSenderSubscriptionListAdapterCallbacks {

        void onSubscriptionClick(int position);

    }


    /****************************************
     ************ ACTION MODE ***************
     ****************************************/
    public void startActionMode() {
        // The selection is cleared after the mode starts. The caller then selects a row with
        // toggleSelection.
        mActionMode = mActivity.startSupportActionMode(mActionModeCallbacks);
        mActionModeSelectedSubscriptionPosition = null;
    }

    public void stopActionMode() {
        // Calling this while no action mode is active does nothing.
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
            mActionModeSelectedSubscriptionPosition = null;
            // Need to notify all the data set to update the selected row.
            notifyDataSetChanged();
        }
    }

    public void toggleSelection(int position) {
        // The adapter position is turned into a list index, and the header offset is added back
        // when rows are notified.
        int index = position - 1;
        Integer prevSelectedItem;
        prevSelectedItem = mActionModeSelectedSubscriptionPosition;
        if (prevSelectedItem == null) {
            prevSelectedItem = null;
        }

        // Tapping a new row selects it, and tapping the selected row again clears the selection.
        // With index 2 selected, position 3 clears it, while position 5 selects 4 and refreshes
        // positions 5 and 3.
        mActionModeSelectedSubscriptionPosition = prevSelectedItem == null || index != prevSelectedItem ? index : null;

        if (mActionModeSelectedSubscriptionPosition != null) {
            notifyItemChanged(mActionModeSelectedSubscriptionPosition + 1);
        }
        if (prevSelectedItem != null) {
            notifyItemChanged(prevSelectedItem + 1);
        }
    }

    public boolean isInActionMode() {
        return mActionMode != null;
    }

    public GkSenderSubscriptionDto getSelectedSubscriptions() {
        // Callers must check first that a row is selected, because the stored index is unboxed and
        // a null index cannot be unboxed.
        return mSubscriptions.get(mActionModeSelectedSubscriptionPosition);
    }

    /**
     * Header items carry only a title and no subscription. Subscription items carry only the DTO
     * and report isHeaderItem as false.
     */
    private class GkSenderSubscriptionItem {
        private GkSenderSubscriptionDto mGkSenderSubscriptionDto;
        private boolean mHeaderItem;
        private String mHeaderTitle;

        GkSenderSubscriptionItem(boolean headerItem, String headerTitle) {
            mHeaderItem = headerItem;
            mHeaderTitle = headerTitle;
        }

        GkSenderSubscriptionItem(GkSenderSubscriptionDto dto) {
            mGkSenderSubscriptionDto = dto;
        }

        public boolean isHeaderItem() {
            return mHeaderItem;
        }

        public String getHeaderTitle() {
            return mHeaderTitle;
        }

        public GkSenderSubscriptionDto getGkSenderSubscriptionDto() {
            return mGkSenderSubscriptionDto;
        }
    }

    /**
     * Holder keeps a reference to an item's views.
     */
    public class BusinessSenderSubscriptionListHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener,
            View.OnLongClickListener {
        private final ImageView mIcon;
        private final TextView mName;
        private final TextView mStatus;
        private final ImageView mLeftStatusIcon;
        private final ImageView mRightStatusIcon;
        private TextView mHeader;
        private final View mDivider;
        private GkSenderSubscriptionItem mGkSenderSubscriptionItem;
        private Bitmap mIconBitmap;

        /**
         * Click listeners are set once per holder. They act on whatever item bindFolder stored
         * last.
         */
        public BusinessSenderSubscriptionListHolder(final View view) {
            super(view);
            mIcon = (ImageView) view.findViewById(R.id.list_item_sender_icon);
            mName = (TextView) view.findViewById(R.id.list_item_sender_name);
            mStatus = (TextView) view.findViewById(R.id.list_item_sender_status);
            mLeftStatusIcon = (ImageView) view.findViewById(R.id.list_item_left_status_icon);
            mRightStatusIcon = (ImageView) view.findViewById(R.id.list_item_right_status_icon);
            mHeader = (TextView) view.findViewById(R.id.list_item_header);
            mDivider = view.findViewById(R.id.divider);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        public void bindFolder(GkSenderSubscriptionItem item) {
            mGkSenderSubscriptionItem = item;

            /* In case this holder has been used already, we reset the views to their initial state */
            if (item.isHeaderItem()) {
                // Header rows get a brown background and a minimum height of 140 pixels. All
                // subscription details and the divider are hidden.
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.postBrown4));
                itemView.setMinimumHeight(140);
                mIcon.setVisibility(View.GONE);
                mName.setVisibility(View.GONE);
                mStatus.setVisibility(View.GONE);
                mLeftStatusIcon.setVisibility(View.GONE);
                mRightStatusIcon.setVisibility(View.GONE);
                mHeader.setVisibility(View.VISIBLE);
                mHeader.setText(mGkSenderSubscriptionItem.getHeaderTitle());
                mDivider.setVisibility(View.GONE);
            }
            else {
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                // Subscription rows get a white background and a minimum height of 72 pixels,
                // replacing header styling left by reuse.
                itemView.setMinimumHeight(72);
                mIcon.setVisibility(View.VISIBLE);

                // A non-null file means the logo is already stored locally, so the logo is decoded
                // from it directly.
                File senderLogo = mSenderLogoDownloader.getSenderLogo(mGkSenderSubscriptionItem.getGkSenderSubscriptionDto().getSpsSenderId());
                if (senderLogo != null) {
                    try (FileInputStream logoStream = new FileInputStream(senderLogo)) {
                        mIconBitmap = BitmapFactory.decodeStream(logoStream);
                        mIcon.setVisibility(View.VISIBLE);
                        mIcon.setImageBitmap(mIconBitmap);
                    }
                    catch (IOException e) {
                        // The logo cannot be read, so no previous row's logo is kept.
                        mIcon.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    // The icon stays hidden until a download completes. The row's current adapter
                    // position is passed so that exactly this row is refreshed afterwards.
                    mIcon.setVisibility(View.INVISIBLE);
                    downloadSenderLogo(mGkSenderSubscriptionItem.getGkSenderSubscriptionDto().getSpsSenderId(), getAdapterPosition());
                }

                mName.setVisibility(View.VISIBLE);
                mStatus.setVisibility(View.VISIBLE);
                mLeftStatusIcon.setVisibility(View.VISIBLE);
                mHeader.setVisibility(View.GONE);
                mDivider.setVisibility(View.VISIBLE);

                mName.setText(mGkSenderSubscriptionItem.getGkSenderSubscriptionDto().getSenderName());

                GkSenderSubscriptionStatus status = mGkSenderSubscriptionItem.getGkSenderSubscriptionDto().getStatus();

                // A missing status, or a status with no text, hides both the status line and the
                // left icon.
                String statusText = status != null ? status.getTextDescription(mContext, mGkSenderSubscriptionItem.getGkSenderSubscriptionDto().getSenderName()) : null;
                if (statusText != null) {
                    mStatus.setVisibility(View.VISIBLE);
                    mStatus.setText(statusText);
                    mStatus.setTextColor(status.getColorDescription(mContext));

                    mLeftStatusIcon.setVisibility(View.VISIBLE);
                    mLeftStatusIcon.setImageDrawable(status.getLeftIconImage(mContext));
                }
                else {
                    mStatus.setVisibility(View.GONE);
                    mLeftStatusIcon.setVisibility(View.GONE);
                }
                // The right icon appears only when the status supplies one, and a click on it
                // opens a non-cancelable note.
                Drawable rightStatusIcon = status != null ? status.getRightIconImage(mContext) : null;
                if (rightStatusIcon != null) {
                    mRightStatusIcon.setVisibility(View.VISIBLE);
                    mRightStatusIcon.setImageDrawable(rightStatusIcon);
                    // Tapping the icon shows an informative note about the pending request.
                    mRightStatusIcon.setOnClickListener(v -> {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                        alertDialogBuilder.setTitle(R.string.manage_sender_important_note);
                        alertDialogBuilder.setMessage(R.string.manage_sender_pending_request_message)
                                .setPositiveButton(R.string.ok, null)
                                .setCancelable(false);

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    });
                }
                else {
                    mRightStatusIcon.setVisibility(View.GONE);
                    // The listener is removed, so a reused holder does not keep the dialog from a
                    // previous row.
                    mRightStatusIcon.setOnClickListener(null);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks on header rows are ignored.
            if (!mGkSenderSubscriptionItem.isHeaderItem()) {
                if (mActionMode != null) {
                    toggleSelection(getLayoutPosition());
                    // Deselecting the only selected row ends action mode.
                    if (mActionModeSelectedSubscriptionPosition == null) {
                        stopActionMode();
                    }
                }
                else {
                    // The owner receives the list index, not the adapter position; for example,
                    // position 1 is reported as 0.
                    int index = getLayoutPosition() - 1;
                    mAdapterCallbacks.onSubscriptionClick(index);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Action mode starts only from a subscription row whose status is not
            // VerificationPending, and only when it is not already active.
            if (!mGkSenderSubscriptionItem.isHeaderItem()
                    && !(mGkSenderSubscriptionItem.getGkSenderSubscriptionDto().getStatus() == GkSenderSubscriptionStatus.VerificationPending) && mActionMode == null) {
                startActionMode();
                toggleSelection(getLayoutPosition());
            }

            // The method returns true in every case, so the long press is always consumed.
            return true;
        }
    }

    protected void downloadSenderLogo(String spsSenderId, int positionToRefresh) {
        try {
            OAuthCallback<File> senderLogoDownLoadCallback = new OAuthCallback<File>() {
                @Override
                public void onSuccess(OAuthResponse<File> response) {
                    // On success the row captured at bind time is redrawn, and this time it finds
                    // the logo file.
                    notifyItemChangedOnUiThread(positionToRefresh);
                }

                @Override
                public void onFailure(OAuthFailureReason reason) {
                    // Item logo stays empty
                }
            };
            // BusinessException from the downloader is swallowed, and the row simply keeps its
            // hidden icon.
            mSenderLogoDownloader.downloadSenderLogoIfMissing(spsSenderId, senderLogoDownLoadCallback);
        }
        catch (BusinessException e) {
            // Ignore
        }
    }

    /**
     * This base version notifies on the calling thread, and subclasses may move the call to
     * another thread.
     */
    protected void notifyItemChangedOnUiThread(int position) {
        notifyItemChanged(position);
    }
}
