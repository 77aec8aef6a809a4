/*
 * Builds and wires SavePageSelectionFragment from the bundle. builder() stores the selected pages,
 * document, attachment and parent document as arguments. onCreate copies them back into fields and
 * turns the options menu on. Once the view exists, the edit text and its input layout are bound
 * before afterViews runs. The calls come in this order: onCreate, then onCreateView keeping
 * contentView_, then onViewCreated firing the view lookup.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SavePageSelectionFragment_ extends SavePageSelectionFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; both must use the
     * same strings, or an argument is silently lost.
     */
    public final static String M_SELECTED_PAGES_ARG = "mSelectedPages";
    public final static String M_DOCUMENT_ARG = "mDocument";
    public final static String M_ATTACHMENT_ARG = "mAttachment";
    public final static String M_PARENT_DOCUMENT_ARG = "mParentDocument";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is made current so that registerOnViewChangedListener in init_ lands on
        // onViewChangedNotifier_, which onViewCreated fires later; the previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // contentView_ is null before onCreateView and after onDestroyView, so lookups at those
        // times return null instead of failing.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view if it supplies one; otherwise inflates the save layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pageselection_save, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed view hierarchy is not held.
        contentView_ = null;
        mPageSelectionText = null;
        mPageSelectionInputLayout = null;
    }

    /**
     * setHasOptionsMenu(true) here is what makes onCreateOptionsMenu run for this fragment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated means contentView_ is already set, so onViewChanged can
        // find both views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPageSelectionText = ((EditText) hasViews.internalFindViewById(R.id.pageselection_edit_text));
        mPageSelectionInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.pageselection_input_layout));
        // afterViews runs only after both view fields have been assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present overwrite a field. An absent key leaves that field as the
        // subclass initialised it, and a fragment without arguments keeps all four.
        if (args_!= null) {
            if (args_.containsKey(M_SELECTED_PAGES_ARG)) {
                mSelectedPages = ((ArrayList<Integer> ) args_.getIntegerArrayList(M_SELECTED_PAGES_ARG));
            }
            if (args_.containsKey(M_DOCUMENT_ARG)) {
                mDocument = ((Document) args_.getSerializable(M_DOCUMENT_ARG));
            }
            if (args_.containsKey(M_ATTACHMENT_ARG)) {
                mAttachment = ((Attachment) args_.getSerializable(M_ATTACHMENT_ARG));
            }
            if (args_.containsKey(M_PARENT_DOCUMENT_ARG)) {
                mParentDocument = ((Document) args_.getSerializable(M_PARENT_DOCUMENT_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The save menu is inflated before super, so any items the superclass adds come after it.
        inflater.inflate(R.menu.menu_page_selection_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SavePageSelectionFragment_.FragmentBuilder_, SavePageSelectionFragment>
    {


        @Override
        public SavePageSelectionFragment build() {
            // build returns the generated subclass, whose onCreate reads the arguments set here.
            SavePageSelectionFragment_ fragment_ = new SavePageSelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes into the builder's shared args bundle and returns the builder for
         * chaining; setting the same argument twice keeps the last value.
         */
        public SavePageSelectionFragment_.FragmentBuilder_ mSelectedPages(ArrayList<Integer> mSelectedPages) {
            args.putIntegerArrayList(M_SELECTED_PAGES_ARG, mSelectedPages);
            return this;
        }

        public SavePageSelectionFragment_.FragmentBuilder_ mDocument(Document mDocument) {
            args.putSerializable(M_DOCUMENT_ARG, mDocument);
            return this;
        }

        public SavePageSelectionFragment_.FragmentBuilder_ mAttachment(Attachment mAttachment) {
            args.putSerializable(M_ATTACHMENT_ARG, mAttachment);
            return this;
        }

        public SavePageSelectionFragment_.FragmentBuilder_ mParentDocument(Document mParentDocument) {
            args.putSerializable(M_PARENT_DOCUMENT_ARG, mParentDocument);
            return this;
        }

    }

}
