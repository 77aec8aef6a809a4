/*
 * Lets the user write a draft message (a new message, a reply or a forward) with a subject, a body
 * and attachments, under the limits of a delivery channel. onCreate wires the presenter, and
 * initBaseView either builds the draft locally or asks the presenter to load it. The presenter
 * calls back through the View contract (updateForm, channelUpdated, the upload results). Picked
 * attachments return in onActivityResult, are measured, checked against the channel's size, type
 * and count limits, added to mDraft and uploaded through the presenter with progress callbacks.
 * mDraft, mChannel, the session id and the camera path are kept in the instance-state bundle
 * across recreation.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDefaultConfiguration;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.domain.model.Attachable;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.AttachmentSource;
import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.rest.dto.UploadAttachmentResponseDto;
import ch.post.it.epof.android.client.ui.base.OperationType;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.folderlist.SystemFolderItem;
import ch.post.it.epof.android.client.ui.itemlist.EpofFilePickerActivity_;
import ch.post.it.epof.android.client.ui.layoutmanager.CustomGridLayoutManager;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.ui.utils.NoActionClickListener;
import ch.post.it.epof.android.client.ui.utils.RunnableWithPermission;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.ui.widget.ExtendedEditText;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * mDraft is the single source of truth for subject, body, attachments and warnings; the adapter,
 * the validation text and the menu are all refreshed from it.
 */
