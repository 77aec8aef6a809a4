package ch.post.it.epof.android.client.ui.document.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SingleSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter that lists the tags shown in a detail view.
 */
public class TagListInDetailAdapter extends RecyclerView.Adapter<TagListInDetailAdapter.TagViewHolder> {

    /**
     * Stays null until init. init keeps the given list itself, so setData, clear, sort and
     * removeItems also change the caller's list.
     */
    private ArrayList<Tag> mTags;

    /**
     * Use the given list as the list of tags of this adapter.
     *
     * @param tags List of tags
     */
    public void init(ArrayList<Tag> tags) {
        if (tags == null) {
            throw new IllegalArgumentException("tags must not be null");
        }
        this.mTags = tags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_tag_in_detail, parent, false);
        // Each holder gets its own SingleSelector.
        return new TagViewHolder(view, new SingleSelector());
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        Tag tag = mTags.get(position);
        holder.bindDocument(tag);
    }

    @Override
    public int getItemCount() {
        return mTags.size();
    }

    public void setData(ArrayList<Tag> tags) {
        mTags.clear();
        mTags.addAll(tags);
        notifyDataSetChanged();
    }

    public void clear() {
        mTags.clear();
        notifyDataSetChanged();
    }

    public void sort() {
        Collections.sort(mTags);
        // Reports a changed range instead of moves, so the visible rows rebind in place.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Match and return given item positions with their relative tags
     *
     * @param positions positions of selected items
     * @return AL of selected tags
     */
    public ArrayList<Tag> getTags(List<Integer> positions) {
        // Every position must be within the list; the result follows the order of positions.
        ArrayList<Tag> tags = new ArrayList<>();
        for (Integer pos : positions) {
            tags.add(mTags.get(pos));
        }
        return tags;
    }

    /**
     * Return a list of tag names.
     *
     * @return list of tag names
     */
    public ArrayList<String> getTagNames() {
        ArrayList<String> tagNames = new ArrayList<>();
        for (Tag tag : mTags) {
            tagNames.add(tag.getName());
        }
        return tagNames;
    }

    /**
     * selection must be ascending and free of duplicates, because each removal shifts later items
     * down by one. Example: [1, 3] on five tags removes index 1, then index 2, which held the old
     * 3.
     */
    public void removeItems(List<Integer> selection) {
        int i = 0;
        for (int pos : selection) {
            // pos - i is an int, so this removes by index, not by object.
            mTags.remove(pos - i);
            notifyItemRemoved(pos - i);
            i++;
        }
    }

    public class TagViewHolder extends SwappingHolder {
        private TextView mName;
        private Tag mTag;

        /**
         * Get the list item entries
         *
         * @param itemView Inflated View
         */
        public TagViewHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);
            mName = (TextView) itemView.findViewById(R.id.tag_list_item_name);
            // Rows in the detail view react to neither clicks nor long clicks.
            itemView.setClickable(false);
            itemView.setLongClickable(false);
        }

        /**
         * Bind the given tag to the TagViewHolder.
         *
         * @param tag Tag to show
         */
        public void bindDocument(Tag tag) {
            mTag = tag;
            mName.setText(tag.getName());
        }

        public Tag getTag() {
            return mTag;
        }
    }
}
