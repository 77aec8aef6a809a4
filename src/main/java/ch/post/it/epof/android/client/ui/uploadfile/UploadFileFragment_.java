/*
 * Before the parent's onCreate, it reads folderId and actionSendFile from the arguments, fetches
 * five beans through getInstance_ and turns on the options menu. onCreateView inflates
 * fragment_upload_file when the parent returns no view. onViewCreated then notifies onViewChanged,
 * which looks up seventeen view fields, attaches three click listeners and calls afterViews.
 * onDestroyView clears those same fields. Both the upload button and the upload menu item call
 * uploadFileDocument.
 */
package ch.post.it.epof.android.client.ui.uploadfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.persistence.file.CacheDirManager_;
import ch.post.it.epof.android.client.process.folder.FolderManager_;
import ch.post.it.epof.android.client.process.providers.services.ItemManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Upload fragment with its beans, views, click handlers, menu and arguments wired in. Create it
 * through builder() so folderId and actionSendFile are set before onCreate.
 */
public final class UploadFileFragment_
    extends UploadFileFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_ and injectFragmentArguments_.
     */
    public static final String FOLDER_ID_ARG = "folderId";
    public static final String ACTION_SEND_FILE_ARG = "actionSendFile";
    /**
     * The fragment's root view; internalFindViewById searches only within it. It is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While the swapped-in notifier is current, registration in init_ attaches this fragment
        // to its own notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The beans and arguments are needed by UploadFileFragment.onCreate, so they come first.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists, so every lookup in onViewChanged
        // would then yield null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view. Only when it returns null is fragment_upload_file
        // inflated, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_upload_file, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared after the parent's onDestroyView, so the fragment holds no views
        // while its view is gone but the fragment itself lives on.
        super.onDestroyView();
        contentView_ = null;
        mSubjectEditText = null;
        mSubjectInputLayout = null;
        mSenderEditText = null;
        mSenderInputLayout = null;
        mImportText = null;
        mImportInputLayout = null;
        mCategoryTextView = null;
        mFolderLinearLayout = null;
        mFolderTextView = null;
        mTagsTextView = null;
        mInvalidFileMessageTextView = null;
        scanDocumentCheckbox = null;
        mChooseFileButton = null;
        mThumbnailCardView = null;
        mThumbnailImageView = null;
        mThumbnailToolbar = null;
        mFocusKeeper = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Beans are looked up with the hosting activity as context, so init_ must run while
        // getActivity is non-null, as it is in onCreate.
        mCacheDirManager = CacheDirManager_.getInstance_(getActivity());
        synchronizationService = SynchronizationService_.getInstance_(getActivity());
        mDeviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
        mItemService = ItemManager_.getInstance_(getActivity());
        mFolderManager = FolderManager_.getInstance_(getActivity());
        // Without this, the framework does not call onCreateOptionsMenu, and mStartUploadMenu
        // would stay unset.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the parent's onViewCreated, when contentView_ is already set, so the
        // lookups in onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UploadFileFragment_.FragmentBuilder_ builder() {
        return new UploadFileFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id or a wrong widget type in fragment_upload_file gives null or a
        // ClassCastException in these lookups.
        mSubjectEditText = ((EditText) hasViews.internalFindViewById(R.id.editTextSubject));
        mSubjectInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.editTextSubjectLayout));
        mSenderEditText = ((EditText) hasViews.internalFindViewById(R.id.editTextSender));
        mSenderInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.editTextSenderLayout));
        mImportText = ((EditText) hasViews.internalFindViewById(R.id.importText));
        mImportInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.importTextInputLayout));
        mCategoryTextView = ((TextView) hasViews.internalFindViewById(R.id.textViewCategory));
        mFolderLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutFolder));
        mFolderTextView = ((TextView) hasViews.internalFindViewById(R.id.textViewFolder));
        mTagsTextView = ((TextView) hasViews.internalFindViewById(R.id.textViewTags));
        mInvalidFileMessageTextView = ((TextView) hasViews.internalFindViewById(R.id.invalidFileMessageTextView));
        scanDocumentCheckbox = ((CheckBox) hasViews.internalFindViewById(R.id.scanDocumentCheckBox));
        mChooseFileButton = ((Button) hasViews.internalFindViewById(R.id.chooseFileButton));
        mThumbnailCardView = ((CardView) hasViews.internalFindViewById(R.id.documentThumbnailCardView));
        mThumbnailImageView = ((ImageView) hasViews.internalFindViewById(R.id.documentThumbnailImageView));
        mThumbnailToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.documentThumbnailToolbar));
        mFocusKeeper = ((LinearLayout) hasViews.internalFindViewById(R.id.focusKeeper));
        View view_linearLayoutTags = hasViews.internalFindViewById(R.id.linearLayoutTags);
        View view_linearLayoutCategory = hasViews.internalFindViewById(R.id.linearLayoutCategory);
        View view_uploadFileButton = hasViews.internalFindViewById(R.id.uploadFileButton);
        // Each click target is optional: when the layout lacks it, no listener is set and nothing
        // fails.
        if (view_linearLayoutTags!= null) {
            view_linearLayoutTags.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showTagDialog();
                }

            }
            );
        }
        if (view_linearLayoutCategory!= null) {
            view_linearLayoutCategory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showCategoryDialog();
                }

            }
            );
        }
        if (view_uploadFileButton!= null) {
            view_uploadFileButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Same action as the action_upload menu item in onOptionsItemSelected.
                    uploadFileDocument();
                }

            }
            );
        }
        // afterViews runs last, once every view field and click listener is in place.
        afterViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_upload_file, menu);
        // Bound before super, whose updateFragmentMenu enables the item once a file is chosen.
        mStartUploadMenu = menu.findItem(R.id.action_upload);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true to consume the upload item; every other item falls through to the parent.
        if (item.getItemId() == R.id.action_upload) {
            uploadFileDocument();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments or keys leave folderId and actionSendFile at their previous values,
        // which are null on a fresh instance.
        if (args_!= null) {
            if (args_.containsKey(FOLDER_ID_ARG)) {
                folderId = args_.getString(FOLDER_ID_ARG);
            }
            if (args_.containsKey(ACTION_SEND_FILE_ARG)) {
                // The file travels as a Serializable, so the builder and this cast must agree on
                // File.
                actionSendFile = ((File) args_.getSerializable(ACTION_SEND_FILE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UploadFileFragment_.FragmentBuilder_, UploadFileFragment>
    {

        @Override
        public UploadFileFragment build() {
            // The args bundle filled by folderId and actionSendFile becomes the fragment's
            // arguments, which injectFragmentArguments_ reads in onCreate.
            UploadFileFragment_ fragment_ = new UploadFileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public UploadFileFragment_.FragmentBuilder_ folderId(String folderId) {
            // Each setter writes into the shared args bundle and returns the builder for chaining;
            // calling one twice keeps the last value.
            args.putString(FOLDER_ID_ARG, folderId);
            return this;
        }

        public UploadFileFragment_.FragmentBuilder_ actionSendFile(File actionSendFile) {
            args.putSerializable(ACTION_SEND_FILE_ARG, actionSendFile);
            return this;
        }

    }

}
