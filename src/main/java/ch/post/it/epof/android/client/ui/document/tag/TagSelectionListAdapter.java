package ch.post.it.epof.android.client.ui.document.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentTag;
import ch.post.it.epof.android.client.domain.model.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ListAdapter that controls a list of Tags and compares the tags with a list of documents.
 * It will try to match the tags from its list with the passed list of documents. For each tag
 * it provides the TagSelectionState that symbolizes the correlation between the tag and the supplied
 * documents. The TagSelectionState will be displayed on the CheckBox.
 */
public class TagSelectionListAdapter extends RecyclerView.Adapter<TagSelectionListAdapter.TagSelectionViewHolder> {

    private List<TagSelectionItem> mTagSelectionItems;
    /**
     * Kept by reference; getUpdatedDocuments changes these documents in place and returns this
     * same list.
     */
    private List<Document> mDocuments;

    /**
     * Fills the mTagSelectionItems ArrayList with the tags
     * and defines the TagSelectionState of each tag corresponding to the given documents.
     *
     * @param tags      Parent tags for the documents
     * @param documents documents that are used to define the TagSelectionState
     */
    public void init(List<Tag> tags, List<Document> documents) {
        if (tags == null) {
            throw new IllegalArgumentException("tags must not be null");
        }
        mTagSelectionItems = new ArrayList<>();
        initTagSelectionItems(tags, documents);
    }

    private void initTagSelectionItems(List<Tag> tags, List<Document> documents) {
        mDocuments = documents;
        for (Tag tag : tags) {
            TagSelectionState tagSelectionState = TagSelectionState.NONE;

            // Counts the matching pairs of documents by id. Example: with three documents, a tag
            // on two gives SOME, on all three ALL, on none NONE.
            int sameTags = 0;
            for (Document currentDocumentForTag : tag.getDocuments()) {
                // Null entries in the tag's document list are skipped.
                if (currentDocumentForTag == null) {
                    continue;
                }
                for (Document document : documents) {
                    if (currentDocumentForTag.getId().equals(document.getId())) {
                        sameTags++;
                    }
                }
            }
            if (sameTags > 0) {
                // Assumes ids are unique in both lists, since duplicates raise the count. With no
                // documents, sameTags stays 0 and the tag is NONE.
                if (sameTags == documents.size()) {
                    tagSelectionState = TagSelectionState.ALL;
                } else {
                    tagSelectionState = TagSelectionState.SOME;
                }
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
     * Updates the mTagSelectionItems ArrayList with the given tags and documents
     *
     * @param tags      List of tags
     * @param documents List of documents
     */
    public void setData(List<Tag> tags, List<Document> documents) {
        mTagSelectionItems.clear();
        initTagSelectionItems(tags, documents);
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
     * Returns how many tags are completely ticked
     *
     * @return number of complete selected tags
     */
    public int getNumberOfCurrentSelectedTags() {
        // SOME items are not counted.
        int tags = 0;
        for (TagSelectionItem tagSelectionItem : mTagSelectionItems) {
            if (tagSelectionItem.getState() == TagSelectionState.ALL) {
                tags++;
            }
        }
        return tags;
    }

    /**
     * Returns the List of the documents where the tags need to be added and removed depending on
     * the state of the checkboxes.
     *
     * @return List of documents that need to be updated
     */
    public List<Document> getUpdatedDocuments() {
        ArrayList<Tag> toBeSelected = new ArrayList<>();
        ArrayList<Tag> toBeDeselected = new ArrayList<>();

        for (TagSelectionItem tagSelectionItem : mTagSelectionItems) {
            // Items the user never changed are skipped, so a tag left at SOME keeps every
            // document's tags as they are.
            if (!tagSelectionItem.hasChanged()) {
                continue;
            }
            // A changed item that is SOME goes into neither list.
            if (tagSelectionItem.getState() == TagSelectionState.ALL) {
                toBeSelected.add(tagSelectionItem.getTag());
            } else if (tagSelectionItem.getState() == TagSelectionState.NONE) {
                toBeDeselected.add(tagSelectionItem.getTag());
            }
        }

        for (Document document : mDocuments) {
            // The transient tags start again from the current tags on every call, so repeated
            // calls do not pile up.
            document.setTransientDocumentTags(document.getTags());
            // Iterate a copy of the document tags so the transient updates below do not affect the
            // loops.
            ArrayList<DocumentTag> documentTags = new ArrayList<>(document.getDocumentTags());

            for (Tag tag : toBeSelected) {
                boolean hasSpecificTag = false;
                for (DocumentTag documentTag : documentTags) {
                    // Entries without a tag are skipped; tags are matched by id.
                    if (documentTag.getTag() != null && documentTag.getTag().getId().equals(tag.getId())) {
                        hasSpecificTag = true;
                        break;
                    }
                }
                // Added only where missing. Example: three documents, two already tagged, and ALL
                // adds the tag to the third only.
                if (!hasSpecificTag) {
                    document.addTransientDocumentTag(tag);
                }
            }
            for (Tag tag : toBeDeselected) {
                for (DocumentTag documentTag : documentTags) {
                    if (documentTag.getTag() != null && documentTag.getTag().getId().equals(tag.getId())) {
                        // Removes the document's own Tag instance found by id, and only the first
                        // match.
                        document.removeTransientDocumentTag(documentTag.getTag());
                        break;
                    }
                }
            }

        }
        // Returns every document, not only the ones whose tags changed.
        return mDocuments;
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
            mTagSelectionItem = tagSelectionItem;

            // Detach the listener of a recycled holder so showing the state does not change it
            mCheckBox.setOnCheckedChangeListener(null);
            mName.setText(tagSelectionItem.getTag().getName());
            if (mTagSelectionItem.getState() == TagSelectionState.NONE) {
                mCheckBox.setChecked(false);
                mCheckBox.setAlpha(1);
            } else if (mTagSelectionItem.getState() == TagSelectionState.ALL) {
                mCheckBox.setChecked(true);
                mCheckBox.setAlpha(1);
            } else if (mTagSelectionItem.getState() == TagSelectionState.SOME) {
                mCheckBox.setChecked(true);
                mCheckBox.setAlpha((float) 0.3);
            }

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
            // A long click toggles the checkbox and goes through the listener set in bindDocument.
            mCheckBox.setChecked(!mCheckBox.isChecked());
            return true;
        }

    }
}
