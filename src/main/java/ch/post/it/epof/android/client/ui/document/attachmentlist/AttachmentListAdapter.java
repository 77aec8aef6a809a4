/*
 * Feeds a RecyclerView with one row per attachment. Each row shows the attachment's title, its
 * size, a type icon and a toolbar with start and stop download actions. setData replaces the rows.
 * Each bind first resets the row and then hands the holder to the callback, which can then mark
 * the row as downloading, stopped or offline. Because a holder is also a ProgressListener, a
 * download running off the main thread can report into its row, and every update is posted to the
 * progress bar's thread. Holders read the adapter's callback, offline flag and context, so init
 * must be called before rows are bound or clicked.
 */
package ch.post.it.epof.android.client.ui.document.attachmentlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.android.common.utils.StringUtils;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.process.ProgressListener;

import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the attachments of a document; each row reports the download progress of its attachment.
 */
public class AttachmentListAdapter extends RecyclerView.Adapter<AttachmentListAdapter.AttachmentHolder> {

    /**
     * Implemented by the screen that owns the list. It is called after every bind and on every row
     * click, each time receiving the holder, which gives access to the attachment and the row
     * controls.
     */
    public interface AttachmentListAdapterCallback {
        void onAttachmentBindView(AttachmentHolder holder);
        void onAttachmentClick(AttachmentHolder holder);
    }

    /**
     * The adapter's own copy of the rows. setData refills it, so later changes to the caller's
     * list do not change what is shown.
     */
    private final List<Attachment> mAttachments = new ArrayList<>();

    private AttachmentListAdapterCallback mCallbackListener;

    /** Without network the rows offer no download start. */
    private boolean mOffline;

    /**
     * Used by the holder constructor for the toolbar text appearances.
     */
    Context context;

    /**
     * Must run before the first bind or click, because onBindViewHolder and onClick call the
     * listener without a null check.
     */
    public void init(AttachmentListAdapterCallback callbackListener) {
        this.mCallbackListener = callbackListener;
    }

    /**
     * Clears and refills the list, then redraws every row. An empty list leaves no rows.
     */
    public void setData(List<Attachment> attachments) {
        mAttachments.clear();
        mAttachments.addAll(attachments);
        notifyDataSetChanged();
    }

    /**
     * Only affects rows whose download is later marked as stopped. It does not redraw rows already
     * shown.
     */
    public void setOffline(boolean offline) {
        mOffline = offline;
    }

    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attachment, parent, false);
        return new AttachmentHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentHolder holder, int position) {
        // Binding resets the row first, so the callback's changes to the progress bar and menu are
        // the ones that stay visible.
        holder.bindAttachment(mAttachments.get(position));
        mCallbackListener.onAttachmentBindView(holder);
    }

    @Override
    public int getItemCount() {
        return mAttachments.size();
    }

    /**
     * An inner class, so rows share the adapter's callback, offline flag and context.
     */
    public class AttachmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ProgressListener {

        private Attachment mAttachment;

        private final ImageView mThumbnailView;

        private final ProgressBarDeterminate mProgressBar;

        private final Toolbar mToolbar;

        public AttachmentHolder(View itemView) {
            super(itemView);
            mThumbnailView = itemView.findViewById(R.id.attachment_list_item_type);
            mProgressBar = itemView.findViewById(R.id.attachment_progressbar);
            mToolbar = itemView.findViewById(R.id.attachment_toolbar);
            // The menu is inflated once per holder. Rebinding only toggles the visibility of its
            // two download items.
            mToolbar.inflateMenu(R.menu.menu_attachment_actions);
            mToolbar.setTitleTextAppearance(context, R.style.TextAppearance_Widget_Thumbnail_Toolbar_Title);
            mToolbar.setSubtitleTextAppearance(context, R.style.TextAppearance_Widget_Thumbnail_Toolbar_Subtitle);
            itemView.setOnClickListener(this);
        }

        public void bindAttachment(Attachment attachment) {
            mAttachment = attachment;
            mToolbar.setTitle(attachment.getTitle());
            // A size of 0 shows no subtitle. Any other size is formatted by
            // humanReadableByteCount.
            mToolbar.setSubtitle(attachment.getSize() != 0 ? StringUtils.humanReadableByteCount(attachment.getSize()) : null);
            if (attachment.getContentType() != null) {
                mToolbar.setNavigationIcon(attachment.getContentType().getIconResourceId());
                mThumbnailView.setImageResource(attachment.getContentType().getIconResourceId());
            }
            // Restores the icon scaling, because setBitmapThumbnails may have changed it for an
            // earlier attachment in this reused holder.
            mThumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A freshly bound row offers neither start nor stop until the callback decides its
            // state.
            showMenuItems(false, false);
        }

        public Attachment getAttachment() {
            return mAttachment;
        }

        public void addToolbarMenuClickListener(Toolbar.OnMenuItemClickListener listener) {
            mToolbar.setOnMenuItemClickListener(listener);
        }

        /** While downloading the row shows the progress and offers stop; afterwards neither. */
        public void showDownloading(boolean downloading) {
            mProgressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
            showMenuItems(false, downloading);
        }

        public void markAsDownloadStopped() {
            mProgressBar.setVisibility(View.GONE);
            // Start is offered again only when online. For example, when mOffline is true the row
            // shows neither action after a stop.
            showMenuItems(!mOffline, false);
        }

        public void markAsNotDownloadedOffline() {
            mProgressBar.setVisibility(View.GONE);
            showMenuItems(false, false);
            // Unlike the other states, this one replaces the size subtitle with the
            // network-unavailable text. The next bind puts the size back.
            mToolbar.setSubtitle(R.string.info_network_unavailable);
        }

        public void setBitmapThumbnails(Bitmap bitmap, ImageView.ScaleType scaleType) {
            mThumbnailView.setScaleType(scaleType);
            mThumbnailView.setImageBitmap(bitmap);
        }

        /**
         * Both menu items come from menu_attachment_actions, so each must exist in it for findItem
         * to return them.
         */
        private void showMenuItems(boolean start, boolean stop) {
            mToolbar.getMenu().findItem(R.id.menu_attachment_start_download).setVisible(start);
            mToolbar.getMenu().findItem(R.id.menu_attachment_stop_download).setVisible(stop);
        }

        @Override
        public void onClick(View v) {
            mCallbackListener.onAttachmentClick(this);
        }

        /** Progress comes from the download thread: the bar changes on the UI thread. */
        @Override
        public void onProgressStart(final long max) {
            // The progress bar is made visible here, since a row may start out hidden. The maximum
            // is clamped to at least 1, so a reported max of 0 gives a bar from 0 to 1 rather than
            // an empty range.
            mProgressBar.post(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setMax((int) Math.max(max, 1));
                    mProgressBar.setProgress(0);
                }
            });
        }

        @Override
        public void onProgressChange(final long progress) {
            mProgressBar.post(new Runnable() {
                @Override
                public void run() {
                    // The long progress is cast to int to match the bar's range, which
                    // onProgressStart set with the same cast.
                    mProgressBar.setProgress((int) progress);
                }
            });
        }

        @Override
        public void onProgressEnd() {
            mProgressBar.post(new Runnable() {
                @Override
                public void run() {
                    // Ending only hides the bar. The menu items are left for the callback to
                    // update through showDownloading or markAsDownloadStopped.
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
