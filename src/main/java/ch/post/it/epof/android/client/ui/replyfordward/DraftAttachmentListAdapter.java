/*
 * Shows draft attachments as RecyclerView cards with a title, a date and size subtitle, a type
 * icon, a delete menu and a progress bar. Besides the list, the adapter keeps a map from adapter
 * position to the holder currently bound there. onBindViewHolder fills that map and removeItem
 * reindexes it. The position-based progress and validation methods look up the map to drive one
 * card's bar or background. Clicks, long clicks and deletes go out through the callback given to
 * init, which must run before binding because it also creates the map.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.android.common.utils.StringUtils;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Attachable;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.process.ValidationListener;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;

import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftAttachmentListAdapter extends RecyclerView.Adapter<DraftAttachmentListAdapter.AttachmentHolder> {

    private ArrayList<Attachable> mAttachments;

    private DraftAttachmentListAdapterCallback mCallbackListener;

    /**
     * Maps an adapter position to the holder bound there, so upload events addressed by position
     * reach the right card. A position with no entry has its events dropped.
     */
    private Map<Integer, ProgressListener> progressListeners;

    /**
     * Read by every holder's constructor for toolbar text styles and by setToolbarBackground for
     * colors. It must therefore be set before the first holder is created;
     * DraftAttachmentListAdapter_ sets it in its constructor.
     */
    Context context;

    public void setOffline(boolean isShown) {
    }

    public interface DraftAttachmentListAdapterCallback {
        void onAttachmentClick(AttachmentHolder holder);
        void onAttachmentLongClick(Attachable attachment);
        void onAttachmentDelete(Attachable attachement);
    }

    /**
     * Keeps the caller's list itself, so setData, clear and removeItem later change that list too.
     * Starts a fresh listener map.
     */
    public void init(DraftAttachmentListAdapterCallback callbackListener, ArrayList<Attachable> attachments) {

        if (attachments == null) {
            throw new IllegalArgumentException("Attachment must not be null");
        }

        this.mAttachments = attachments;
        this.progressListeners = new HashMap<>();
        this.mCallbackListener = callbackListener;
    }

    /**
     * Clears the listener map along with the list because the stored positions refer to old rows.
     * Holders are mapped again as RecyclerView rebinds them after the notify.
     */
    public void setData(List<Attachable> attachments) {

        mAttachments.clear();
        progressListeners.clear();
        mAttachments.addAll(attachments);

        notifyDataSetChanged();
    }

    public void clear() {
        mAttachments.clear();
        progressListeners.clear();
    }

    /**
     * Returns attachments in the order the positions are given. A repeated position adds the same
     * attachment twice, and a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public ArrayList<Attachable> getAttachments(List<Integer> selectedPositions) {

        ArrayList<Attachable> selectedAttachments = new ArrayList<>();
        for (Integer position : selectedPositions) {
            selectedAttachments.add(mAttachments.get(position));
        }

        return selectedAttachments;
    }

    @Override  public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_draft_attachment, parent, false);

        return new AttachmentHolder(view);
    }

    @Override public void onBindViewHolder(AttachmentHolder holder, int position) {

        holder.bindAttachment(mAttachments.get(position));
        // A reused holder may still be mapped at the position it showed before, so its old entry
        // is removed first; otherwise events for the old position would update this card.
        // values().remove drops only the first entry holding that holder.
        progressListeners.values().remove(holder);
        progressListeners.put(position, holder);
    }

    @Override public int getItemCount() {

        return mAttachments.size();
    }

    public class AttachmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ProgressListener, ValidationListener {

        private Attachable mAttachment;

        private final ImageView mTypeView;

        private final CardView mCardView;

        private final ProgressBarDeterminate mProgressBar;

        private final Toolbar mToolbar;

        public AttachmentHolder(View itemView) {
            super(itemView);

            mCardView = (CardView) itemView.findViewById(R.id.card_view);
            mTypeView = (ImageView) itemView.findViewById(R.id.attachment_list_item_type);
            mProgressBar = (ProgressBarDeterminate) itemView.findViewById(R.id.attachment_progressbar);
            mToolbar = (Toolbar) itemView.findViewById(R.id.attachment_toolbar);
            mToolbar.inflateMenu(R.menu.menu_draft_attachment_actions);
            mToolbar.setTitleTextAppearance(context, R.style.TextAppearance_Widget_Thumbnail_Toolbar_Title);
            mToolbar.setSubtitleTextAppearance(context, R.style.TextAppearance_Widget_Thumbnail_Toolbar_Subtitle);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setLongClickable(true);
        }

        public void bindAttachment(Attachable attachment) {

            this.mAttachment = attachment;

            mToolbar.setTitle(attachment.getTitle());

            // The subtitle joins the last-modified date and the readable size, with a separator
            // only when both are present. A size of 0 adds nothing, and with neither part the
            // subtitle is set to null.
            String subtitle = "";

            if(attachment.getLastMod() != null) {
                subtitle += DateFormatter.getShortFormattedDate(attachment.getLastMod());
            }

            if(attachment.getSize() != 0) {
                if (subtitle.length() > 0) { subtitle += "  |  ";
                }

                subtitle += StringUtils.humanReadableByteCount(attachment.getSize());
            }

            if (!TextUtils.isEmpty(subtitle)) {
                mToolbar.setSubtitle(subtitle);
            } else {
                mToolbar.setSubtitle(null);
            }

            mToolbar.setNavigationIcon(attachment.getContentType().getIconResourceId());
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override public boolean onMenuItemClick(MenuItem item) {

                    // The position is read at click time, not at bind time, because earlier
                    // removals shift positions. NO_POSITION means the holder has no adapter row,
                    // and the click is consumed without action. The item is removed before the
                    // callback receives the attachment.
                    if (item.getItemId() == R.id.menu_attachment_delete) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return true;
                        }
                        removeItem(position);

                        mCallbackListener.onAttachmentDelete(mAttachment);
                        return true;
                    }

                    return false;
                }
            });

            if (attachment.hasValidationErrors()) {
                setToolbarBackground(R.color.validation_failed);
            } else {
                setToolbarBackground(R.color.validation_passed);
            }

            mTypeView.setImageResource(attachment.getContentType().getIconResourceId());

        }

        public Attachable getAttachment() {
            return mAttachment;
        }

        @Override public void onClick(View v) {

            mCallbackListener.onAttachmentClick(this);
        }

        /**
         * Returning true consumes the long press, so no click follows it.
         */
        @Override public boolean onLongClick(View v) {

            mCallbackListener.onAttachmentLongClick(mAttachment);
            return true;
        }

        @Override public void onProgressStart(long bytes) {

            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
        }

        @Override public void onProgressChange(long currentBytes) {

            int totalBytes = mAttachment.getSize();

            // The percentage is currentBytes*100/totalBytes, computed as long before narrowing, so
            // large files don't overflow int; for example, 512 of 2048 bytes gives 25. A size of 0
            // reports 100 instead of dividing by zero.
            int zeroFix = (totalBytes == 0 ? 100 : (int) ((currentBytes * 100) / totalBytes)) ;

            mProgressBar.setProgress(zeroFix);
        }

        @Override public void onProgressEnd() {

            mProgressBar.setProgress(100);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override public void onValidationFailed() {

            setToolbarBackground(R.color.validation_failed);
        }

        /**
         * Colors the card behind the toolbar, not the toolbar itself, using a color resource from
         * the adapter's context.
         */
        private void setToolbarBackground(int resId) {

            mCardView.setCardBackgroundColor( context.getResources().getColor(resId));
        }


    }

    /**
     * Keeps the listener map aligned with the shifted list: the removed position's entry is
     * dropped and every key above it moves down one. With holders at 0, 1 and 2, removing 1 leaves
     * keys 0 and 1, and key 1 now holds the former holder at 2.
     */
    public void removeItem(int position) {
        mAttachments.remove(position);

        progressListeners.remove(position);

        Map<Integer, ProgressListener> shifted = new HashMap<>();
        for (Map.Entry<Integer, ProgressListener> entry : progressListeners.entrySet()) {
            int key = entry.getKey();
            shifted.put(key > position ? key - 1 : key, entry.getValue());
        }
        progressListeners = shifted;

        notifyItemRemoved(position);
    }

    public void onProgressStart(int position, long totalBytes) {

		// Positions with no entry in the map are ignored; the three methods below do the same.
		ProgressListener progressListener = progressListeners.get(position);
		if (progressListener != null) {
			progressListener.onProgressStart(totalBytes);
		}
    }

    public void onProgressChange(int position, long currentBytes) {

		ProgressListener progressListener = progressListeners.get(position);
		if (progressListener != null) {
			progressListener.onProgressChange(currentBytes);
		}

    }

    public void onProgressEnd(int position) {

		ProgressListener progressListener = progressListeners.get(position);
		if (progressListener != null) {
			progressListener.onProgressEnd();
		}

    }

    public void onValidationFailed(int position) {

		ProgressListener progressListener = progressListeners.get(position);
		if (progressListener != null) {
			((ValidationListener) progressListener).onValidationFailed();
		}

    }
}
