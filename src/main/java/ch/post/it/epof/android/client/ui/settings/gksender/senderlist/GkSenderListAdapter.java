/*
 * Displays sender DTOs as rows with a logo, a name and a linked-to-householder icon, and supplies
 * section names for the fast-scroll bar. Each bind reads the sender's stored logo file from
 * mSenderLogoDownloader. When no file exists, the row hides the logo and requests a download. On
 * success, that download refreshes the same position, so the next bind finds the file. Row clicks
 * go to the ItemListener given in init.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.senderlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GkSenderListAdapter extends RecyclerView.Adapter<GkSenderListAdapter.BusinessSenderListHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private final static Logger LOGGER = LoggerFactory.getLogger(GkSenderListAdapter.class);

    /**
     * Used in bindSender both to read a stored logo and to request a missing one; it must be
     * assigned before any row is bound.
     */
    protected SenderLogoDownloader mSenderLogoDownloader;

    Context mContext;

    private List<GkSenderDto> mItems = new ArrayList<>();

    private ItemListener mItemListener;

    /**
     * Keeps the given list itself, not a copy, so setSenders and addSenders later change that same
     * list object.
     */
    public void init(List<GkSenderDto> senders, ItemListener itemListener) {
        mItems = senders;
        mItemListener = itemListener;
    }

    @Override
    public BusinessSenderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EpofLog.d(LOGGER, "onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.business_sender_list_item, parent, false);

        return new BusinessSenderListHolder(v);
    }

    @Override
    public void onBindViewHolder(BusinessSenderListHolder holder, int position) {
        holder.bindSender(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setSenders(List<GkSenderDto> senders) {
        mItems.clear();
        mItems.addAll(senders);
        notifyDataSetChanged();
    }

    public void addSenders(List<GkSenderDto> senders) {
        // The size is taken before appending, so the inserted range starts at the old end: 10
        // existing plus 5 new gives notifyItemRangeInserted(10, 5). An empty list triggers no
        // notification.
        int oldSize = mItems.size();
        if (!senders.isEmpty()) {
            mItems.addAll(senders);
            notifyItemRangeInserted(oldSize, senders.size());
        }
    }

    /**
     * The position is the one the row had when its bind asked for the logo, and only a successful
     * download redraws it. A failure or a BusinessException leaves the row with its logo hidden.
     */
    protected void downloadSenderLogo(final String senderId, final int positionToRefresh) {
        try {
            OAuthCallback<File> callback = new OAuthCallback<File>() {
                @Override
                public void onSuccess(OAuthResponse<File> result) {
                    notifyItemChangedOnUiThread(positionToRefresh);
                }

                @Override
                public void onFailure(OAuthFailureReason failureReason) {
                    //nothing to do ...
                }
            };
            mSenderLogoDownloader.downloadSenderLogoIfMissing(senderId, callback);

        } catch (BusinessException e) {
            //nothing to do ....
        }

    }

    /**
     * Here the refresh runs on the calling thread; because the download callback may arrive on
     * another thread, a subclass can route this call to the UI thread.
     */
    protected void notifyItemChangedOnUiThread(int position) {
        notifyItemChanged(position);
    }

    @Override
    public String getSectionName(int position) {
        // Returns the first character of the sender's name as the fast-scroll label; for example,
        // "Bank" gives "B".
        return mItems.get(position).getName().substring( 0, 1);
    }

    public interface ItemListener {
        void onItemClick(BusinessSenderListHolder holder);
    }

    public class BusinessSenderListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mSenderLogo;

        private final TextView mSenderName;

        private final ImageView mStatusIcon;

        private Bitmap mSenderIconBitmap;

        private GkSenderDto mGkSenderDto;

        public BusinessSenderListHolder(View itemView) {
            super(itemView);
            mSenderLogo = (ImageView) itemView.findViewById(R.id.list_item_sender_icon);
            mSenderName = (TextView) itemView.findViewById(R.id.list_item_sender_name);
            mStatusIcon = (ImageView) itemView.findViewById(R.id.list_item_right_status_icon);

            itemView.setOnClickListener(this);
        }

        public void bindSender(GkSenderDto sender) {
            mGkSenderDto = sender;

            // The background is reset on each bind because holders are reused across rows.
            itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

            mSenderLogo.setVisibility(View.VISIBLE);
            File sendersLogo = mSenderLogoDownloader.getSenderLogo(sender.getSpsSenderId());
            if (sendersLogo != null) {
                try (FileInputStream logoStream = new FileInputStream(sendersLogo)) {
                    // decodeStream returns null when the file is not a decodable image; in that
                    // case the view shows no bitmap.
                    mSenderIconBitmap = BitmapFactory.decodeStream(logoStream);
                    mSenderLogo.setVisibility(View.VISIBLE);
                    mSenderLogo.setImageBitmap(mSenderIconBitmap);
                } catch (FileNotFoundException e) {
                    // The logo cannot be read, so no previous row's logo is kept.
                    mSenderLogo.setVisibility(View.INVISIBLE);
                } catch (IOException e) {
                    //nothing to do ...
                }

            } else {
                mSenderLogo.setVisibility(View.INVISIBLE);
                // getAdapterPosition ties the later refresh to where this holder currently sits.
                downloadSenderLogo(sender.getSpsSenderId(), getAdapterPosition());
            }

            mSenderName.setVisibility(View.VISIBLE);
            mSenderName.setText(mGkSenderDto.getName());

            // GONE rather than INVISIBLE, so unlinked rows reserve no space for the icon.
            mStatusIcon.setVisibility(mGkSenderDto.getLinkedToHouseholder()? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            mItemListener.onItemClick(this);
        }

        public GkSenderDto getSender() {
            return mGkSenderDto;
        }

        public Bitmap getSenderIconBitmap() {
            // Holds the bitmap from the latest bind that decoded a logo file.
            return mSenderIconBitmap;
        }
    }
}
