/*
 * Adds argument injection, collaborator lookup, view binding and thread routing to
 * PageSelectionFragment. During onCreate it makes its own notifier current and registers itself
 * with it. It reads the three serializable arguments and obtains a presenter and a session
 * manager. After onViewCreated the notifier calls onViewChanged, which finds the views, attaches
 * the select-all, deselect-all and invert handlers, then calls afterView. reloadPage is forced
 * onto the main thread and onConfirmationCodeConfirmed onto a background executor.
 * FragmentBuilder_ packs arguments under the same keys that injectFragmentArguments_ reads back.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageSelectionFragment_
        extends PageSelectionFragment
        implements HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder and injectFragmentArguments_. Because injection checks
     * containsKey, changing one side alone makes the field quietly stay unset.
     */
    public static final String M_ATTACHMENT_ARG = "mAttachment";
    public static final String M_DOCUMENT_ARG = "mDocument";
    public static final String M_PARENT_DOCUMENT_ARG = "mParentDocument";
    /**
     * Holds this fragment as its listener and fires it from onViewCreated once the content view
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener in init_ attach to it.
        // The previous notifier is put back right after super.onCreate, so the swap does not reach
        // components created later.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments, presenter, session manager and
        // options-menu flag are already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView. For that reason every lookup in
        // onViewChanged is null-checked before use.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may return its own view, and the fragment layout is inflated only when it
        // returns null. attachToRoot is false because the fragment manager attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_page_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the view and the bound widgets, since the fragment can outlive its view. A later
        // onCreateView and onViewChanged assign them again.
        super.onDestroyView();
        contentView_ = null;
        mPagesRecyclerView = null;
        deselectAll = null;
        invertSelection = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getInstance_ builds a new presenter on every call, so each onCreate gets its own
        // presenter, tied to the current activity.
        mPresenter = PageSelectionPresenter_.getInstance_(getActivity());
        mUserSessionManager = UserSessionManager_.getInstance_(getActivity());
        // Without this flag onCreateOptionsMenu would not be called and the page-selection menu
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated and passes this fragment as the HasViews that
        // onViewChanged searches.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout yields null here. The select-all button is not kept in a
        // field; only its click handler is set.
        mPagesRecyclerView = hasViews.internalFindViewById(R.id.pages_recycler_view);
        deselectAll = hasViews.internalFindViewById(R.id.button_deselect_all);
        invertSelection = hasViews.internalFindViewById(R.id.button_invert_selection);
        {
            View view = hasViews.internalFindViewById(R.id.button_select_all);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageSelectionFragment_.this.selectAll();
                    }

                });
            }
        }
        if (deselectAll != null) {
            deselectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageSelectionFragment_.this.deselectAll();
                }

            });
        }
        if (invertSelection != null) {
            invertSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageSelectionFragment_.this.invertSelection();
                }

            });
        }
        // Called last, so every bound view and click handler is already in place when afterView
        // runs.
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(M_DOCUMENT_ARG)) {
                // An absent key leaves the field as it was. A key stored with a null value sets
                // the field to null.
                mDocument = ((Document) args.getSerializable(M_DOCUMENT_ARG));
            }
            if (args.containsKey(M_ATTACHMENT_ARG)) {
                mAttachment = ((Attachment) args.getSerializable(M_ATTACHMENT_ARG));
            }
            if (args.containsKey(M_PARENT_DOCUMENT_ARG)) {
                mParentDocument = ((Document) args.getSerializable(M_PARENT_DOCUMENT_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The page-selection menu is inflated before the base call, so the base implementation
        // sees its items.
        menuInflater.inflate(R.menu.menu_page_selection, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void reloadPage(final int page, final int selectedPageSize) {
        // On the main thread the call runs at once. From any other thread it is posted with zero
        // delay. The presenter calls reloadPage from its thumbnail worker threads, so this
        // redirect is what keeps those view updates on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.reloadPage(page, selectedPageSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PageSelectionFragment_.super.reloadPage(page, selectedPageSize);
                }
            }
                    , 0L);
        }
    }

    @Override
    public void onConfirmationCodeConfirmed() {
        // The base implementation runs off the calling thread. Any Throwable is handed to the
        // default uncaught-exception handler instead of ending silently inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PageSelectionFragment_.super.onConfirmationCodeConfirmed();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the subclass rather than the base class, so the argument injection above runs for
     * every fragment made here.
     */
    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PageSelectionFragment> {

        @Override
        public PageSelectionFragment build() {
            PageSelectionFragment_ fragment_ = new PageSelectionFragment_();
            // The arguments must be set before the fragment is attached, which is why they are set
            // here before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder, so calls chain before build().
         */
        public FragmentBuilder_ mDocument(Document mDocument) {
            args.putSerializable(M_DOCUMENT_ARG, mDocument);
            return this;
        }

        public FragmentBuilder_ mAttachment(Attachment mAttachment) {
            args.putSerializable(M_ATTACHMENT_ARG, mAttachment);
            return this;
        }

        public FragmentBuilder_ mParentDocument(Document mParentDocument) {
            args.putSerializable(M_PARENT_DOCUMENT_ARG, mParentDocument);
            return this;
        }

    }

}
