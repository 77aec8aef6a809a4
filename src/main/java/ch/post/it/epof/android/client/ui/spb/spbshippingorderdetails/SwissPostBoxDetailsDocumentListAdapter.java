/*
 * RecyclerView adapter that lists a shipping order's documents with multi-selection holders. init
 * takes the list and sorts it by the sort order saved in preferences. setData, removeItems and
 * removeItemsByDocumentId change the contents and notify the view. Each holder shows the date,
 * title, status and an envelope thumbnail, loaded through one Picasso instance built by the first
 * holder, and passes clicks to the callbacks. The service fields must be filled, by the factory
 * subclass, before any holder is created, because building Picasso reads them.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EnvelopeThumbnailHandler;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDocumentDto;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;
import ch.post.it.epof.android.client.ui.document.DocumentSortOrder;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SwissPostBoxDetailsDocumentListAdapter extends RecyclerView.Adapter<SwappingHolder> {

    // Documents shown in the list
    private List<SwissPostBoxDocumentDto> mItems = new ArrayList<>();
    /**
     * Handed to every holder; selection state lives in it, not in the adapter.
     */
    private MultiSelector mMultiSelector;
    private DocumentListAdapterCallbacks mListAdapterCallbacks;

    /**
     * Read once, when the first holder builds the thumbnail handler.
     */
    protected SwissPostBoxManager swissPostBoxService;
    protected CipherService cipherService;
    protected AttachmentService mAttachmentService;

    Context mContext;

    /**
     * Every row uses the same view type, so the RecyclerView can recycle holders between any two
     * positions.
     */
    private static final int SPB_ITEM_TYPE = 2;

    /**
     * Lazily built and then reused by every holder of this adapter.
     */
    private Picasso mPicasso;

    /**
     * Stores the caller's list itself rather than a copy and sorts it in place, so the caller's
     * list is reordered as well.
     */
    public void init(ArrayList<SwissPostBoxDocumentDto> items, MultiSelector multiSelector, DocumentListAdapterCallbacks callbacks) {
        this.mItems = items;
        this.mMultiSelector = multiSelector;
        this.mListAdapterCallbacks = callbacks;
        sort();
    }

    @Override
    public SwappingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_item_spb, parent, false);

        return new SwissPostBoxHolder(itemView, mMultiSelector);
    }

    @Override
    public void onBindViewHolder(SwappingHolder holder, int position) {
        // Only SwissPostBoxHolder is ever built in onCreateViewHolder, so this cast always
        // matches.
        SwissPostBoxDocumentDto swissPostBoxDocumentDto = mItems.get(position);
        ((SwissPostBoxHolder) holder).bindDocument(swissPostBoxDocumentDto);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The IDs are positions in the current order. For example, [0, 2] returns the first and third
     * documents. A position out of range throws.
     */
    public ArrayList<SwissPostBoxDocumentDto> getItems(List<Integer> itemIds) {

        ArrayList<SwissPostBoxDocumentDto> result = new ArrayList<>();

        for (Integer itemId : itemIds) {
            result.add(mItems.get(itemId));
        }

        return result;
    }

    /**
     * Replaces the contents without sorting them again.
     */
    public void setData(List<SwissPostBoxDocumentDto> itemList) {
        mItems.clear();
        mItems.addAll(itemList);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Positions must be in ascending order. Each removal shifts later items down by one, and fix
     * subtracts the removals already made: positions 2 and 5 remove index 2, then index 4, which
     * held the old item 5. position - fix is an int, so the index overload of remove is called.
     */
    public void removeItems(List<Integer> positions) {
        int fix = 0;
        for (Integer position : positions) {
            mItems.remove(position - fix);
            notifyItemRemoved(position - fix);
            fix += 1;
        }
    }

    public void sort() {

        // The preference is read on every call, so the next sort picks up a changed setting.
        final DocumentSortOrder sortOrder = EpofSharedPreferences.getItemSortOrder();

        // The order of the mItems is determined by Comparator, which is a bit confusing.
        // Instead of describing which mItems are equal, which is less than, and which is greater than
        // the others, it asks for a function "comparison", that returns -1 if less than,
        // 0 if equal, and 1 if greater.
        Collections.sort(mItems, new Comparator<SwissPostBoxDocumentDto>() {

            @Override
            public int compare(SwissPostBoxDocumentDto lhs, SwissPostBoxDocumentDto rhs) {

                // Sender and Subject compare ignoring case, with nulls first. Any other order
                // sorts by date, newest first.
                if (sortOrder == DocumentSortOrder.Sender) {
                    // Null senders sort before non-null ones, as null titles do below.
                    if (lhs.getSenderDisplayName() == null) {
                        return rhs.getSenderDisplayName() == null ? 0 : -1;
                    }
                    if (rhs.getSenderDisplayName() == null) {
                        return 1;
                    }
                    return lhs.getSenderDisplayName().compareToIgnoreCase(rhs.getSenderDisplayName());
                } else if (sortOrder == DocumentSortOrder.Subject) {
                    if( lhs.getTitle() == null) {
                        if(rhs.getTitle() == null)
                        {
                            return 0;
                        }
                        return -1;
                    }
                    if(rhs.getTitle() == null)
                    {
                        return 1;
                    }
                    return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                } else {

                    // Newest receiving date first: rhs is compared to lhs. Null dates sort last.
                    if (lhs.getReceivingDate() == null) {
                        // A null date counts as greater than any date, so documents without a date
                        // sink to the end.
                        return rhs.getReceivingDate() == null ? 0 : 1;
                    }
                    if (rhs.getReceivingDate() == null) {
                        return -1;
                    }
                    return rhs.getReceivingDate().compareTo(lhs.getReceivingDate());
                }
            }
        });

        // The notification covers every position, since any row may have moved.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Each ID removes at most its first match. IDs not found are ignored. One full notify follows
     * all the removals.
     */
    public void removeItemsByDocumentId(List<String> documentIds)
    {
        for(String documentId : documentIds)
        {
            Iterator<SwissPostBoxDocumentDto>  it = mItems.iterator();
            while (it.hasNext())
            {
                SwissPostBoxDocumentDto doc = it.next();
                if(documentId.equals(doc.getId()))
                {
                    it.remove();
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant type for all rows.
        return SPB_ITEM_TYPE;
    }

    public class SwissPostBoxHolder extends SwappingHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private final TextView mNameTextView;
        private final TextView mDateView;
        private final ImageView mPayEnabledView;
        private final TextView mIdView;
        private final TextView mStatusView;
        private final ImageView mRepliedView;
        private final ImageView mForwardedView;
        private final ImageView mThumbnailView;

        private SwissPostBoxDocumentDto mSwissPostBoxDocumentDto;

        private Picasso picasso;

        public SwissPostBoxHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);

            mNameTextView = (TextView) itemView.findViewById(R.id.list_item_spb_name);
            mDateView = (TextView) itemView.findViewById(R.id.list_item_spb_date);
            mPayEnabledView = (ImageView) itemView.findViewById(R.id.list_item_spb_pay_enabled);
            mIdView = (TextView) itemView.findViewById(R.id.list_item_spb_id);
            mStatusView = (TextView) itemView.findViewById(R.id.list_item_spb_status);
            mRepliedView = (ImageView) itemView.findViewById(R.id.list_item_spb_replied);
            mForwardedView = (ImageView) itemView.findViewById(R.id.list_item_spb_forwarded);
            mThumbnailView = (ImageView) itemView.findViewById(R.id.list_item_spb_thumbnail);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setLongClickable(true);

            // The holders share one Picasso, built by the first holder. The thumbnail handler reads
            // cipherService and swissPostBoxService at this point, so they must be set before any
            // holder is created.
            if (mPicasso == null) {
                Picasso.Builder b = new Picasso.Builder(mContext);
                EnvelopeThumbnailHandler handler = new EnvelopeThumbnailHandler(mContext);
                handler.setCipherService(cipherService);
                handler.setSwissPostBoxRestService(swissPostBoxService);
                b.addRequestHandler(handler);
                mPicasso = b.build();
            }
            picasso = mPicasso;
        }

        public void bindDocument(SwissPostBoxDocumentDto swissPostBoxDocumentDto) {
            this.mSwissPostBoxDocumentDto = swissPostBoxDocumentDto;

            // Holders are recycled, so these icons are hidden on every bind, or a reused row would
            // keep an earlier row's icons.
            mRepliedView.setVisibility(View.GONE);
            mForwardedView.setVisibility(View.GONE);
            mPayEnabledView.setVisibility(View.GONE);

            final Date dateTimeToDisplay = mSwissPostBoxDocumentDto.getReceivingDate();

            // A null date, like a null status below, clears the view's text.
            if (dateTimeToDisplay != null) {
                mDateView.setText(DateFormatter.getUserFriendlyFormattedDateTime(dateTimeToDisplay, mContext));
            } else {
                mDateView.setText("");
            }

            // Styles are reapplied on every bind so that a recycled view shows the same look.
            mNameTextView.setTextAppearance(mContext, R.style.ListItemSender);
            mIdView.setTextAppearance(mContext, R.style.ListItemTitle);
            mDateView.setTextAppearance(mContext, R.style.ListItemDate);
            mStatusView.setTextAppearance(mContext, R.style.ListItemTitle);
            mIdView.setText(mSwissPostBoxDocumentDto.getTitle());
            if (mSwissPostBoxDocumentDto.getItemStatus() != null) {
                // The status text comes from the status's description string resource.
                mStatusView.setText(mContext.getString(mSwissPostBoxDocumentDto.getItemStatus().getDescriptionResId()));
            } else {
                mStatusView.setText("");
            }
            // The thumbnail is requested by document ID through the shared Picasso and its added
            // handler; the envelope drawable is shown while loading and on error.
            picasso.load("envelopethumbnail://" + mSwissPostBoxDocumentDto.getId()).error(R.drawable.envelope).placeholder(R.drawable.envelope).into(mThumbnailView);
        }

        @Override
        public void onClick(View view) {
            // The holder itself is passed so the callback can read its position and selection.
            mListAdapterCallbacks.onDocumentClick(this);
        }

        @Override
        public boolean onLongClick(View view) {
            mListAdapterCallbacks.onDocumentLongClick(this);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Implemented by the screen to react to taps and long presses on rows.
     */
    public interface DocumentListAdapterCallbacks {
        void onDocumentClick(SwissPostBoxHolder holder);

        void onDocumentLongClick(SwissPostBoxHolder holder);
    }
}
