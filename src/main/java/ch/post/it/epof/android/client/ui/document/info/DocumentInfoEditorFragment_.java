/*
 * Concrete editor fragment that takes mDocument and mMail from its arguments and obtains its
 * presenter before the parent onCreate runs. It inflates fragment_information_editor when the
 * parent supplies no view. After view creation it binds the widgets and calls afterViews, and it
 * drops all widget references again when the view is destroyed. FragmentBuilder_ stores the
 * document and mail into the arguments bundle of a new instance.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Mail;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentInfoEditorFragment_
    extends DocumentInfoEditorFragment
    implements HasViews, OnViewChangedListener
{

    public final static String M_DOCUMENT_ARG = "mDocument";
    public final static String M_MAIL_ARG = "mMail";
    /**
     * Holds the root view only between onCreateView and onDestroyView. Outside that window it is
     * null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current during init_ and super.onCreate, so the
        // registration in init_ targets it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Before the view exists or after it is destroyed, every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T)contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one. Otherwise the layout is inflated without
        // attaching it to the container, since the fragment framework adds the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_information_editor, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the widget references means no destroyed view hierarchy is kept. They are bound
        // again from the next view in onViewChanged.
        contentView_ = null;
        mSenderDescription = null;
        mSenderDescriptionLayout = null;
        mSubjectDescription = null;
        mSubjectDescriptionLayout = null;
        mCategoryDescription = null;
        mInformation_contains_payment_info_container = null;
        mCheckboxInvoiceInfo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Assigned before super.onCreate, because the parent's onCreate immediately calls
        // getPresenter().initPresenter.
        mPresenter = DocumentInfoEditorPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view is created, so the lookups in onViewChanged search the new
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSenderDescription = hasViews.internalFindViewById(R.id.edit_information_sender_description);
        mSenderDescriptionLayout = hasViews.internalFindViewById(R.id.edit_information_sender_description_layout);
        mSubjectDescription = hasViews.internalFindViewById(R.id.edit_information_subject_description);
        mSubjectDescriptionLayout = hasViews.internalFindViewById(R.id.edit_information_subject_description_layout);
        mCategoryDescription = hasViews.internalFindViewById(R.id.edit_information_category_description);
        mInformation_contains_payment_info_container = hasViews.internalFindViewById(R.id.information_contains_payment_info_container);
        mCheckboxInvoiceInfo = hasViews.internalFindViewById(R.id.edit_contains_invoice_info);
        // Called only after every widget field is assigned, so afterViews and later presenter
        // calls find bound views.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments or keys leave the fields unset, null on a fresh instance.
        if (args_!= null) {
            if (args_.containsKey(M_DOCUMENT_ARG)) {
                mDocument = ((Document) args_.getSerializable(M_DOCUMENT_ARG));
            }
            if (args_.containsKey(M_MAIL_ARG)) {
                mMail = ((Mail) args_.getSerializable(M_MAIL_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DocumentInfoEditorFragment_.FragmentBuilder_, DocumentInfoEditorFragment>
    {


        @Override
        public DocumentInfoEditorFragment build() {
            DocumentInfoEditorFragment_ fragment_ = new DocumentInfoEditorFragment_();
            // Each build creates a new fragment that receives the builder's args bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DocumentInfoEditorFragment_.FragmentBuilder_ mDocument(Document mDocument) {
            // Repeated calls overwrite the same key, so the last document given wins.
            args.putSerializable(M_DOCUMENT_ARG, mDocument);
            return this;
        }

        public DocumentInfoEditorFragment_.FragmentBuilder_ mMail(Mail mMail) {
            args.putSerializable(M_MAIL_ARG, mMail);
            return this;
        }

    }

}
