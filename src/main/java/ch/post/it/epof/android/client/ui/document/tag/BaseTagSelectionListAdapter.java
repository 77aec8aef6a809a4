/*
 * Presents a list of tags as checkbox rows and tracks which tags the user has ticked. init or
 * setData turns each Tag into a TagSelectionItem. The item's state is ALL when the tag's id
 * appears in the given filter and NONE otherwise. The view holder shows that state on the checkbox
 * and writes the user's toggles back into the same item, and getSelectedTags then collects the
 * tags in state ALL. init must run before any other method, since it creates the item list that
 * the other methods read.
 */
package ch.post.it.epof.android.client.ui.document.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter that lists tags with a checkbox each, so they can be selected.
 */
public class BaseTagSelectionListAdapter extends RecyclerView.Adapter<BaseTagSelectionListAdapter.TagSelectionViewHolder> {

    /**
     * Null until init runs; setData, clear, getItemCount and getSelectedTags all dereference it,
     * and setData and clear reuse the same list instance.
     */
    private List<TagSelectionItem> mTagSelectionItems;

    /**
     * Fill the existing list of tags with the given list.
     *
     * @param tags   List of tags
     * @param filter Selected tags that need to be marked
     */
    public void init(List<Tag> tags, List<Tag> filter) {
        // Only tags is checked; a null filter still fails later with a NullPointerException when
        // the loop over it starts.
        if (tags == null) {
            throw new IllegalArgumentException("tags must not be null");
        }
        mTagSelectionItems = new ArrayList<>();

        initTagSelectionItems(tags, filter);
    }

    private void initTagSelectionItems(List<Tag> tags, List<Tag> filter) {
        // Tags are matched by id using equals on the boxed Long, not by object identity. Example:
        // tags with ids 1, 2 and 3 and a filter holding id 2 give states NONE, ALL and NONE in
        // that order.
        ArrayList<Long> filterIds = new ArrayList<>();
        for (Tag tag : filter) {
            filterIds.add(tag.getId());
        }
        for (Tag tag : tags) {
            TagSelectionState tagSelectionState = TagSelectionState.NONE;
            if (filterIds.contains(tag.getId())) {
                tagSelectionState = TagSelectionState.ALL;
            }
            mTagSelectionItems.add(new TagSelectionItem(tag, tagSelectionState));
        }
    }

    @Override
    public TagSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_tag_selector, parent, false);
        return new TagSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagSelectionViewHolder holder, int position) {
        TagSelectionItem tagSelectionItem = mTagSelectionItems.get(position);
        holder.bindDocument(tagSelectionItem);
    }

    @Override
    public int getItemCount() {
        return mTagSelectionItems.size();
    }

    /**
     * Updates the mTagSelectionItems ArrayList with the given tags and pre-tagged selection
     *
     * @param tags      List of tags
     * @param preTagged Selected tags that need to be marked
     */
    public void setData(List<Tag> tags, List<Tag> preTagged) {
        mTagSelectionItems.clear();
        initTagSelectionItems(tags, preTagged);
        // Sorting happens after the fill and before the notification, so the list is redrawn once
        // in the tags' natural order; init does not sort, so after init the order is the input
        // order.
        sort();
        notifyDataSetChanged();
    }

    /**
     * Clear the mTagSelectionItems ArrayList
     */
    public void clear() {
        mTagSelectionItems.clear();
        notifyDataSetChanged();
    }

    private void sort() {
        Collections.sort(mTagSelectionItems);
    }

    /**
     * Return a list of tags that are completely ticked
     *
     * @return AL of selected tags
     */
    public ArrayList<Tag> getSelectedTags() {
        ArrayList<Tag> selectedTags = new ArrayList<>();
        for (TagSelectionItem tagSelectionItem : mTagSelectionItems) {
            // Only state ALL counts; items in SOME or NONE are left out.
            if (tagSelectionItem.getState() == TagSelectionState.ALL) {
                selectedTags.add(tagSelectionItem.getTag());
            }
        }
        return selectedTags;
    }

    public class TagSelectionViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        private TextView mName;
        private CheckBox mCheckBox;

        private TagSelectionItem mTagSelectionItem;

        /**
         * Get the list item entries
         *
         * @param itemView Inflated View
         */
        public TagSelectionViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tag_list_item_name);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Bind the selected item to the TagSelectionViewHolder.
         *
         * @param tagSelectionItem TagSelectionItem selected
         */
        public void bindDocument(TagSelectionItem tagSelectionItem) {
            // The holder keeps the item itself, so the checkbox listener below updates whichever
            // item is currently bound.
            mTagSelectionItem = tagSelectionItem;

            mName.setText(tagSelectionItem.getTag().getName());
            if (mTagSelectionItem.getState() == TagSelectionState.NONE) {
                mCheckBox.setChecked(false);
                mCheckBox.setAlpha(1);
            } else if (mTagSelectionItem.getState() == TagSelectionState.ALL) {
                mCheckBox.setChecked(true);
                mCheckBox.setAlpha(1);
            } else if (mTagSelectionItem.getState() == TagSelectionState.SOME) {
                mCheckBox.setChecked(true);
                // SOME is drawn as a ticked box at reduced opacity.
                mCheckBox.setAlpha((float) 0.3);
            }

            // Unticking sets NONE and ticking sets ALL, and the alpha reset removes the dimmed
            // partial look once the user has chosen.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mTagSelectionItem.setState(TagSelectionState.ALL);
                    } else {
                        mTagSelectionItem.setState(TagSelectionState.NONE);
                    }
                    mCheckBox.setAlpha(1);
                }
            });
        }

        @Override
        public boolean onLongClick(View view) {
            // Toggling the checkbox fires the listener set in bindDocument, so a long press on the
            // row changes the item state the same way a tap on the box does; returning true
            // consumes the event.
            mCheckBox.setChecked(!mCheckBox.isChecked());
            return true;
        }
    }
}
