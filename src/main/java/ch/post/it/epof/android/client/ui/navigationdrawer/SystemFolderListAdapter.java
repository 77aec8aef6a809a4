/*
 * Shows the system folders (inbox, trash, archive) in a list in which a shared SingleSelector
 * marks the selected row. setSelection maps a folder type to the first row of that type, selects
 * it and redraws the list. Each bind then shows one icon for the selected row and a different icon
 * for the others. The backing list is the one passed to the constructor; setData refills it in
 * place and clear empties it. A click passes the bound folder's id, its types, its shown name and
 * the holder itself to the listener given at construction.
 */
package ch.post.it.epof.android.client.ui.navigationdrawer;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SingleSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;
import ch.post.it.epof.android.client.ui.folderlist.SystemFolderItem;

import java.util.ArrayList;
import java.util.List;

public class SystemFolderListAdapter
        extends RecyclerView.Adapter<SystemFolderListAdapter.ViewHolder> {

    public interface OnSystemFolderItemClickListener {
        /**
         * Gets the values captured at the holder's last bind; name is the localized text currently
         * shown.
         */
        void onSystemFolderClick(
                String itemId, FolderType folderType, DocumentType documentType, String name,
                SwappingHolder swappingHolder);
    }

    private Context mContext;
    /**
     * This is the caller's list itself, held without a copy, so setData and clear also change that
     * list.
     */
    private ArrayList<SystemFolderItem> mSystemFolders;
    private OnSystemFolderItemClickListener mSystemFolderItemClickListener;
    /**
     * The same instance is given to every holder as its MultiSelector and is also used by
     * setSelection, so selection state lives outside the holders.
     */
    private SingleSelector mSingleSelector;

    public SystemFolderListAdapter(
            Context context, ArrayList<SystemFolderItem> items,
            OnSystemFolderItemClickListener itemClickListener, SingleSelector singleSelector) {
        mContext = context;
        mSystemFolders = items;
        mSystemFolderItemClickListener = itemClickListener;
        mSingleSelector = singleSelector;
    }

    //region === RecyclerView.Adapter ================================================================

    @Override
    public
    SystemFolderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_system_folder, parent, false);
        // Every holder shares the same listener and the same selector.
        return new ViewHolder(
                view,
                mSystemFolderItemClickListener,
                mSingleSelector
        );
    }

    @Override
    public void onBindViewHolder(SystemFolderListAdapter.ViewHolder holder, int position) {
        // The context is passed in so that the holder can resolve string resources.
        holder.bindSystemFolder(mContext, mSystemFolders.get(position));
    }

    @Override
    public int getItemCount() {
        return mSystemFolders.size();
    }

    //endregion

    public class ViewHolder
            extends SwappingHolder
            implements View.OnClickListener {

        private ImageView mIconImageView;
        private TextView mNameTextView;
        private TextView mUnreadCountTextView;
        private OnSystemFolderItemClickListener mSystemFolderItemClickListener;
        /**
         * mFolderId, mFolderType and mDocumentType are captured on bind, so onClick reports the
         * row last bound.
         */
        private String mFolderId;
        private FolderType mFolderType;
        private DocumentType mDocumentType;

        public ViewHolder(
                View itemView,
                OnSystemFolderItemClickListener systemFolderItemClickListener,
                MultiSelector selector) {
            super(itemView, selector);

            mIconImageView = itemView.findViewById(R.id.system_folder_icon);
            mNameTextView = itemView.findViewById(R.id.system_folder_name);
            mUnreadCountTextView = itemView.findViewById(R.id.system_folder_unread_documents_count);
            mSystemFolderItemClickListener = systemFolderItemClickListener;

            itemView.setOnClickListener(this);
        }

        public void bindSystemFolder(
                Context context, SystemFolderItem folderItem) {

            mFolderId = folderItem.getFolderId();
            mFolderType = folderItem.getFolderType();
            mDocumentType = folderItem.getDocumentType();
            // Selection is looked up by the holder's current position, so the icon matches only if
            // the selector was updated, e.g. by setSelection, before this bind.
            boolean isSystemFolderSelected = mSingleSelector.isSelected(getPosition());

            // A count of zero or less shows blank text, not "0"; a count of 5 shows "5".
            String unreadCount = "";
            if (folderItem.getUnreadCount() > 0) {
                unreadCount = String.valueOf(folderItem.getUnreadCount());
            }

            final Pair<Integer, Integer> nameIdAndIconId
                    = getFolderNameAndIconId(folderItem.getFolderType(), isSystemFolderSelected);

            mNameTextView.setText(
                    context.getResources().getString(nameIdAndIconId.first));
            mIconImageView.setImageResource(
                    nameIdAndIconId.second);
            mUnreadCountTextView.setText(unreadCount);
        }

        @Override
        public void onClick(View v) {
            // With no listener, a click does nothing.
            if (mSystemFolderItemClickListener != null) {
                mSystemFolderItemClickListener.onSystemFolderClick(
                        mFolderId,
                        mFolderType,
                        mDocumentType,
                        mNameTextView.getText().toString(),
                        this
                );
            }
        }

        /**
         * Returns a pair of string resource id and drawable resource id. USER_FOLDER, USER_ROOT
         * and any other type all share the archive name and the folder icons.
         */
        private Pair<Integer, Integer> getFolderNameAndIconId(final FolderType folderType, final boolean isSelected) {

            switch (folderType) {
                case INBOX:
                    return isSelected ? new Pair<>(R.string.inbox, R.drawable.ic_inbox_black) : new Pair<>(R.string.inbox, R.drawable.ic_inbox);
                case RECYCLE_BIN:
                    return isSelected ? new Pair<>(R.string.trash, R.drawable.ic_trash_black) : new Pair<>(R.string.trash, R.drawable.ic_trash);
                case USER_FOLDER:
                    return isSelected ? new Pair<>(R.string.archive, R.drawable.ic_folder_black) : new Pair<>(R.string.archive, R.drawable.ic_folder_gray);
                case USER_ROOT:
                default:
                    return isSelected ? new Pair<>(R.string.archive, R.drawable.ic_folder_black) : new Pair<>(R.string.archive, R.drawable.ic_folder_gray);
            }

        }

    }

    /**
     * A USER_FOLDER request selects the USER_ROOT row. Example: for the rows [INBOX, USER_ROOT,
     * RECYCLE_BIN], USER_FOLDER selects position 1. If no row matches, nothing is selected and the
     * list is not redrawn.
     */
    public void setSelection(FolderType folderType) {
        int itemPos;
        if (folderType == FolderType.USER_FOLDER) {
            itemPos = getItemPosition(FolderType.USER_ROOT);
        } else {
            itemPos = getItemPosition(folderType);
        }
        if (itemPos > -1) {
            mSingleSelector.setSelected(itemPos, true);
            // A full refresh rebinds every visible row, so the previously selected row also gets
            // its icon swapped back.
            notifyDataSetChanged();
        }
    }

    private int getItemPosition(FolderType folderType) {
        int result = -1;
        // Returns the first match, or -1 when no row has that type.
        for (int i = 0; i < mSystemFolders.size(); i++) {
            if (mSystemFolders.get(i).getFolderType() == folderType) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Copies into the existing list, so the list given to the constructor is replaced as well.
     */
    public void setData(List<SystemFolderItem> data) {
        mSystemFolders.clear();
        mSystemFolders.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list; unlike setData, it calls no notify method.
     */
    public void clear() {
        mSystemFolders.clear();
    }
}
