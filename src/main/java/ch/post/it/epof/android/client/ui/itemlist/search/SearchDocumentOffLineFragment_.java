/*
 * Off-line search fragment subclass that injects its collaborators, supplies and binds its views,
 * and builds instances. onCreate swaps in its own view-change notifier so that init_ registers the
 * fragment as a listener and fills a new list adapter, the document manager and device info before
 * super.onCreate. onViewCreated fires that notifier, and onViewChanged binds the list, empty,
 * counter and progress views before afterViews runs; onDestroyView clears them again.
 */
package ch.post.it.epof.android.client.ui.itemlist.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.ui.itemlist.ItemsListAdapter_;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchDocumentOffLineFragment_
    extends SearchDocumentOffLineFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>
    T internalFindViewById(int id) {
        // Returns null before onCreateView has stored a view and after onDestroyView has cleared
        // it.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; fragment_search_items is inflated,
        // without attaching it to the container, only when the superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference means the fragment holds no old views once its hierarchy
        // is gone; they are bound again on the next onViewCreated.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
        mResultCounterContainerView = null;
        mResultCounterView = null;
        mProgressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // ItemsListAdapter_.getInstance_ builds a new adapter on each call, so every fragment
        // instance gets its own adapter.
        mItemListAdapter = ItemsListAdapter_.getInstance_(getActivity());
        mDocumentManager = DocumentManager_.getInstance_(getActivity());
        mDeviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated triggers onViewChanged, so the view fields are bound
        // and afterViews runs at this point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.item_list_recycler_view));
        mEmptyView = ((TextView) hasViews.internalFindViewById(R.id.item_list_empty_view));
        mResultCounterContainerView = hasViews.internalFindViewById(R.id.search_result_counter_container_view);
        mResultCounterView = ((TextView) hasViews.internalFindViewById(R.id.search_result_counter_view));
        mProgressView = ((ProgressBarCircularIndeterminate) hasViews.internalFindViewById(R.id.items_list_load_progress));
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchDocumentOffLineFragment>
    {


        @Override
        public SearchDocumentOffLineFragment build() {
            SearchDocumentOffLineFragment_ fragment_ = new SearchDocumentOffLineFragment_();
            // The arguments collected by the builder are attached before the new instance is
            // returned as its base type.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
