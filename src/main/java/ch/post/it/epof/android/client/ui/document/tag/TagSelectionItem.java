package ch.post.it.epof.android.client.ui.document.tag;

import ch.post.it.epof.android.client.domain.model.Tag;

/**
 * Object containing the Tag object, its corresponding TagSelectionState and
 * a hasChanged Boolean that is used to find the changed tags in the TagSelectionListAdapter.
 * <p/>
 * It makes comparing tags to one another possible.
 */
public class TagSelectionItem implements Comparable<TagSelectionItem> {

    private Tag mTag;
    private TagSelectionState mTagSelectionState;
    /**
     * Keeps the initial state so setState can tell whether the state differs from it.
     */
    private TagSelectionState mTagSelectionStateBackup;
    private boolean mHasChanged;

    /**
     * Instantiates a new Tag selection item.
     *
     * @param tag      the tag
     * @param selectTagState the tag selection state
     */
    public TagSelectionItem(Tag tag, TagSelectionState selectTagState) {
        mTag = tag;
        mTagSelectionStateBackup = selectTagState;
        mTagSelectionState = selectTagState;
    }

    /**
     * Gets tag.
     *
     * @return the tag
     */
    public Tag getTag() {
        return mTag;
    }

    /**
     * Sets tag.
     *
     * @param tag the tag
     */
    public void setTag(Tag tag) {
        mTag = tag;
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    public TagSelectionState getState() {
        return mTagSelectionState;
    }

    /**
     * Sets state.
     *
     * @param tagSelectionState the state
     */
    public void setState(TagSelectionState tagSelectionState) {
        // mHasChanged only ever turns true: going NONE to ALL and back to NONE still reports
        // changed.
        if (tagSelectionState != mTagSelectionStateBackup) {
            mHasChanged = true;
        }
        mTagSelectionState = tagSelectionState;
    }

    /**
     * Has changed boolean.
     *
     * @return the boolean
     */
    public boolean hasChanged() {
        return mHasChanged;
    }

    @Override
    public int compareTo(TagSelectionItem otherTag) {
        // Order follows the natural order of Tag; the adapters sort their items with it.
        return this.getTag().compareTo(otherTag.getTag());
    }

}
