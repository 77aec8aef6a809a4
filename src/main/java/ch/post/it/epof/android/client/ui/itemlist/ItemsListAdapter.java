/*
 * Drives a RecyclerView that shows a mixed list of folders and documents, picking one of three row
 * layouts per item. Callers first call init, which stores the list and sorts it. RecyclerView then
 * asks getItemViewType, onCreateViewHolder and onBindViewHolder in turn, and each holder fills its
 * row from the item and from shared adapter state: the search query, offline mode and the current
 * folder type. Setting a query switches rows into search mode, which highlights matches and shows
 * breadcrumbs. Clicks and long presses go through ItemListAdapterCallbacks, and the position-based
 * accessors and remove methods let a multi-selection screen act on the selected rows.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EnvelopeThumbnailHandler;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentClass;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.Item;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;
import ch.post.it.epof.android.client.ui.document.DocumentSortOrder;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.ui.utils.EllipsisLayout;
import ch.post.it.epof.android.client.ui.utils.IconHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as a ListAdapter for the file lists.
 */
public class ItemsListAdapter extends RecyclerView.Adapter<SwappingHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the three values must stay distinct.
     */
    private static final int FOLDER_ITEM_TYPE = 0;

    private static final int DOCUMENT_ITEM_TYPE = 1;

    private static final int SPB_ITEM_TYPE = 2;

    /**
     * The backing list every position refers to; after init it is the caller's own list object, so
     * sorting or clearing here also changes that list.
     */
    private List<Item> mItems = new ArrayList<>();

    /**
     * Used by the holders for inflating tag views, applying text styles, formatting dates and
     * building the shared Picasso instance, so it must be set before any holder is created or
     * bound.
     */
    protected Context mContext;

    /**
     * Queried on every document bind to decide whether the row is available offline.
     */
    protected AttachmentService mAttachmentService;

    /**
     * Passed, along with swissPostBoxService, to the thumbnail handler when the first post box
     * holder is created; setting either later has no effect on that handler.
     */
    protected CipherService cipherService;

    protected SwissPostBoxManager swissPostBoxService;

    /**
     * Receives every click and long press from the holders; must be set through init before the
     * user can touch a row.
     */
    private ItemListAdapterCallbacks mItemListAdapterCallbacks;

    /**
     * Null means normal browsing; any non-null value puts rows into search mode, which changes the
     * view type chosen, the highlighting and whether tags or a breadcrumb are shown.
     */
    private String mQueryString;

    /**
     * Read at bind and click time: it greys out rows that are not stored locally, blocks clicks on
     * them and blocks long presses on every row.
     */
    private boolean mOfflineMode = false;

    private MultiSelector mMultiSelector;

    /**
     * Chooses which title a document shows and how documents are dated and sorted; DRAFTS and SENT
     * use the last modification date, other folder types use the receiving date.
     */
    private FolderType mFolderType;

    /**
     * Null until the first SwissPostBoxHolder is constructed; after that every post box holder
     * reuses the same instance.
     */
    private Picasso mPicasso;

    /**
     * Method used to set up the ItemsAdapter.
     * 
     * @param itemListAdapterCallbacks - callbacks for any interaction with documents or folders
     * @param items - items to show
     * @param multiSelector - multiselector interface to enable multiple selections
     * @param folderType - currentFolderType - based on this the sort order may be adjusted
     */
    public void init(ItemListAdapterCallbacks itemListAdapterCallbacks, ArrayList<Item> items,
            MultiSelector multiSelector, FolderType folderType) {
        // The reference is kept as is, not copied.
        mItems = items;
        mItemListAdapterCallbacks = itemListAdapterCallbacks;
        mMultiSelector = multiSelector;
        mFolderType = folderType;
        // Sorts the list and also notifies a range change, so the first display already uses the
        // saved sort order.
        sort();
    }

    /**
     * Sets the mode to offline. If in offline mode, documents that are not available offline are
     * rendered greyed out.
     * 
     * @param offlineMode <code>true</code> if offline, <code>false</code> otherwise.
     */
    public void setOfflineMode(boolean offlineMode) {
        // This does not notify the adapter, so visible rows keep their old styling until they are
        // bound again.
        mOfflineMode = offlineMode;
    }

    @Override
    public SwappingHolder onCreateViewHolder(ViewGroup container, int viewType) {

        // Each holder is paired with the layout its bind method expects; attachToRoot is false
        // because RecyclerView attaches the row itself.
        switch (viewType) {
            case FOLDER_ITEM_TYPE:
                return new FolderHolder(
                        LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_folder, container,
                                false),
                        mMultiSelector);
            case DOCUMENT_ITEM_TYPE:
                return new DocumentHolder(
                        LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_doc, container, false),
                        mMultiSelector);
            case SPB_ITEM_TYPE:
                return new SwissPostBoxHolder(
                        LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_spb, container, false),
                        mMultiSelector);
            default:
                // Only reached if getItemViewType returns a code that has no case here.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your "
                        + "using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final SwappingHolder holder, int position) {
        Folder folder;
        Document document;
        // The holder's view type was taken from getItemViewType for this position, so the casts
        // below match the item and the holder.
        switch (holder.getItemViewType()) {
            case FOLDER_ITEM_TYPE:
                folder = (Folder) mItems.get(position);
                FolderHolder folderHolder = (FolderHolder) holder;
                folderHolder.bindFolder(folder);
                break;
            case DOCUMENT_ITEM_TYPE:
                document = (Document) mItems.get(position);
                DocumentHolder documentHolder = (DocumentHolder) holder;
                documentHolder.bindDocument(document);
                break;
            case SPB_ITEM_TYPE:
                document = (Document) mItems.get(position);
                SwissPostBoxHolder spbHolder = (SwissPostBoxHolder) holder;
                spbHolder.bindDocument(document);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Folders are checked first; any other item is treated as a document row.
        Item item = mItems.get(position);
        if (item instanceof Folder) {
            return FOLDER_ITEM_TYPE;
        } else {
            // Post box documents get their own layout only outside a search; while a query is set
            // they use the generic document row so the highlighting and the breadcrumb can be
            // shown.
            if (item instanceof Document && mQueryString == null && (
                    DocumentClass.SwissPostBox.equals(((Document) item).getDocumentClass()) || DocumentClass.SwissPostBoxInvoice
                            .equals(((Document) item).getDocumentClass()))) {
                return SPB_ITEM_TYPE;
            }
            return DOCUMENT_ITEM_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the documents that match the positions in the given list.
     * 
     * @param positions the selected positions
     * @return the selected documents
     */
    public ArrayList<Document> getDocuments(List<Integer> positions) {
        // Positions must be valid indices into the current list; any item at those positions that
        // is not a Document is skipped, so the result can be shorter than positions.
        ArrayList<Document> files = new ArrayList<>();
        for (Integer position : positions) {
            Item item = mItems.get(position);
            if (item != null && item instanceof Document) {
                files.add((Document) item);
            }
        }
        return files;
    }

    /**
     * Returns the names of all folders in the list.
     * 
     * @return the folder names
     */
    public ArrayList<String> getFolderNames() {
        ArrayList<String> list = new ArrayList<>();
        for (Item item : mItems) {
            if (item instanceof Folder) {
                list.add(((Folder) item).getName());
            }
        }
        return list;
    }

    /**
     * Returns the items that match the positions in the given list.
     * 
     * @return the selected items
     */
    public ArrayList<Item> getItems(List<Integer> positions) {
        // Unlike getDocuments, this keeps folders and documents alike, in the order of the given
        // positions.
        ArrayList<Item> list = new ArrayList<>();
        for (Integer pos : positions) {
            list.add(mItems.get(pos));
        }

        return list;
    }

    /**
     * Public method to set the data for the given Listview Adapter.
     * 
     * @param items - new items to show
     */
    public void setData(ArrayList<Item> items) {
        // Replaces the contents in the given order without sorting; call sort afterwards if the
        // saved order should apply.
        mItems.clear();
        mItems.addAll(items);
        // A full refresh, because the old and new lists have no position mapping.
        notifyDataSetChanged();
    }

    /**
     * Call this if ListView needs to be refreshed; for eg when deletion of an item happened.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the given items. This method uses notifyItemRemoved to update the view.
     * 
     * @param positions the positions which are selected
     */
    public void removeItems(List<Integer> positions) {
        // Positions must be ascending. Each removal shifts the later items down by one, so the
        // i-th removal subtracts i; for example, positions [2, 5] remove index 2 and then index 4,
        // which held the item originally at 5.
        int i = 0;
        for (Integer pos : positions) {
            // pos - i is an int, so this calls remove(int index), not remove(Object).
            mItems.remove(pos - i);
            notifyItemRemoved(pos - i);
            i++;

        }
    }

    /**
     * Deletes all items (usually when folder is emptied).
     */
    public void removeAllItems() {
        int previousSize = mItems.size();
        mItems.clear();
        // Uses the size taken before clearing, so RecyclerView animates every former row out.
        notifyItemRangeRemoved(0, previousSize);
    }

    /**
     * Sorts the items list with the current order. (Example: After creating new folder, the
     * updated items needs to be sorted. Also applies to same case for deleting a folder.
     */
    public void sort() {
        // Read once per sort, so every comparison in this pass uses the same order.
        final DocumentSortOrder currentSortOrder = EpofSharedPreferences.getItemSortOrder();
        // Folders always come before documents, and folders are ordered by title ignoring case.
        // Documents follow the saved order: Sender compares item titles ignoring case, and Subject
        // compares document titles with null titles first. Otherwise DRAFTS and SENT put the
        // newest last modification first and other folders put the newest receiving date first,
        // the operands being swapped to sort descending.
        Collections.sort(mItems, new Comparator<Item>() {
            @Override
            public int compare(Item item1, Item item2) {
                // If both are folders
                if (item1 instanceof Folder && item2 instanceof Folder) {
                    return item1.getItemTitle(mFolderType).compareToIgnoreCase(item2.getItemTitle(mFolderType));
                } else if (item1 instanceof Folder && item2 instanceof Document) {
                    return -1;
                } else if (item1 instanceof Document && item2 instanceof Folder) {
                    return 1;
                } else if (item1 instanceof Document && item2 instanceof Document) {
                    // sort documents
                    if (currentSortOrder == DocumentSortOrder.Sender) {
                        return item1.getItemTitle(mFolderType).compareToIgnoreCase(item2.getItemTitle(mFolderType));
                    } else if (currentSortOrder == DocumentSortOrder.Subject) {
                        // If title is null
                        if (((Document) item1).getTitle() == null) {
                            // Two untitled documents are equal, and an untitled one sorts before a
                            // titled one.
                            if (((Document) item2).getTitle() == null) {
                                return 0;
                            } else {
                                return -1;
                            }
                        } else {
                            // Title is not null
                            if (((Document) item2).getTitle() == null) {
                                return 1;
                            } else {
                                // Both title are not null
                                return ((Document) item1).getTitle().compareToIgnoreCase(((Document) item2).getTitle());
                            }
                        }
                    } else if (FolderType.DRAFTS.equals(mFolderType) || FolderType.SENT.equals(mFolderType)) {
                        // sort by last modification
                        return ((Document) item2).getLastMod().compareTo(((Document) item1).getLastMod());
                    } else {
                        // sort by receiving date
                        return ((Document) item2).getReceivingDate().compareTo(((Document) item1).getReceivingDate());
                    }
                } else {
                    return 1;
                }

            }
        });

        // Rebinds every row so the views match the new order; the item count itself does not
        // change.
        notifyItemRangeChanged(0, getItemCount());

    }

    /**
     * This method sets the item list to keyword search mode for highlighting the search query in
     * the documents and folders in the item list.
     * 
     * @param queryString the query string
     */
    public void setQueryString(String queryString) {
        // This does not rebind; the caller must refresh the list so view types and highlighting
        // follow the new query.
        mQueryString = queryString;
    }

    private TextView prepareTagItemTextView(String tagLabel) {
        // Inflated with no parent, so the root's layout params are replaced just below.
        TextView tagView = (TextView) View.inflate(mContext, R.layout.list_item_tag_label, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The six is in pixels, as setMargins expects, and puts a gap after each tag.
        layoutParams.setMargins(0, 0, 6, 0);
        tagView.setLayoutParams(layoutParams);
        tagView.setText(tagLabel);
        return tagView;
    }

    private Spanned highlightText(String fullText, String lowerCaseQueryString) {
        // A null text gives null; a null query returns the text parsed as HTML with no
        // highlighting.
        if (fullText == null || lowerCaseQueryString == null) {
            if (fullText != null) {
                return Html.fromHtml(fullText);
            }
            return null;
        }

        // The query is quoted, so regex characters in it match literally, and the match ignores
        // case.
        Pattern pattern = Pattern.compile(Pattern.quote(lowerCaseQueryString), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(fullText);
        if (matcher.find()) {
            // The matched text, with the casing found in fullText, is wrapped in a yellow
            // background span wherever it occurs with that exact casing. For example, in "Tax and
            // tax" with query "tax" the first match is "Tax", so only "Tax" is wrapped.
            return Html
                    .fromHtml(fullText.replaceAll(Pattern.quote(matcher.group()), Matcher.quoteReplacement(
                            "<span style=\"background-color: #ffcc00\">" + matcher.group() + "</span>")));
        }
        // No match: the text is still parsed as HTML so the return type stays the same.
        return Html.fromHtml(fullText);
    }

    /**
     * Each holder passes itself, so the listener can read the bound folder or document and the
     * holder's position.
     */
    public interface ItemListAdapterCallbacks {

        void onDocumentClick(DocumentHolder holder);

        void onDocumentLongClick(DocumentHolder holder);

        void onFolderClick(FolderHolder holder);

        void onFolderLongClick(FolderHolder holder);

        /**
         * These overloads are the post box row counterparts of the document row callbacks above.
         */
        void onDocumentClick(SwissPostBoxHolder holder);

        void onDocumentLongClick(SwissPostBoxHolder holder);

    }

    /**
     * Represents a folder in the item list.
     */
    public class FolderHolder extends SwappingHolder implements View.OnClickListener, View.OnLongClickListener {

        private final TextView mName;

        private final ImageView mIcon;

        private Folder mFolder;

        private LinearLayout mLayout;

        public FolderHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);

            mLayout = (LinearLayout) itemView.findViewById(R.id.list_item_folder);
            mName = (TextView) itemView.findViewById(R.id.list_item_folder_name);
            mIcon = (ImageView) itemView.findViewById(R.id.list_item_folder_icon);

            // The whole row is the click target; setting it long-clickable makes the long-press
            // callback fire.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setLongClickable(true);
        }

        /**
         * Binds the folder to the view.
         * 
         * @param folder the folder to represent
         */
        public void bindFolder(Folder folder) {
            // Kept so getFolder can return the folder of the row that was clicked.
            mFolder = folder;
            mName.setText(folder.getName());

            // Every folder row shows the same icon.
            mIcon.setImageResource(R.drawable.ic_folder);

        }

        @Override
        public void onClick(View view) {
            // Folder clicks are forwarded even in offline mode.
            mItemListAdapterCallbacks.onFolderClick(this);
        }

        @Override
        public boolean onLongClick(View view) {
            // In offline mode the press is consumed but no selection callback runs.
            if (!mOfflineMode) {
                mItemListAdapterCallbacks.onFolderLongClick(this);
            }
            return true;
        }

        public Folder getFolder() {
            return mFolder;
        }
    }

    /**
     * Represents a document in the file list.
     */
    public class DocumentHolder extends SwappingHolder implements View.OnClickListener, View.OnLongClickListener {

        private final TextView mNameTextView;

        private final ImageView mAttachmentView;

        private final TextView mDateView;

        private final TextView mTitleTextView;

        private final ImageView mPayEnabledView;

        private final ImageView mTypeView;

        private final ImageView mRepliedView;

        private final ImageView mForwardedView;

        private final LinearLayout mListItem;

        private final TextView mBreadCrumb;

        private Document mDocument;

        private final EllipsisLayout mEllipsisLayout;

        private boolean mIsAvailableOffline;

        /**
         * Looks up the child views once here so binding on recycled rows avoids repeated searches.
         */
        public DocumentHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);

            mListItem = (LinearLayout) itemView.findViewById(R.id.list_item_doc);
            mNameTextView = (TextView) itemView.findViewById(R.id.list_item_document_name);
            mAttachmentView = (ImageView) itemView.findViewById(R.id.list_item_document_attachment);
            mDateView = (TextView) itemView.findViewById(R.id.list_item_document_date);
            mTitleTextView = (TextView) itemView.findViewById(R.id.list_item_document_title);
            mPayEnabledView = (ImageView) itemView.findViewById(R.id.list_item_document_pay_enabled);
            mTypeView = (ImageView) itemView.findViewById(R.id.list_item_document_type);
            mRepliedView = (ImageView) itemView.findViewById(R.id.list_item_document_replied);
            mForwardedView = (ImageView) itemView.findViewById(R.id.list_item_document_forwarded);
            mEllipsisLayout = (EllipsisLayout) itemView.findViewById(R.id.tag_container);
            mBreadCrumb = (TextView) itemView.findViewById(R.id.list_item_bread_crumb);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setLongClickable(true);
        }

        /**
         * Binds the document to the view.
         * 
         * @param document the document to represent
         */
        public void bindDocument(Document document) {
            // Every view is reset below, because a recycled holder keeps whatever the previous
            // document set.
            mDocument = document;

            // Post box documents reach this row only during a search, and for them the sender
            // display name is shown instead of the folder-dependent display name.
            if (document.isSwissPostBox()) {
                mNameTextView.setText(
                        (mQueryString == null) ? document.getSenderDisplayName() :
                                highlightText(
                                        document.getSenderDisplayName(), mQueryString));
            } else {
                // Outside a search the plain string is used; with a query the text is highlighted
                // and parsed as HTML.
                mNameTextView.setText((mQueryString == null) ?
                        document.getDisplayName(mFolderType) :
                        highlightText(
                                document.getDisplayName(mFolderType), mQueryString));
            }

            // GONE removes the space of each absent marker, so the remaining markers close up.
            mAttachmentView.setVisibility((document.isHasAttachments()) ? View.VISIBLE : View.GONE);
            mTitleTextView
                    .setText((mQueryString == null) ? document.getTitle() : highlightText(document.getTitle(),
                            mQueryString));
            mRepliedView.setVisibility((document.getReplied() != null) ? View.VISIBLE : View.GONE);
            mForwardedView.setVisibility((document.getForwarded() != null) ? View.VISIBLE : View.GONE);
            // The payment marker needs both the global e-payment switch and invoice data on the
            // document.
            mPayEnabledView.setVisibility((EpofApplication.isEnableEPaymentFeatures() && mDocument
                    .isHasInvoiceInformation()) ? View.VISIBLE : View.GONE);
            // A value of -1 or less means there is no icon; INVISIBLE keeps the icon's space, so
            // rows stay aligned.
            int listItemIcon = IconHelper.getListItemIcon(document, true);
            if (listItemIcon > -1) {
                mTypeView.setImageResource(listItemIcon);
                mTypeView.setVisibility(View.VISIBLE);
            } else {
                mTypeView.setVisibility(View.INVISIBLE);
            }

            // Uses the same date field that sort uses for this folder type.
            if (FolderType.DRAFTS.equals(mFolderType) || FolderType.SENT.equals(mFolderType)) {
                mDateView.setText(DateFormatter.getUserFriendlyFormattedDateTime(document.getLastMod(), mContext));
            } else {
                mDateView
                        .setText(
                                DateFormatter.getUserFriendlyFormattedDateTime(document.getReceivingDate(), mContext));
            }

            // A null reading date marks the document as unread, and its texts get the unread
            // styles.
            if (document.getReadingDate() == null) {
                mNameTextView.setTextAppearance(mContext, R.style.ListItemSenderUnread);
                mTitleTextView.setTextAppearance(mContext, R.style.ListItemTitleUnread);
                mDateView.setTextAppearance(mContext, R.style.ListItemDateUnread);
            } else {
                mNameTextView.setTextAppearance(mContext, R.style.ListItemSender);
                mTitleTextView.setTextAppearance(mContext, R.style.ListItemTitle);
                mDateView.setTextAppearance(mContext, R.style.ListItemDate);
            }

            // Saved on the holder so onClick can check it without querying again.
            mIsAvailableOffline = mAttachmentService.isAvailableOffline(mDocument.getId());
            // Applied after the read styles, so the offline grey takes precedence over unread
            // emphasis.
            if (mOfflineMode && !mIsAvailableOffline) {
                mNameTextView.setTextAppearance(mContext, R.style.ListItemSenderOffline);
                mTitleTextView.setTextAppearance(mContext, R.style.ListItemTitleOffline);
                mDateView.setTextAppearance(mContext, R.style.ListItemDateOffline);
            }

            // Without a keyword search show tags and hide the breadcrumb
            // On keyword search show breadcrumb and hide Tags
            if (mQueryString == null) {
                mEllipsisLayout.setVisibility(View.VISIBLE);
                // Clears the tags of the previous document bound to this recycled row.
                mEllipsisLayout.removeAllViews();
                // Show Tags
                if (!document.getTags().isEmpty()) {
                    for (Tag tag : document.getTags()) {
                        mEllipsisLayout.addView(prepareTagItemTextView(tag.getName()));
                    }
                    // The "..." label is added after the tags only when the document has at least
                    // one tag.
                    mEllipsisLayout.addView(prepareTagItemTextView("..."));
                }

                mBreadCrumb.setVisibility(View.GONE);
            } else {
                // In search mode the tags are hidden and the document's folder name is shown
                // instead.
                mEllipsisLayout.setVisibility(View.GONE);
                // Show breadcrumb
                mBreadCrumb.setVisibility(View.VISIBLE);
                // Requires the document to have a folder while a query is set.
                mBreadCrumb.setText(mDocument.getFolder().getNameForPresentation(mContext));

            }
        }

        @Override
        public void onClick(View view) {
            // Offline, only documents available offline open; online, every click is forwarded.
            if (!mOfflineMode || mIsAvailableOffline) {
                mItemListAdapterCallbacks.onDocumentClick(this);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (!mOfflineMode) {
                mItemListAdapterCallbacks.onDocumentLongClick(this);
            }

            // Returning true consumes the press in both modes, so releasing it does not also
            // trigger onClick.
            return true;
        }

        public Document getDocument() {
            return mDocument;
        }
    }

    /**
     * Represents a SwissPostBox document in the file list.
     */
    public class SwissPostBoxHolder extends SwappingHolder implements View.OnClickListener, View.OnLongClickListener {

        private final TextView mNameTextView;

        private final ImageView mSpbShippingType;

        private final TextView mDateView;

        private final TextView mIdView;

        private final TextView mStatusView;

        private final ImageView mTypeView;

        private final ImageView mRepliedView;

        private final ImageView mForwardedView;

        private final ImageView mPayEnabledView;

        private final ImageView mThumbnailView;

        private final LinearLayout mListItem;

        private Document mDocument;

        private final EllipsisLayout mEllipsisLayout;

        private boolean mIsAvailableOffline;

        private Picasso picasso;

        /**
         * Uses the post box layout IDs; the tag container ID is shared with the document layout.
         */
        public SwissPostBoxHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);

            mListItem = (LinearLayout) itemView.findViewById(R.id.list_item_spb);
            mNameTextView = (TextView) itemView.findViewById(R.id.list_item_spb_name);
            mDateView = (TextView) itemView.findViewById(R.id.list_item_spb_date);
            mPayEnabledView = (ImageView) itemView.findViewById(R.id.list_item_spb_pay_enabled);
            mSpbShippingType = (ImageView) itemView.findViewById(R.id.list_item_spb_shipping_type);

            mIdView = (TextView) itemView.findViewById(R.id.list_item_spb_id);
            mStatusView = (TextView) itemView.findViewById(R.id.list_item_spb_status);
            mTypeView = (ImageView) itemView.findViewById(R.id.list_item_spb_type);
            mRepliedView = (ImageView) itemView.findViewById(R.id.list_item_spb_replied);
            mForwardedView = (ImageView) itemView.findViewById(R.id.list_item_spb_forwarded);
            mThumbnailView = (ImageView) itemView.findViewById(R.id.list_item_spb_thumbnail);

            mEllipsisLayout = (EllipsisLayout) itemView.findViewById(R.id.tag_container);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setLongClickable(true);

            // The first holder builds one Picasso instance, shared by all holders, with a handler
            // for the envelopethumbnail scheme. The handler takes the cipher and post box services
            // as they are at construction time, so those fields must be set before holders are created.
            if (mPicasso == null) {
                final Picasso.Builder builder = new Picasso.Builder(mContext);
                final EnvelopeThumbnailHandler handler = new EnvelopeThumbnailHandler(mContext);
                handler.setCipherService(cipherService);
                handler.setSwissPostBoxRestService(swissPostBoxService);
                builder.addRequestHandler(handler);
                mPicasso = builder.build();
            }
            picasso = mPicasso;
        }

        /**
         * Binds the document to the view.
         * 
         * @param document the document to represent
         */
        public void bindDocument(Document document) {
            // As in the document row, every view is reset on each bind because holders are
            // recycled.
            mDocument = document;

            mRepliedView.setVisibility((document.getReplied() != null) ? View.VISIBLE : View.GONE);
            mForwardedView.setVisibility((document.getForwarded() != null) ? View.VISIBLE : View.GONE);
            mPayEnabledView.setVisibility(
                    (EpofApplication.isEnableEPaymentFeatures() && mDocument.isHasInvoiceInformation()) ?
                            View.VISIBLE : View.GONE);

            // The shipping icon appears only for a real order (a non-zero id with a known state);
            // Planned and Ordered show the icon of the order type, and Done hides it.
            if (mDocument.getShippingOrderId() != 0 && mDocument.getShippingOrderState() != null) {
                switch (mDocument.getShippingOrderState()) {
                    case Planned:
                        mSpbShippingType.setVisibility(View.VISIBLE);
                        mSpbShippingType.setImageResource(mDocument.getShippingOrderType().getIconResourceId(true));
                        break;
                    case Ordered:
                        mSpbShippingType.setVisibility(View.VISIBLE);
                        mSpbShippingType.setImageResource(mDocument.getShippingOrderType().getIconResourceId(true));
                        break;
                    case Done:
                        mSpbShippingType.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                mSpbShippingType.setVisibility(View.GONE);
            }

            // A missing receiving date clears the text rather than leaving the previous row's
            // date.
            if (document.getReceivingDate() != null) {
                mDateView
                        .setText(
                                DateFormatter.getUserFriendlyFormattedDateTime(document.getReceivingDate(), mContext));
            } else {
                mDateView.setText(null);
            }

            // The status and id texts follow the same read and unread styling as the sender and
            // date.
            if (document.getReadingDate() == null) {
                mNameTextView.setTextAppearance(mContext, R.style.ListItemSenderUnread);
                mIdView.setTextAppearance(mContext, R.style.ListItemTitleUnread);
                mDateView.setTextAppearance(mContext, R.style.ListItemDateUnread);
                mStatusView.setTextAppearance(mContext, R.style.ListItemTitleUnread);
            } else {
                mNameTextView.setTextAppearance(mContext, R.style.ListItemSender);
                mIdView.setTextAppearance(mContext, R.style.ListItemTitle);
                mDateView.setTextAppearance(mContext, R.style.ListItemDate);
                mStatusView.setTextAppearance(mContext, R.style.ListItemTitle);
            }

            // Offline styling is applied after the read styles, so it overrides them, matching the
            // document row.
            mIsAvailableOffline = mAttachmentService.isAvailableOffline(mDocument.getId());
            if (mOfflineMode && !mIsAvailableOffline) {
                mNameTextView.setTextAppearance(mContext, R.style.ListItemSenderOffline);
                mIdView.setTextAppearance(mContext, R.style.ListItemTitleOffline);
                mDateView.setTextAppearance(mContext, R.style.ListItemDateOffline);
                mStatusView.setTextAppearance(mContext, R.style.ListItemTitleOffline);
            }

            // Outside a search no highlighting is needed, because a post box row is only used
            // while no query is set.
            mNameTextView.setText(document.getDisplayName());
            mIdView.setText(document.getTitle());

            // The status is a resource ID resolved to a string here; without a status the text is
            // cleared.
            if (document.getSwissPostBoxItemStatus() != null) {
                mStatusView.setText(mContext.getString(document.getSwissPostBoxItemStatus().getDescriptionResId()));
            } else {
                mStatusView.setText(null);
            }

            // The custom scheme routes the request to the thumbnail handler registered on the
            // shared Picasso; the envelope drawable appears while the image loads and stays if
            // loading fails.
            picasso.load("envelopethumbnail://" + document.getId())
                    .error(R.drawable.envelope)
                    .placeholder(R.drawable.envelope)
                    .into(mThumbnailView);

            // Tags are always shown in this row, since post box rows never appear in search mode.
            mEllipsisLayout.removeAllViews();

            if (!document.getTags().isEmpty()) {
                for (Tag tag : document.getTags()) {
                    mEllipsisLayout.addView(prepareTagItemTextView(tag.getName()));
                }
                mEllipsisLayout.addView(prepareTagItemTextView("..."));
            }

        }

        @Override
        public void onClick(View view) {
            // Follows the same offline rule as the document row, using the availability saved at
            // bind time.
            if (!mOfflineMode || mIsAvailableOffline) {
                mItemListAdapterCallbacks.onDocumentClick(this);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Long presses are ignored offline but still consumed, so they never fall through to a
            // click.
            if (!mOfflineMode) {
                mItemListAdapterCallbacks.onDocumentLongClick(this);
            }
            return true;
        }

        public Document getDocument() {
            return mDocument;
        }
    }
}
