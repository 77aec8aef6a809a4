/*
 * Binds TagListFragment to its layout and fills its fields. onCreate creates the device info and
 * adapter before the parent's onCreate. onCreateView inflates R.layout.fragment_tag_management
 * when the parent returns no view. After the view exists, onViewChanged looks up the four view
 * fields and then calls afterViews. onDestroyView clears those fields, so each new view gets bound
 * again. builder() creates instances of this subclass with the builder's arguments.
 */
package ch.post.it.epof.android.client.ui.settings.tags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TagListFragment_
    extends TagListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration inside init_ attach to it;
        // the previous notifier is restored once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null once onDestroyView has cleared contentView_, so lookups made after that
        // find no views.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fixed layout is used only when the parent returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tag_management, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed views be freed while the fragment
        // instance lives on.
        contentView_ = null;
        mRecyclerView = null;
        mAddTagButton = null;
        mSwipeRefreshLayout = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mDeviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
        mTagListAdapter = TagListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is only searchable once onCreateView has stored it, so binding happens here
        // rather than in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.tag_recycler_view));
        mAddTagButton = ((ImageButton) hasViews.internalFindViewById(R.id.button_add_tag));
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.tag_list_swipe_refresh_layout));
        mEmptyView = ((TextView) hasViews.internalFindViewById(R.id.tagsEmptyView));
        // afterViews runs only after all four fields are assigned, since it sets listeners and the
        // adapter on them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TagListFragment>
    {


        @Override
        public TagListFragment build() {
            TagListFragment_ fragment_ = new TagListFragment_();
            // Arguments collected by the builder are attached before the fragment is handed to the
            // caller.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