public class MessageEditorFragment extends MvpBaseFragment<MessageEditorContract.Presenter> implements MessageEditorContract.View, DraftAttachmentListAdapter.DraftAttachmentListAdapterCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageEditorFragment.class);
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String ARG_DRAFT = "ARG_DRAFT";
    private static final String ARG_CHANNEL = "ARG_CHANNEL";
    private static final String ARG_NEXT_ATTACHMENT_ID = "ARG_NEXT_ATTACHMENT_ID";
    private static final String ARG_DRAFT_SESSION_ID = "ARG_DRAFT_SESSION_ID";
    /**
     * Maximum subject length for Letter channels; DIGITAL_SUBJECT_LENGTH applies to every other
     * channel type.
     */
    private static final int LETTER_SUBJECT_LENGTH = 64;
    private static final String ARG_TEMP_CAMERA_FILE_PATH = "ARG_TEMP_CAMERA_FILE_PATH";
    /**
     * Request codes that let onActivityResult tell the four attachment sources apart.
     */
    private static final int GET_ATTACHMENT_CONTENT_EPOF_REQUEST_CODE = 131;
    private static final int GET_ATTACHMENT_CONTENT_CAMERA_REQUEST_CODE = 132;
    private static final int GET_ATTACHMENT_CONTENT_IMAGE_REQUEST_CODE = 133;
    private static final int GET_ATTACHMENT_CONTENT_OTHER_REQUEST_CODE = 134;
    private static final int DIGITAL_SUBJECT_LENGTH = 255;
    /**
     * Counter for prefixes that make duplicate attachment names unique. Being static, it is shared
     * by every instance and never reset in this class, so prefixes keep rising for the life of the
     * process.
     */
    private static int countDupl = 1;

    protected DocumentManager mDocumentManager;
    protected MessageEditorPresenter mPresenter;
    protected DraftAttachmentListAdapter mAttachmentListAdapter;
    protected EpofDeviceInfo deviceInfo;
    private Draft mDraft;
    Document mDocument;
    MailingType mMailingType;
    ExtendedEditText mBodyView;
    ExtendedEditText mSubjectView;
    EmptyRecyclerView mAttachmentList;
    TextView mInfoText;
    TextView mValidationText;
    Channel mChannel;
    Uri mAttachmentUri;
    OperationType mOperationType;
    Contact mSendToContact;
    /**
     * Numbers attachments that have no display name. It is saved in the bundle so numbering
     * continues after recreation.
     */
    Integer mNextAttachmentId = 0;
    /**
     * Generated once per new fragment and replaced by the saved value on recreation. Uploads and
     * the draft save both pass it, tying them to one editing session.
     */
    String mDraftSessionId = UUID.randomUUID().toString();
    private MessageEditorListener mListener;
    private SystemFolderItem inboxFolder;
    private SystemFolderItem archiveFolder;
    /**
     * True when mAttachmentUri must be attached once the channel is known. It is set in
     * initBaseView and unboxed in channelUpdated, so initBaseView has to run first.
     */
    private Boolean addAttachmentOnLoad;
    /**
     * Non-null only when the channel permits JPEG and some app handles image capture; it controls
     * whether the camera entry is offered.
     */
    private Intent takePictureIntent;
    /**
     * Set while an upload is running. It disables the attach menu item, and onAttachmentDelete
     * stops it.
     */
    private StoppableOperation mStoppableOperation = null;
    /**
     * Absolute path of the photo the camera writes. It is saved in the bundle because the camera
     * activity may outlive this fragment instance.
     */
    private String tempCameraFilePath;
    /**
     * FileProvider URI handed to the camera; it is only held in memory, and onActivityResult
     * revokes the grants only while it is set.
     */
    private Uri tempCameraFileUriPath;
    /**
     * Cleared by disableSaveDraft during uploads and after validation failures; only
     * enableSaveDraft sets it back.
     */
    private boolean draftSaveable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given this view before it restores its own state from the same bundle
        // that onSaveInstanceState fills.
        getPresenter().initPresenter(this, getLoaderManager());
        getPresenter().restorePresenterState(savedInstanceState);
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        try {
            // The host activity must implement MessageEditorListener. A failing cast is rethrown
            // with a message naming the activity.
            mListener = (MessageEditorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + MessageEditorListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, getListener returns null.
        mListener = null;
    }

    @Override
    protected MessageEditorContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restored values replace the field defaults, including the session id, so uploads and
        // saves continue under the same session. The menu is then rebuilt against the restored
        // channel.
        if (savedInstanceState != null) {
            mDraft = (Draft) savedInstanceState.getSerializable(ARG_DRAFT);
            mChannel = (Channel) savedInstanceState.getSerializable(ARG_CHANNEL);
            tempCameraFilePath = savedInstanceState.getString(ARG_TEMP_CAMERA_FILE_PATH);

            mNextAttachmentId = savedInstanceState.getInt(ARG_NEXT_ATTACHMENT_ID);
            mDraftSessionId = savedInstanceState.getString(ARG_DRAFT_SESSION_ID);
            getActivity().invalidateOptionsMenu();
        }

        // Returns no view of its own; this method only restores saved state.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current text is copied into the draft first so that typed text survives recreation.
        // While the draft is still loading there is nothing to copy into.
        if (mDraft != null) {
            mDraft.setSubject(mSubjectView.getText().toString());
            mDraft.setBody(mBodyView.getText().toString());
        }
        outState.putSerializable(ARG_DRAFT, mDraft);
        outState.putSerializable(ARG_CHANNEL, mChannel);
        outState.putString(ARG_TEMP_CAMERA_FILE_PATH, tempCameraFilePath);

        outState.putInt(ARG_NEXT_ATTACHMENT_ID, mNextAttachmentId);
        outState.putString(ARG_DRAFT_SESSION_ID, mDraftSessionId);
        getPresenter().savePresenterState(outState);
    }

    private void checkNetworkConnection() {
        // Shows a blocking dialog only when the device is offline; otherwise it does nothing.
        if (!deviceInfo.isNetworkAvailable()) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.info_failure)
                    .content(R.string.info_network_unavailable)
                    .positiveText(R.string.ok)
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Sets up the attachment list and menu, then gets the draft. In Create mode the draft is built
     * locally unless one was restored; in Edit mode the presenter loads it. The form is filled
     * immediately only if a draft already exists.
     */
    public void initBaseView() {

        setHasOptionsMenu(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter starts empty; updateForm later hands it the draft's attachment list.
        mAttachmentListAdapter.init(this, new ArrayList<Attachable>());
        mAttachmentListAdapter.setOffline(!deviceInfo.isNetworkAvailable());

        mAttachmentList.setLayoutManager(new CustomGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false, 200));
        mAttachmentList.getItemAnimator().setRemoveDuration(500L);
        mAttachmentList.setAdapter(mAttachmentListAdapter);
        mAttachmentList.setHasFixedSize(false);
        // A URI supplied before start (for example a shared file) is held back until
        // channelUpdated, because validating it needs the channel's limits.
        addAttachmentOnLoad = mAttachmentUri != null;

        if (mOperationType == OperationType.Create) {
            try {
                if (mDraft == null) {
                    mDraft = createDraft();
                }

                // Forward checks the reply restrictions using the forwarded document's type, and
                // New uses DocumentType.General. Reply calls channelUpdated directly, since
                // createDraft has already read mChannel for the reply.
                if (mMailingType == MailingType.Forward) {
                    mPresenter.startGetReplyRestrictionsTask(mDraft.getSendToContact(), mDocument.getDocumentType());
                } else if (mMailingType == MailingType.New) {
                    mPresenter.startGetReplyRestrictionsTask(mDraft.getSendToContact(), DocumentType.General);
                } else if (mMailingType == MailingType.Reply) {
                    channelUpdated();
                }

            } catch (Exception e) {
                // Any failure, including a DocumentManager error while collecting the reply or
                // forward attachments, is shown as an alert. mDraft may stay null in that case.
                showAlertForException(e);
            }
        } else if (mOperationType == OperationType.Edit) {
            getActionBar().setTitle(getString(R.string.draft));
            if (mDraft == null) {
                // In Edit mode an unrestored draft is fetched by the document's id; the form stays
                // empty until the draft is set and updateForm runs.
                mPresenter.startGetDraftTask(mDocument.getId());
            }
        }

        if (mDraft != null) {
            updateForm();
        }

        // Each body change rebuilds the menu, so Continue appears or disappears as isDraftSaveable
        // changes.
        mBodyView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getActivity().invalidateOptionsMenu();
            }
        });

        getPresenter().loadLocalData();
    }

    private void configureControls(MailingChannelType mailingChannelType) {

        // Letter channels cap the subject at 64 characters and all others at 255. The new filter
        // array replaces any filters already on the view.
        int length = mailingChannelType == MailingChannelType.Letter ? LETTER_SUBJECT_LENGTH : DIGITAL_SUBJECT_LENGTH;
        mSubjectView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });

        // Each validation result on the subject rebuilds the menu so Continue reflects it.
        mSubjectView.setOnValidationListener(new ExtendedEditText.ValidationListener() {
            @Override
            public void onValidate(boolean valid) {
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.invalidateOptionsMenu();
                }
            }
        });
    }

    @Override
    public void updateForm() {
        // Requires mDraft to be non-null. It applies the channel type's limits, info text and
        // title, then copies subject and body into the views. New messages focus the subject;
        // replies and forwards put the cursor at the end of the body.
        getActivity().invalidateOptionsMenu();

        configureControls(mDraft.getMailingChannelType());
        handleInfoText(mDraft.getMailingChannelType());
        setTitle(mDraft.getMailingChannelType(), mDraft.getMailingType());
        mSubjectView.setText(mDraft.getSubject());
        mBodyView.setText(mDraft.getBody());
        if (mDraft.getMailingType() == MailingType.New) {
            mSubjectView.requestFocus();
        } else {
            mBodyView.requestFocus(View.FOCUS_RIGHT);
            mBodyView.setSelection(mBodyView.getText().length());
        }

        // The adapter receives the draft's own list, so list positions match the indices that
        // getDocumentIndex returns.
        mAttachmentListAdapter.setData(mDraft.getAttachments());
    }

    private void setTitle(MailingChannelType mailingChannelType, MailingType mailingType) {

        // Builds, for example, the Reply string followed by " (" physical ")" for a Letter reply.
        // Every non-Letter channel gets the digital suffix, and an unknown mailing type leaves
        // only the suffix.
        String title = "";

        if (mailingType == MailingType.New) {
            title += getString(R.string.new_message);
        } else {
            if (mailingType == MailingType.Reply) {
                title += getString(R.string.reply);
            } else if (mailingType == MailingType.Forward) {
                title += getString(R.string.forward);
            }
        }

        if (mailingChannelType == MailingChannelType.Letter) {
            title += " (" + getString(R.string.physical) + ")";
        } else {
            title += " (" + getString(R.string.digital) + ")";
        }

        getActionBar().setTitle(title);
    }

    private void handleInfoText(MailingChannelType mailingChannelType) {
        // The explanatory text is shown only for Letter drafts and hidden for all other channel
        // types.
        if (mailingChannelType == MailingChannelType.Letter) {
            mInfoText.setText(R.string.message_editor_letter_infotext);
            mInfoText.setVisibility(View.VISIBLE);
        } else {
            mInfoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        EpofLog.i(LOGGER, "onPrepareOptionsMenu occured");
        // Continue is visible only when subject and body are non-empty and saving is not blocked.
        // Attaching is enabled only when no upload is running and a channel is known.
        boolean saveable = isDraftSaveable();

        MenuItem continueItem = menu.findItem(R.id.action_continue);
        if (continueItem != null) {
            continueItem.setVisible(saveable);
        }

        MenuItem attachFile = menu.findItem(R.id.action_attach_file);
        if (null != attachFile) {
            attachFile.setEnabled(mStoppableOperation == null && null != mChannel);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // Up, like the back key, asks whether to save or discard instead of leaving directly.
            case android.R.id.home:
                showCancelDraftDialog();
                return true;
            case R.id.action_continue:
                // Continue saves with validation turned on, while the save offered in the cancel
                // dialog turns it off.
                startSaveDraftTask(true);
                return true;
            case R.id.action_attach_file:
                // The source picker is offered only online; offline, the user gets the network
                // dialog instead.
                if (deviceInfo.isNetworkAvailable()) {
                    showAttachmentSourceSelector();
                } else {
                    checkNetworkConnection();
                }

                return true;
            default:
        }
        return false;
    }

    /**
     * Each sheet item id is the AttachmentSource ordinal, so the listener maps the chosen id back
     * with values()[which]. Archive and inbox are always listed; camera, gallery and file picker
     * only when the channel and the device allow them.
     */
    private void showAttachmentSourceSelector() {
        BottomSheet.Builder builder = new BottomSheet.Builder(getActivity());
        builder.title(getString(R.string.attachments));
        builder.sheet(AttachmentSource.EPOF_ARCHIVE.ordinal(), R.drawable.ic_epof, R.string.attachment_source_epof_archive);
        builder.sheet(AttachmentSource.EPOF_INBOX.ordinal(), R.drawable.ic_inbox_black, R.string.inbox);
        if (takePictureIntent != null) {
            builder.sheet(AttachmentSource.CAMERA.ordinal(), R.drawable.ic_camera, R.string.attachment_source_camera);
        }
        if (areAttachmentFromGalleryAllowed()) {
            builder.sheet(AttachmentSource.IMAGE.ordinal(), R.drawable.ic_picture, R.string.attachment_source_image);
        }
        if (areAttachmentFromFilePickerAllowed()) {
            builder.sheet(AttachmentSource.OTHER.ordinal(), R.drawable.ic_other, R.string.attachment_source_other);
        }

        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (AttachmentSource.values()[which]) {
                    case CAMERA:
                        getAttachmentFromCamera();
                        break;
                    case EPOF_ARCHIVE:
                        // The folders arrive through setArchiveFolder and setInboxFolder. While
                        // one is still null, choosing it does nothing.
                        getAttachmentFromEpof(archiveFolder, getString(R.string.archive));
                        break;
                    case EPOF_INBOX:
                        getAttachmentFromEpof(inboxFolder, getString(R.string.inbox));
                        break;
                    case IMAGE:
                        getAttachmentFromGallery();
                        break;
                    case OTHER:
                        getAttachmentFromFilePicker();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    private boolean areAttachmentFromGalleryAllowed() {
        // With no restriction the gallery is allowed; otherwise at least one ';'-separated entry
        // must start with "image/". For example, "application/pdf;image/png" allows it and
        // "application/pdf" does not.
        if (!StringUtils.hasText(mChannel.getAllowedContentType())) {
            return true;
        }
        String[] allowedContentType = mChannel.getAllowedContentType().split(";");
        for (String contentType : allowedContentType) {
            if (contentType.startsWith("image/")) {
                return true;
            }
        }
        return false;
    }

    private boolean areAttachmentFromFilePickerAllowed() {

        if (!StringUtils.hasText(mChannel.getAllowedContentType())) {
            return true;
        }

        String allowedContentType = mChannel.getAllowedContentType();
        if (allowedContentType.contains(";")) {
            return true;
        }

        PackageManager pm = getActivity().getPackageManager();
        Intent intent = getIntentForMultipleOpenableContent(allowedContentType);
        return intent.resolveActivity(pm) != null;
    }

    private String getMimeTypeForFilePicker() {

        // without allowed content types any type may be picked
        if (StringUtils.hasText(mChannel.getAllowedContentType())) {

            String allowedContentType = mChannel.getAllowedContentType();

            // a single allowed type is passed to the picker as is
            if (!allowedContentType.contains(";")) {
                return allowedContentType;
            }
        }

        return "*/*";
    }

    private void getAttachmentFromEpof(SystemFolderItem folder, String folderName) {
        // Opens the in-app picker on the given folder. The channel's blacklisted extensions and
        // allowed types are split on ';' and passed along so the picker can filter; selected
        // documents return under the EPOF request code.
        if (null != folder) {
            EpofFilePickerActivity_.IntentBuilder_ intentBuilder = EpofFilePickerActivity_.intent(this)
                    .mFolderId(folder.getFolderId())
                    .mFolderType(folder.getFolderType())
                    .mFolderName(folderName);

            if (StringUtils.hasText(mChannel.getBlacklistedExtension())) {
                intentBuilder.mExtBlacklist(mChannel.getBlacklistedExtension().split(";"));
            }
            if (StringUtils.hasText(mChannel.getAllowedContentType())) {
                intentBuilder.mAllowedMimeTypes(mChannel.getAllowedContentType().split(";"));
            }
            intentBuilder.startForResult(GET_ATTACHMENT_CONTENT_EPOF_REQUEST_CODE);
        }
    }

    private void getAttachmentFromFilePicker() {
        createChooser(getMimeTypeForFilePicker(), R.string.get_attachment_content_other, GET_ATTACHMENT_CONTENT_OTHER_REQUEST_CODE);
    }

    private void getAttachmentFromGallery() {
        createChooser("image/*", R.string.get_attachment_content_image, GET_ATTACHMENT_CONTENT_IMAGE_REQUEST_CODE);
    }

    private void createChooser(final String mimeType, final int chooserTitle, final int requestCode) {

        // Launches the chooser only when the single requested storage permission was granted. A
        // denial leaves the editor unchanged.
        execWithPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_external_storage_rationale, new RunnableWithPermission() {
            @Override
            public void runWithPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent getAttachment = getIntentForMultipleOpenableContent(mimeType);
                    startActivityForResult(Intent.createChooser(getAttachment, getText(chooserTitle)), requestCode);

                }
            }
        });
    }

    private Intent getIntentForMultipleOpenableContent(String mimeType) {

        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks only for content that can be opened as a
        // stream. Multiple selection exists from API 18, which is why extractUris reads ClipData
        // as well.
        Intent getAttachment = new Intent();
        getAttachment.setType(mimeType);
        getAttachment.addCategory(Intent.CATEGORY_OPENABLE);
        getAttachment.setAction(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getAttachment.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        return getAttachment;
    }

    private void getAttachmentFromCamera() {
        // Results follow the order of the requested permissions: index 0 is storage and index 1 is
        // camera. Each denial shows its own snackbar. Only when both are granted is the photo
        // target prepared and the camera started.
        execWithPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, R.string.permission_upload_photo_rationale, new RunnableWithPermission() {
            @Override
            public void runWithPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {

                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(getView(), R.string.permission_external_storage_request,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new NoActionClickListener()).show();

                } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(getView(), R.string.permission_camera_request,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new NoActionClickListener()).show();

                } else {

                    try {

                        File photoFile = createImageFile();

                        // The camera writes the full-size image to this FileProvider URI. It gets
                        // read and write grants for the URI, and onActivityResult revokes them
                        // after the photo returns.
                        tempCameraFileUriPath = FileProvider.getUriForFile(getActivity(), EpofDefaultConfiguration.getFileProviderName(getContext()), photoFile);

                        FileUtils.applyReadAndWriteUriGrantPermission(getActivity(), takePictureIntent, tempCameraFileUriPath);

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraFileUriPath);

                        startActivityForResult(takePictureIntent, GET_ATTACHMENT_CONTENT_CAMERA_REQUEST_CODE);
                    } catch (IOException ex) {
                        // If preparing the temporary file fails, the user sees a toast and the
                        // camera is not started.
                        Toast.makeText(getActivity(), R.string.create_temp_file_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // Only the path is built, in the app's external cache directory and named from the current
        // time to the second; nothing is written here.
        File storageDir = getActivity().getExternalCacheDir();
        File image = new File(storageDir, timeStamp + ".jpeg");

        // Keep the path to attach the photo once the camera returns
        tempCameraFilePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every source.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_ATTACHMENT_CONTENT_EPOF_REQUEST_CODE:
                    // Archive and inbox picks arrive as a serialized list of Document objects.
                    // They go straight into the draft, without the size, type and count checks or
                    // an upload.
                    ArrayList<Document> selectedDocuments =
                            (ArrayList<Document>) data.getSerializableExtra("SELECTED_DOCUMENTS");
                    for (Document doc : selectedDocuments) {
                        addAttachment(doc, true);
                    }
                    break;
                case GET_ATTACHMENT_CONTENT_IMAGE_REQUEST_CODE:
                case GET_ATTACHMENT_CONTENT_OTHER_REQUEST_CODE:
                    // Gallery and file-picker results may hold several URIs, and each one goes
                    // through the full checks and upload in addAttachment(Uri, boolean).
                    for (Uri uri : extractUris(data)) {
                        addAttachment(uri, false);
                    }
                    break;
                case GET_ATTACHMENT_CONTENT_CAMERA_REQUEST_CODE:
                    // The photo is read back from the saved absolute path as a file URI. Because
                    // that path survives recreation, a photo taken while the fragment was rebuilt
                    // can still be attached.
                    addAttachment(Uri.fromFile(new File(tempCameraFilePath)), true);

                    if (tempCameraFileUriPath != null && takePictureIntent != null) {
                        FileUtils.revokeReadAndWriteUriGrantPermission(getActivity(), takePictureIntent, tempCameraFileUriPath);
                    }
                    break;
                default:
            }
        }
    }

    private List<Uri> extractUris(Intent data) {
        // Collects every ClipData item first, then adds getData only if it is not already present.
        // For example, a three-file pick that also sets getData to the first file yields three
        // URIs, and a single pick with no ClipData yields one.
        List<Uri> uris = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
        }
        Uri singleUri = data.getData();
        if (singleUri != null && !uris.contains(singleUri)) {
            uris.add(singleUri);
        }
        return uris;
    }

    @SuppressLint("NewApi")
    protected void addAttachment(Uri uri, boolean isFromEpof) {

        EpofLog.i(LOGGER, "Attaching " + uri);
        try {
            String displayName = null;
            Long size = null;

            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                Cursor cursor = null;
                try {
                    String[] projection = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
                    cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                    // The column indices 0 and 1 follow the order of the projection array. A
                    // missing SIZE value leaves size null so the stream fallback below is used.
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = 0;
                        displayName = cursor.getString(nameIndex);

                        int sizeIndex = 1;
                        if (!cursor.isNull(sizeIndex)) {
                            size = cursor.getLong(sizeIndex);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if ("file".equals(uri.getScheme())) {
                displayName = new File(uri.getPath()).getName();
            }

            if (displayName == null) {
                // Nameless attachments get a numbered name from a resource string. For example,
                // with mNextAttachmentId at 0 the name is formatted with 0 and the counter moves
                // to 1.
                displayName = getString(R.string.attachment_file_name, mNextAttachmentId++);
            }

            displayName = findDuplicate(displayName);

            if (size == null) {
                // Without a reported size, the content is opened and measured with
                // FileUtils.getSize.
                size = FileUtils.getSize(getActivity().getContentResolver().openInputStream(uri));
            }

            EpofLog.i(LOGGER, "Attachment name: " + displayName + " size: " + size);

            String mimeType = getMimeType(uri);
            Document doc = new Document();
            doc.setSize(size.intValue());
            doc.setFileMimeType(mimeType);
            doc.setFileName(displayName);
            doc.setTitle(displayName);
            // The type and size checks can each add a warning tied to this document.
            boolean isDocValid = isAttachedDocValid(doc, true);
            // Adds a global warning to the draft when the attachment count already reaches the
            // channel maximum; the document is then not uploaded.
            isDocValid = isDraftValid() && isDocValid;
            addAttachment(doc, isDocValid);

            // Invalid documents are not uploaded; the accumulated draft warnings are shown
            // instead.
            if (isDocValid) {
                startAttachmentsUploadTask(uri, isFromEpof, displayName, size, mimeType, doc);
            } else {
                EpofLog.e(LOGGER, "Attachment is not valid");
                showValidationMessages(mDraft.getWarnings());
            }

        } catch (IOException e) {
            // Any read failure, whether opening the stream or sniffing the type, shows a single
            // read-failure message.
            EpofLog.e(LOGGER, "Failed to read attachment", e);
            showValidationMessages(Collections.singletonList(getResources().getString(R.string.read_attachment_failed)));
        }

    }

    private void startAttachmentsUploadTask(Uri uri, boolean isFromEpof, String name, Long size, String mimeType, Document doc) throws FileNotFoundException {
        // The session id ties this upload to the draft saved later under the same id.
        mPresenter.startAttachmentsUploadTask(uri, isFromEpof, name, size, mimeType, doc, mDraftSessionId);
    }

    private String findDuplicate(String displayName) {
        // Only the first clash is handled, by putting the static counter in front. For example, if
        // "scan.pdf" is already attached and countDupl is 1, the result is "1_scan.pdf" and the
        // counter becomes 2.
        for (Attachable attachable : mDraft.getAttachments()) {
            if (displayName.equals(attachable.getTitle())) {
                displayName = countDupl++ + "_" + displayName;
                break;
            }
        }
        return displayName;
    }

    private boolean isAttachedDocValid(Document doc, boolean isDocValid) {
        // A null maximum size means no size limit. Both rules can fail for one document, which
        // then gets two warnings. Otherwise the incoming flag is returned unchanged.
        if (mChannel.getMaxSizeAttachment() != null && doc.getSize() > mChannel.getMaxSizeAttachment()) {
            isDocValid = false;
            String humanReadableMaxSizeAttachment = ch.post.it.epof.android.client.ui.utils.StringUtils.humanReadableByteCount(mChannel.getMaxSizeAttachment() != null ? mChannel.getMaxSizeAttachment() : 0L);
            mDraft.addWarning(getString(R.string.warning_channel_restriction_attachment_size, doc.getFileName(), humanReadableMaxSizeAttachment), doc);
            doc.setHasValidationErrors();
        }

        if (doc.getFileMimeType() != null && !isMimeTypeAllowed(doc.getFileMimeType())) {
            isDocValid = false;
            mDraft.addWarning(getString(R.string.warning_content_type_not_allowed), doc);
            doc.setHasValidationErrors();
        }
        return isDocValid;
    }

    private boolean isDraftValid() {
        // A null maximum means no count limit. For example, with a maximum of 5 and 5 attachment
        // ids already on the draft, a global warning is added and false is returned. Every failing
        // call adds that warning again.
        if (mChannel.getMaxAttachmentsCount() != null && mDraft.getAttachmentIds().size() >= mChannel.getMaxAttachmentsCount()) {
            mDraft.addWarning(getString(R.string.warning_channel_restriction_no_attachment, mChannel.getMaxAttachmentsCount()), Draft.GLOBAL_ERROR_DOC);
            return false;
        } else {
            return true;
        }
    }

    void onProgressStart(final Document doc, final long max) {
        // Progress may be reported off the main thread, so adapter updates are posted to it. The
        // index is looked up when the update runs, and a document deleted in the meantime is
        // skipped.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Integer i = getDocumentIndex(doc);
                if (i != null) {
                    mAttachmentListAdapter.onProgressStart(i, max);
                }
            }
        });
    }

    void onProgressChange(final Document doc, final long progress) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Integer i = getDocumentIndex(doc);
                if (i != null) {
                    mAttachmentListAdapter.onProgressChange(i, progress);
                }
            }
        });
    }

    @Override
    public void onProgressEnd(final Document doc) {

        // Clearing the operation re-enables the attach menu item and stops onAttachmentDelete from
        // stopping anything.
        mStoppableOperation = null;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Integer i = getDocumentIndex(doc);
                if (i != null) {
                    mAttachmentListAdapter.onProgressEnd(i);
                }
            }
        });

    }

    void onValidationFailed(final Document doc) {

        mStoppableOperation = null;
        // Marks the document and blocks saving until enableSaveDraft is called, which
        // onAttachmentDelete does.
        doc.setHasValidationErrors();
        disableSaveDraft();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Integer i = getDocumentIndex(doc);
                if (i != null) {
                    mAttachmentListAdapter.onValidationFailed(i);
                }
            }
        });

    }

    private Integer getDocumentIndex(Document doc) {
        // Finds the document by equals within the draft's list, which is the same list the adapter
        // shows, so the index is also the adapter position. Returns null when the document is
        // absent.
        for (int i = 0; i < mDraft.getAttachments().size(); i++) {
            if (mDraft.getAttachments().get(i).equals(doc)) {
                return i;
            }
        }
        return null;
    }

    protected boolean isDraftSaveable() {
        // The subject and body must both be non-empty and saving must not be blocked by an upload
        // or a validation failure.
        return (mSubjectView.getText() != null) &&
                (mBodyView.getText() != null) &&
                (mSubjectView.getText().length() > 0) &&
                draftSaveable &&
                mBodyView.getText().toString().length() > 0;
    }

    @Override
    public void enableSaveDraft() {
        EpofLog.d(LOGGER, "enableSaveDraft()");
        draftSaveable = true;
        getActivity().invalidateOptionsMenu();
    }

    protected void disableSaveDraft() {
        EpofLog.d(LOGGER, "disableSaveDraft()");
        draftSaveable = false;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public ProgressListener createProgressListener(final Document doc, final Uri uri, final boolean isFromEpof) {
        // Byte counts are reported to the list in KiB, so 3,145,728 bytes becomes 3072. The start
        // of an upload blocks saving until enableSaveDraft runs.
        return new ProgressListener() {

            @Override
            public void onProgressStart(long max) {
                MessageEditorFragment.this.onProgressStart(doc, max / 1024);
                MessageEditorFragment.this.disableSaveDraft();
            }

            @Override
            public void onProgressChange(long progress) {
                MessageEditorFragment.this.onProgressChange(doc, progress / 1024);
            }

            @Override
            public void onProgressEnd() {

            }
        };
    }

    @Override
    public void upDateOnSuccessUpLoad(UploadAttachmentResponseDto responseDto, Document doc) {
        EpofLog.i(LOGGER, "upload result : " + responseDto);
        // A server-side validation error replaces this document's earlier warnings with the
        // server's message and marks the document as failed. Otherwise the document takes the
        // server's id, and the list and warnings are refreshed.
        if (responseDto.getValidationError() != null) {

            // remove previous warnings
            mDraft.removeWarnings(doc);

            // add warning and show it
            mDraft.addWarning(responseDto.getValidationError(), doc);
            showValidationMessages(mDraft.getWarnings());
            onValidationFailed(doc);
            mAttachmentListAdapter.setData(mDraft.getAttachments());

        } else {
            // set documentId delivered by the upload response
            doc.setId(responseDto.getDocumentId());
            mAttachmentListAdapter.setData(mDraft.getAttachments());
            showValidationMessages(mDraft.getWarnings());
        }
    }

    @Override
    public void upDateOnFailUpLoad(Document doc, int message) {

        // message is a string resource id that takes the file name as its argument. It replaces
        // this document's earlier warnings and marks the document as failed.
        mDraft.removeWarnings(doc);
        mDraft.addWarning(getString(message, doc.getFileName()), doc);
        showValidationMessages(mDraft.getWarnings());
        onValidationFailed(doc);

    }

    protected void addAttachment(Document doc, boolean isDocValid) {
        // Appends to the draft's own list and re-binds the adapter to it; callers decide
        // beforehand whether to upload.
        mDraft.getAttachments().add(doc);
        mAttachmentListAdapter.setData(mDraft.getAttachments());
    }

    private Draft createDraft() throws EpofException {
        // Every draft carries the mailing type and recipient and starts with overwrite off. Reply
        // and Forward also take a subject built from the source title, the source id as reference
        // and the source's attachments. Only Reply sets the channel type here. New drafts get no
        // subject.
        Draft draft = new Draft();
        draft.setOverwrite(false);
        draft.setMailingType(mMailingType);
        draft.setSendToContact(mSendToContact);
        if (mMailingType == MailingType.Reply) {
            draft.setSubject(getString(R.string.reply_title, mDocument.getTitle()));
            draft.setReferenceDocumentId(mDocument.getId());
            draft.setMailingChannelType(mChannel.getMailingChannel());
            addDocumentAttachments(draft, mDocument.getId());
        } else if (mMailingType == MailingType.Forward) {
            draft.setSubject(getString(R.string.forward_title, mDocument.getTitle()));
            draft.setReferenceDocumentId(mDocument.getId());
            addDocumentAttachments(draft, mDocument.getId());
        }
        return draft;
    }

    private void addDocumentAttachments(Draft draft, String id) throws EpofException {
        // Replaces the draft's attachments with the source document's attachments, then appends
        // the source document itself last.
        List<Attachable> attachables = new ArrayList<>();
        for (Attachment attachment : mDocumentManager.getAttachments(id)) {
            attachables.add(attachment);
        }
        attachables.add(mDocument);
        draft.setAttachments(attachables);
    }

    private void updateDraft(boolean validate) {
        mDraft.setSubject(mSubjectView.getText().toString());
        mDraft.setBody(mBodyView.getText().toString());
        // Overwrite is on only when editing an existing draft, so that saving replaces it instead
        // of creating another.
        mDraft.setOverwrite(mOperationType == OperationType.Edit);
        mDraft.setValidate(validate);
    }

    private void startSaveDraftTask(boolean validate) {
        // Offline, nothing is saved and only the network dialog is shown. When a recipient was
        // supplied, its resolved contact type is copied onto the draft's recipient before the
        // presenter saves the draft under the session id.
        if (deviceInfo.isNetworkAvailable()) {
            try {
                updateDraft(validate);
                if (mSendToContact != null) {
                    mDraft.getSendToContact().setResolvedContactType(mSendToContact.getResolvedContactType());
                }
                mPresenter.startSaveDraftTask(mDraft, mDraftSessionId);
            } catch (Exception e) {
                showAlertForException(e);
            }

        } else {
            checkNetworkConnection();
        }
    }

    @Override
    public void showValidationMessages(List<String> warnings) {
        // Joins the warnings with the platform line separator, so ["A", "B"] shows as two lines.
        // An empty list clears and hides the text.
        int warningCount = warnings.size();
        if (warningCount > 0) {
            StringBuilder validationMessages = new StringBuilder();
            for (int i = 0; i < warningCount; ++i) {
                validationMessages.append(warnings.get(i));
                if (i < warningCount - 1) {
                    validationMessages.append(System.getProperty("line.separator"));
                }
            }

            mValidationText.setText(validationMessages.toString());
            mValidationText.setVisibility(View.VISIBLE);
        } else {
            mValidationText.setText("");
            mValidationText.setVisibility(View.GONE);
        }
    }

    @Override
    public void channelUpdated() {

        PackageManager packageManager = getActivity().getPackageManager();

        // check that we can take pictures (the channel may not allow JPEG)
        boolean isJPGAllowed = isMimeTypeAllowed("image/jpeg") && isExtensionAllowed(".jpg");
        if (isJPGAllowed) {
            Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (imageCapture.resolveActivity(packageManager) != null) {
                takePictureIntent = imageCapture;
            }
        }

        // Attaches the pending URI once, now that the channel limits are known, and clears the
        // flag so later channel updates do not attach it again.
        if (addAttachmentOnLoad) {
            addAttachment(mAttachmentUri, false);
            addAttachmentOnLoad = false;
        }
        getActivity().invalidateOptionsMenu();
    }

    private boolean isMimeTypeAllowed(String mimeType) {
        if (!StringUtils.hasText(mChannel.getAllowedContentType())) {
            return true;
        }
        String[] allowedContentType = mChannel.getAllowedContentType().split(";");

        for (String allowedMimeType : allowedContentType) {
            if (ClipDescription.compareMimeTypes(mimeType, allowedMimeType)) {
                return true;
            }
        }
        return false;
    }

    private boolean isExtensionAllowed(String extension) {
        String blackList = mChannel.getBlacklistedExtension();
        // The pattern matches when the extension is a whole ';'-separated entry. For example,
        // ".exe;.jpg;.bat" matches ".jpg", so it is not allowed. An empty blacklist allows
        // everything.
        return !StringUtils.hasText(blackList) || !blackList.matches("(.*;)?" + extension + "(;.*)?");

    }

    private String getMimeType(Uri uri) throws IOException {
        ContentResolver contentResolver = getActivity().getContentResolver();

        String type = null;
        // Content URIs use the provider's declared type first. Otherwise, or when the provider
        // reports none, the type is detected from the stream through FileUtils.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = contentResolver.getType(uri);
        }

        if (type == null) {
            type = FileUtils.getMimeType(contentResolver.openInputStream(uri));
        }

        return type;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed; leaving happens only through the dialog's discard button.
        showCancelDraftDialog();
        return true;
    }

    private void showCancelDraftDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Save is offered only when the draft is saveable, and it saves without validation.
        // Discard finishes the host activity, and cancel only closes the dialog.
        if (isDraftSaveable()) {
            builder.setMessage(R.string.cancel_draft_text);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startSaveDraftTask(false);
                }
            });
        } else {
            builder.setMessage(R.string.cancel_unsaveable_draft_text);
        }

        builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onAttachmentClick(DraftAttachmentListAdapter.AttachmentHolder item) {

    }

    @Override
    public void onAttachmentLongClick(Attachable attachable) {
        // A long press shows the attachment's title and content type.
        Toast.makeText(getActivity(), attachable.getTitle() + " (" + attachable.getContentType() + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttachmentDelete(Attachable attachable) {

        // Stops whatever upload is stored, whichever attachment it belongs to. It then removes the
        // attachment, drops global warnings and re-runs the count check, which adds the global
        // warning back if the draft is still at the limit.
        if (mStoppableOperation != null) {
            mStoppableOperation.stopOperation();
        }

        mDraft.removeAttachment(attachable);
        mDraft.clearWarnings(Draft.GLOBAL_ERROR_DOC);
        enableSaveDraft();
        isDraftValid();
        showValidationMessages(mDraft.getWarnings());
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        // The host activity is cast to AppCompatActivity.
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void setArchiveFolder(SystemFolderItem archiveFolder) {
        // The archive and inbox folders are supplied later; until they arrive, the matching
        // sources do nothing.
        this.archiveFolder = archiveFolder;
    }

    @Override
    public void setInboxFolder(SystemFolderItem inboxFolder) {
        this.inboxFolder = inboxFolder;
    }

    @Override
    public Draft getDraft() {
        return mDraft;
    }

    @Override
    public void setDraft(Draft draft) {
        // Only replaces the reference; the form changes only when updateForm is called.
        this.mDraft = draft;
    }

    @Override
    public MessageEditorListener getListener() {
        return mListener;
    }

    @Override
    public Channel getChannel() {
        return mChannel;
    }

    @Override
    public void setChannel(Channel channel) {
        // Channel limits are read on every validation, so a new channel applies to attachments
        // added after this call.
        this.mChannel = channel;
    }

    @Override
    public void setMailingType(MailingType mailingType) {
        this.mMailingType = mailingType;
    }

    @Override
    public void setOperationType(OperationType operationType) {
        this.mOperationType = operationType;
    }

    @Override
    public void setSendToContact(Contact sendToContact) {
        this.mSendToContact = sendToContact;
    }

    @Override
    public Document getDocument() {
        return mDocument;
    }

    @Override
    public void setStoppableOperation(StoppableOperation stoppableOperation) {
        // Set when an upload starts; onProgressEnd and onValidationFailed clear it.
        this.mStoppableOperation = stoppableOperation;
    }


    /**
     * This interface must be implemented by activities that contain the MessageEditorFragment
     * to allow an interaction in this fragment to be communicated to the activity.
     */
    public interface MessageEditorListener {

        void onContinue(Draft draft);

        void onDraftNotFound();
    }
}
