/*
 * Shows folders as recycler view rows, each bound by a FolderHolder that forwards clicks to the
 * callback given to init. mContext is assigned from outside, by FolderListAdapter_, and is used
 * both for sorting and for display names. setData replaces, sorts and redisplays the list; clear
 * empties it.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.comparator.FolderComparator;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<SwappingHolder> {

    /**
     * Package-private so that FolderListAdapter_ can set it; it must be set before setData or
     * binding, because both pass it on.
     */
    Context mContext;
    private List<Folder> mItems = new ArrayList<>();
    private FolderListAdapterCallbacks mFolderListAdapterCallbacks;

    public void init(FolderListAdapterCallbacks folderListAdapterCallbacks, ArrayList<Folder> folders) {
        // Keeps the given list itself rather than a copy, so later clear and setData calls modify
        // the caller's list.
        mItems = folders;
        mFolderListAdapterCallbacks = folderListAdapterCallbacks;
    }

    @Override
    public SwappingHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View item = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_folder, viewGroup, false);

        // Each holder gets a separate MultiSelector instance.
        return new FolderHolder(item, new MultiSelector());
    }

    @Override
    public void onBindViewHolder(SwappingHolder swappingHolder, int position) {

        Folder folder = mItems.get(position);
        ((FolderHolder) swappingHolder).bindFolder(folder);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Replaces the contents, sorts them with FolderComparator using mContext, then redraws every
     * row.
     */
    public void setData(ArrayList<Folder> folders) {
        mItems.clear();
        mItems.addAll(folders);

        Collections.sort(mItems, new FolderComparator(mContext));

        notifyDataSetChanged();

    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public interface FolderListAdapterCallbacks {
        void onFolderClick(FolderHolder folderHolder);
    }

    public class FolderHolder extends SwappingHolder
            implements View.OnClickListener {

        private final TextView mName;
        private final ImageView mIcon;
        private Folder mFolder;

        public FolderHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);

            mName = (TextView) itemView.findViewById(R.id.list_item_folder_name);
            mIcon = (ImageView) itemView.findViewById(R.id.list_item_folder_icon);

            itemView.setOnClickListener(this);
        }

        public void bindFolder(Folder folder) {
            mFolder = folder;
            mName.setText(mFolder.getNameForPresentation(mContext));
            mIcon.setImageResource(mFolder.getIconResourceId());
        }

        @Override
        public void onClick(View v) {
            // Uses the callback set in init, so init must run before any row can be clicked.
            mFolderListAdapterCallbacks.onFolderClick(this);
        }

        /**
         * Returns the folder most recently bound to this row.
         */
        public Folder getFolder() {
            return mFolder;
        }
    }
}
