/*
 * RecyclerView adapter that lists tag names from the list given to init. It keeps that list by
 * reference, so setData, clear, sort and removeItems all change the caller's list. Each view
 * holder binds one Tag and passes clicks and long clicks to the callback, and selection state goes
 * through the MultiSelector given to SwappingHolder. init must run before the adapter is used,
 * because every method reads mTags.
 */
package ch.post.it.epof.android.client.ui.settings.tags;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagListAdapter
        extends RecyclerView.Adapter<TagListAdapter.TagViewHolder>
{

    private MultiSelector mMultiSelector;
    private TagListAdapterCallback mTagListAdapterCallback;
    private ArrayList<Tag> mTags;

    /**
     * Only the tag list is checked for null; the callback and the selector are stored as given and
     * used later by holders.
     */
    public void init(final TagListAdapterCallback tagListAdapterCallback,
            final ArrayList<Tag> tags,
            final MultiSelector multiSelector)
    {
        if (tags == null) {
            throw new IllegalArgumentException("tags must not be null");
        }

        mTags = tags;
        mMultiSelector = multiSelector;
        mTagListAdapterCallback = tagListAdapterCallback;
    }

    @Override
    public TagViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.list_item_tag, parent, false);
        return new TagViewHolder(v, mMultiSelector);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder tagViewHolder, int position) {
        tagViewHolder.bindDocument(mTags.get(position));
    }

    @Override
    public int getItemCount() {
        return mTags.size();
    }

    public void setData(final ArrayList<Tag> tagList) {
        // The existing list is cleared and refilled rather than replaced, so callers holding it
        // see the change. Passing the backing list itself would clear it first and leave it empty.
        mTags.clear();
        mTags.addAll(tagList);
        notifyDataSetChanged();
    }

    public void clear() {
        mTags.clear();
        notifyDataSetChanged();
    }

    public void sort() {
        // Tag must be Comparable. Every row is marked changed, because sorting can move any tag to
        // any position.
        Collections.sort(mTags);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Each index must be a valid position; the result keeps the order of the given indexes.
     */
    public ArrayList<Tag> getTags(List<Integer> indexes) {
        ArrayList<Tag> tags = new ArrayList<>();
        for (Integer index : indexes) {
            tags.add(mTags.get(index));
        }
        return tags;
    }

    public ArrayList<String> getTagNames() {
        ArrayList<String> tagsNames = new ArrayList<>();
        for (Tag tag : mTags) {
            tagsNames.add(tag.getName());
        }
        return tagsNames;
    }

    /**
     * The indexes must be in ascending order. Each earlier removal shifts later items down by one,
     * which the compensation counter corrects. For example, [1, 3] on [A, B, C, D] first removes B
     * at position 1, then removes D at position 3 - 1 = 2, leaving [A, C].
     */
    public void removeItems(List<Integer> indexes) {
        int compensation = 0;
        for (Integer index : indexes) {
            // Integer minus int unboxes to an int, so this calls remove by position rather than
            // remove by object.
            mTags.remove(index - compensation);
            this.notifyItemRemoved(index - compensation);
            compensation++;
        }
    }

    public interface TagListAdapterCallback
    {
        void onTagClick(TagViewHolder documentViewHolder);

        void onLongTagClick(TagViewHolder documentViewHolder);
    }

    public class TagViewHolder
            extends SwappingHolder
            implements View.OnClickListener, View.OnLongClickListener
    {

        private Tag mTag;
        private TextView mName;

        public TagViewHolder(final View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);
            mName = (TextView) itemView.findViewById(R.id.tag_list_item_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Long clicks are turned on explicitly so that onLongClick is delivered for the row.
            itemView.setLongClickable(true);
        }

        /**
         * Keeps the bound Tag so that getTag returns it to the callback's click handlers.
         */
        public void bindDocument(Tag tag) {
            mTag = tag;
            mName.setText(tag.getName());
        }

        @Override
        public void onClick(final View view) {
            mTagListAdapterCallback.onTagClick(this);
        }

        @Override
        public boolean onLongClick(final View view) {
            mTagListAdapterCallback.onLongTagClick(this);
            // Returning true consumes the long click, so a normal click does not also fire for the
            // same gesture.
            return true;
        }

        public Tag getTag() {
            return mTag;
        }
    }
}
