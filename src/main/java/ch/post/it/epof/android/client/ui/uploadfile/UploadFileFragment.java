/*
 * Builds an upload request for one file and hands it to an asynchronous upload task. The file
 * comes from the camera, an image picker, any other content picker, or a file passed in through
 * actionSendFile. onActivityResult validates the picked file and updateView shows it with the
 * subject, sender, folder, category and tags. uploadFileDocument queues FileUploadTask_, whose
 * result comes back through the event bus to onEvent while the fragment is resumed. If the scan
 * checkbox was ticked, startDocumentParsing then runs a loader that polls the server every two
 * seconds until parsing finishes, syncs the document and closes the activity. The file, error
 * message, category, tags and camera photo path are saved in onSaveInstanceState and restored in
 * onCreateView so a recreated fragment keeps its state.
 */
package ch.post.it.epof.android.client.ui.uploadfile;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.domain.model.ContentType;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.exception.business.DocumentParsingTimeoutException;
import ch.post.it.epof.android.client.exception.business.UploadFileExtensionException;
import ch.post.it.epof.android.client.exception.business.UploadFileSizeLimitException;
import ch.post.it.epof.android.client.exception.technical.AbortByUserException;
import ch.post.it.epof.android.client.loaders.AbstractAsyncTaskLoader;
import ch.post.it.epof.android.client.persistence.file.CacheDirManager;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.folder.FolderManager;
import ch.post.it.epof.android.client.process.providers.services.ItemManager;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.rest.document.DocumentRestService;
import ch.post.it.epof.android.client.rest.document.DocumentRestService_;
import ch.post.it.epof.android.client.rest.dto.DocumentFileUploadRequestDto;
import ch.post.it.epof.android.client.rest.dto.DocumentParsingStateDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceParsingState;
import ch.post.it.epof.android.client.rest.dto.OcrStatus;
import ch.post.it.epof.android.client.rest.dto.SystemValueDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.FileUploadTask_;
import ch.post.it.epof.android.client.tasks.SystemParametersTask_;
import ch.post.it.epof.android.client.tasks.result.FileUploadTaskResult;
import ch.post.it.epof.android.client.tasks.result.SystemParametersTaskResult;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.ProgressFragmentDialog;
import ch.post.it.epof.android.client.ui.base.ProgressFragmentDialog_;
import ch.post.it.epof.android.client.ui.document.tag.BaseTagSelectionListFragmentDialog;
import ch.post.it.epof.android.client.ui.folderlist.FolderSelectionListActivity_;
import ch.post.it.epof.android.client.ui.pdf.PdfDocument;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;
import ch.post.it.epof.android.client.ui.utils.BitmapHelper;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.ui.utils.Measurement;
import ch.post.it.epof.android.client.ui.utils.RunnableWithPermission;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;
import com.radaee.pdf.Document;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment for uploading a file as a document.
 */
@EFragment
public class UploadFileFragment extends BaseFragment {

    /**
     * Shared by every EpofLog call in this class, including the ones inside the anonymous
     * permission callbacks and the loader.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UploadFileFragment.class);

    /**
     * The Constant OCR_WHITELIST.
     */
    public static final String OCR_WHITELIST = "OCR_Whitelist";

    /**
     * Bundle key for the camera photo Uri, stored as a string, so a camera result that arrives
     * after recreation still finds the photo file.
     */
    private static final String CHOOSE_FILE_LISTENER = "CHOOSE_FILE_LISTENER";
    /**
     * Intent extra key read in onActivityResult only when isRunningTest returns true; it carries
     * the camera image Uri in place of the listener's photo path.
     */
    public static final String CAMERA_IMAGE_PATH = "CAMERA_IMAGE_PATH";

    /**
     * The Constant POLLING_SLEEP_TIME.
     */
    private final static int POLLING_SLEEP_TIME = 2000;

    /**
     * One id is shared by onResume, startDocumentParsing and DocumentParsingLoaderCallback, so
     * onResume reattaches to a poll that is already running instead of starting a second one.
     */
    private final static int DOCUMENT_PARSING_STATE_LOADER_ID = 1000;

    /**
     * Key for the document id in the loader argument Bundle; computeResult reads it back from the
     * args it was created with.
     */
    private static final String DOCUMENT_ID = "DOCUMENT_ID";
    /**
     * Keys under which onSaveInstanceState stores state and onCreateView reads it back; each pair
     * must use the same key.
     */
    private static final String SELECTED_TAGS = "SELECTED_TAGS";
    private static final String DOCUMENT_TYPE = "DOCUMENT_TYPE";
    private static final String FILES_TO_UPLOAD = "FILES_TO_UPLOAD";
    private static final String INVALID_FILE_MESSAGE = "INVALID_FILE_MESSAGE";

    /**
     * The Constant GET_CONTENT_CAMERA_REQUEST_CODE.
     */
    public static final int GET_CONTENT_CAMERA_REQUEST_CODE = 51;

    /**
     * The Constant FOLDER_LIST_SELECTION_REQUEST_CODE.
     */
    public static final int FOLDER_LIST_SELECTION_REQUEST_CODE = 55;

    /**
     * The Constant GET_CONTENT_IMAGER_REQUEST_CODE.
     */
    public static final int GET_CONTENT_IMAGER_REQUEST_CODE = 52;

    /**
     * The Constant GET_CONTENT_OTHER_REQUEST_CODE.
     */
    public static final int GET_CONTENT_OTHER_REQUEST_CODE = 53;

    /**
     * The m subject edit text.
     */
    @ViewById(R.id.editTextSubject)
    protected EditText mSubjectEditText;
    /**
     * The m subject edit text layout.
     */
    @ViewById(R.id.editTextSubjectLayout)
    protected TextInputLayout mSubjectInputLayout;
    /**
     * The m sender edit text.
     */
    @ViewById(R.id.editTextSender)
    protected EditText mSenderEditText;
    /**
     * The m sender edit text layout.
     */
    @ViewById(R.id.editTextSenderLayout)
    protected TextInputLayout mSenderInputLayout;

    /**
     * The m import text.
     */
    @ViewById(R.id.importText)
    protected EditText mImportText;

    /**
     * The m import text layout.
     */
    @ViewById(R.id.importTextInputLayout)
    protected TextInputLayout mImportInputLayout;

    /**
     * The m category text view.
     */
    @ViewById(R.id.textViewCategory)
    protected TextView mCategoryTextView;

    /**
     * The m folder linear layout.
     */
    @ViewById(R.id.linearLayoutFolder)
    protected LinearLayout mFolderLinearLayout;

    /**
     * The m folder text view.
     */
    @ViewById(R.id.textViewFolder)
    protected TextView mFolderTextView;

    /**
     * The m tags text view.
     */
    @ViewById(R.id.textViewTags)
    protected TextView mTagsTextView;

    /**
     * The m invalid file message text view.
     */
    @ViewById(R.id.invalidFileMessageTextView)
    protected TextView mInvalidFileMessageTextView;

    /**
     * Enabled only when the chosen file's extension is in the server whitelist. At upload, its
     * checked state goes into the request and also decides whether parsing is polled afterwards.
     */
    @ViewById(R.id.scanDocumentCheckBox)
    CheckBox scanDocumentCheckbox;

    /**
     * The m choose file button.
     */
    @ViewById(R.id.chooseFileButton)
    protected Button mChooseFileButton;

    /**
     * The m thumbnail card view.
     */
    @ViewById(R.id.documentThumbnailCardView)
    CardView mThumbnailCardView;

    /**
     * The m thumbnail image view.
     */
    @ViewById(R.id.documentThumbnailImageView)
    protected ImageView mThumbnailImageView;

    /**
     * The m thumbnail toolbar.
     */
    @ViewById(R.id.documentThumbnailToolbar)
    protected Toolbar mThumbnailToolbar;

    /**
     * Takes focus in afterViews and onResume so that none of the text inputs gets it first.
     */
    @ViewById(R.id.focusKeeper)
    protected LinearLayout mFocusKeeper;

    /**
     * The m start upload menu.
     */
    @OptionsMenuItem(R.id.action_upload)
    MenuItem mStartUploadMenu;

    /**
     * The m cache dir manager.
     */
    @Bean
    protected CacheDirManager mCacheDirManager;

    /**
     * Used by the parsing loader to sync the local document once the server reports that parsing
     * is complete.
     */
    @Bean
    protected SynchronizationService synchronizationService;

    /**
     * Supplies network availability for the whitelist fetch, per-app memory for deciding on
     * thumbnails, and display width for PDF thumbnails.
     */
    @Bean
    protected EpofDeviceInfo mDeviceInfo;

    /**
     * The m item service.
     */
    @Bean
    protected ItemManager mItemService;

    /**
     * Resolves folderId into the display text shown by showFolderText.
     */
    @Bean
    protected FolderManager mFolderManager;

    /**
     * When set, this file is the only upload candidate: the choose button is hidden, folder
     * selection becomes clickable, and the file is removed from the cache on back, on home, or
     * after an upload that is not followed by parsing.
     */
    protected File actionSendFile;

    /**
     * Starts empty in onCreate and is replaced whole by setSelectedTags; its ids are sent as
     * strings in the upload request.
     */
    private ArrayList<Tag> mSelectedTags;
    /**
     * Null means no category; updateView then shows the no-category text, and null is passed
     * through in the upload data.
     */
    private DocumentType mSelectedDocumentType;

    /**
     * Set to null whenever validation fails, and null also disables the upload menu item in
     * updateFragmentMenu.
     */
    private FileToUpload mFileToUpload = null;

    /**
     * Non-null only between startDocumentParsing and onLoadFinished; while set, onResume
     * reattaches the parsing loader.
     */
    String parsingDocumentId = null;

    /**
     * Set from the folder picker result and sent as the target folder in the upload data.
     */
    protected String folderId;

    /**
     * The last system parameter value with the supported file extension.
     */
    SystemValueDto extensionWhiteList = null;

    /**
     * The invalid file message.
     */
    private String mInvalidFileMessage = null;

    /**
     * The choose file listener.
     */
    private ChooseFileListener mChooseFileListener;

    /**
     * Taken from the host activity in onCreate, so the activity must implement this interface or
     * the cast throws ClassCastException.
     */
    BaseTagSelectionListFragmentDialog.TagSelectionCallback tagCallBack;

    /**
     * Lazily filled by isRunningTest so the class lookup runs at most once per fragment.
     */
    private AtomicBoolean isRunningTest;

    /**
     * Same cast as tagCallBack, for the category dialog; the host activity must implement this
     * interface too.
     */
    DocumentTypeSelectionListFragmentDialog.DocumentTypeSelectionCallback catgoryCallBack;

    /**
     * Resets all selection state, binds the callbacks to the host activity, and starts the
     * whitelist fetch early so the scan checkbox can be enabled once a file is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChooseFileListener = new ChooseFileListener(this);
        mFileToUpload = null;
        mInvalidFileMessage = null;
        mSelectedDocumentType = null;
        mSelectedTags = new ArrayList<>();
        tagCallBack = (BaseTagSelectionListFragmentDialog.TagSelectionCallback) getActivity();
        catgoryCallBack = (DocumentTypeSelectionListFragmentDialog.DocumentTypeSelectionCallback) getActivity();
        setHasOptionsMenu(true);
        loadWhitelistIfNecessary();
    }

    /**
     * Restores the state written by onSaveInstanceState. The returned null view comes straight
     * from this code.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // The photo path is restored before any camera result is processed, so a camera result
            // that arrives after recreation still locates the saved image.
            if (savedInstanceState.containsKey(CHOOSE_FILE_LISTENER)) {
                Uri uri = Uri.parse(savedInstanceState.getString(CHOOSE_FILE_LISTENER));
                mChooseFileListener.setUriPhotoPath(uri);
            }
            mFileToUpload = (FileToUpload) savedInstanceState.getSerializable(FILES_TO_UPLOAD);
            mInvalidFileMessage = savedInstanceState.getString(INVALID_FILE_MESSAGE);
            mSelectedDocumentType = (DocumentType) savedInstanceState.getSerializable(DOCUMENT_TYPE);
            // Unchecked cast of the list written by onSaveInstanceState under the same key.
            mSelectedTags = (ArrayList<Tag>) savedInstanceState.getSerializable(SELECTED_TAGS);
        }
        return null;
    }

    /**
     * Mirrors onCreateView; the photo path is written only when one exists, which is why
     * onCreateView checks containsKey for that key alone.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mChooseFileListener.getPhotoPath() != null) {
            outState.putString(CHOOSE_FILE_LISTENER, mChooseFileListener.getPhotoPath().toString());
        }
        outState.putSerializable(FILES_TO_UPLOAD, mFileToUpload);
        outState.putString(INVALID_FILE_MESSAGE, mInvalidFileMessage);
        outState.putSerializable(DOCUMENT_TYPE, mSelectedDocumentType);
        outState.putSerializable(SELECTED_TAGS, mSelectedTags);
    }

    /**
     * After inflation, the upload item's enabled state and icon are synced to whether a file is
     * chosen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        updateFragmentMenu();
    }

    /**
     * Event bus registration is paired with the unregister in onPause, so upload, whitelist and
     * connectivity events reach onEvent only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFocusKeeper.requestFocus();
        EpofApplication.getEventBus().register(this);
        if (parsingDocumentId != null) {
            Bundle args = new Bundle();
            args.putString(DOCUMENT_ID, parsingDocumentId);
            // initLoader reuses an existing loader with this id and its pending result, so
            // returning to the screen does not restart the poll.
            getLoaderManager().initLoader(DOCUMENT_PARSING_STATE_LOADER_ID, args, new DocumentParsingLoaderCallback());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EpofApplication.getEventBus().unregister(this);
    }

    /**
     * Runs once the injected views are bound: attaches the choose-file listener, sets the input
     * hints, then fills the views from the current state.
     */
    @AfterViews
    void afterViews() {
        mFocusKeeper.requestFocus();
        mChooseFileButton.setOnClickListener(mChooseFileListener);
        mThumbnailToolbar.setTitleTextAppearance(getActivity(), R.style.TextAppearance_Widget_Thumbnail_Toolbar_Title);
        mSubjectInputLayout.setHint(getString(R.string.upload_file_subject));
        mSenderInputLayout.setHint(getString(R.string.upload_file_sender));
        mImportInputLayout.setHint(getString(R.string.filename));
        updateView();
    }

    /**
     * Deletes a cached actionSendFile before closing the activity, so a cancelled upload leaves no
     * copy behind.
     */
    @Override
    public boolean onBackPressed() {
        if (actionSendFile != null) {
            mCacheDirManager.removeFileInCache(actionSendFile);
        }
        getActivity().finish();
        return false;
    }

    /**
     * The home button follows the same cleanup-then-finish path as onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (actionSendFile != null) {
                    mCacheDirManager.removeFileInCache(actionSendFile);
                }
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches only while no whitelist is held and the network is up; the result arrives in
     * onEvent(SystemParametersTaskResult), and onEvent(ConnectivityChangedEvent) calls this again
     * when the device comes back online.
     */
    private void loadWhitelistIfNecessary() {
        if (extensionWhiteList == null && mDeviceInfo.isNetworkAvailable()) {
            // we do not want to retrieve whitelist when offline
            SystemParametersTask_.getInstance_(getActivity()).execute(OCR_WHITELIST);
        }
    }

    /**
     * <pre>
     * Initialize view with values from activity.
     * </pre>
     */
    public void updateView() {
        if (mInvalidFileMessage != null) {
            mInvalidFileMessageTextView.setText(mInvalidFileMessage);
            mInvalidFileMessageTextView.setVisibility(View.VISIBLE);
        } else {
            mInvalidFileMessageTextView.setVisibility(View.GONE);
        }

        // A chosen file gets a thumbnail, its file name as the default import name, and a fresh
        // scan checkbox state.
        if (mFileToUpload != null) {
            updateFileToUploadInThumbnail(mFileToUpload);
            mImportText.setText(mFileToUpload.getFileName(getContext()));
            updateScanDocumentCheckbox(this.extensionWhiteList, mFileToUpload);
            mThumbnailCardView.setVisibility(View.VISIBLE);
        } else {
            mThumbnailCardView.setVisibility(View.GONE);
        }

        // With actionSendFile, the user cannot pick another file; if nothing has been chosen yet,
        // a FileToUpload is built from the file's Uri so upload can proceed.
        if (actionSendFile != null) {
            mChooseFileButton.setVisibility(View.GONE);
            mImportText.setText(actionSendFile.getName());
            if (mFileToUpload == null) {
                mFileToUpload = new FileToUpload(Uri.fromFile(actionSendFile));
                updateFileToUploadInThumbnail(mFileToUpload);
                mThumbnailCardView.setVisibility(View.VISIBLE);
            }
        } else {
            // The label reads "choose a file" only while there is neither a file nor an error
            // message; after either one it offers to choose another file.
            if (mFileToUpload == null && mInvalidFileMessage == null) {
                mChooseFileButton.setText(R.string.upload_file_choose_a_file);
            } else {
                mChooseFileButton.setText(R.string.upload_file_choose_another_file);
            }
        }
        showFolderText();

        // The folder row becomes clickable only with actionSendFile; the pick comes back in
        // onActivityResult under FOLDER_LIST_SELECTION_REQUEST_CODE.
        if (actionSendFile != null) {
            mFolderLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FolderSelectionListActivity_.intent(getActivity()).startForResult(FOLDER_LIST_SELECTION_REQUEST_CODE);
                }
            });
        }

        mCategoryTextView.setText(mSelectedDocumentType != null ? mSelectedDocumentType.getName() : getString(R.string.upload_file_no_category_selected));

        // concatenate tags
        StringBuilder concatTags = new StringBuilder();
        // Tags are joined with a comma and a space, so tags named A and B show as "A, B"; an empty
        // list shows the no-tag text.
        if (mSelectedTags.size() > 0) {
            for (Tag t : mSelectedTags) {
                if (concatTags.length() > 0) {
                    concatTags.append(", ");
                }
                concatTags.append(t.getName());
            }
        } else {
            concatTags.append(getString(R.string.upload_file_no_tag_selected));
        }
        mTagsTextView.setText(concatTags.toString());
    }

    /**
     * The menu item may not exist yet, because it is bound only after the options menu is created;
     * until then nothing is updated.
     */
    public void updateFragmentMenu() {
        if (mStartUploadMenu != null) {
            mStartUploadMenu.setEnabled(mFileToUpload != null);
            mStartUploadMenu.setIcon(mFileToUpload != null ? R.drawable.ic_upload : R.drawable.ic_upload_gray);
        }
    }

    /**
     * The dialog gets the current selection and reports changes through tagCallBack, which is the
     * host activity.
     */
    @Click(R.id.linearLayoutTags)
    protected void showTagDialog() {
        BaseTagSelectionListFragmentDialog tagSelectionListFragmentDialog = BaseTagSelectionListFragmentDialog.newInstance(mSelectedTags, tagCallBack);
        tagSelectionListFragmentDialog.show(getFragmentManager(), BaseTagSelectionListFragmentDialog.class.getSimpleName());
    }

    /**
     * Unlike the tag dialog, this dialog is shown through the activity's platform FragmentManager.
     */
    @Click(R.id.linearLayoutCategory)
    protected void showCategoryDialog() {
        final DocumentTypeSelectionListFragmentDialog documentTypeSelectionListFragmentDialog = new DocumentTypeSelectionListFragmentDialog();
        documentTypeSelectionListFragmentDialog.init(mSelectedDocumentType, catgoryCallBack);

        final FragmentManager fm = getActivity().getFragmentManager();
        documentTypeSelectionListFragmentDialog.show(fm, DocumentTypeSelectionListFragmentDialog.class.getSimpleName());
    }

    /**
     * Only RESULT_OK is handled; a cancelled picker leaves the current file and message unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GET_CONTENT_CAMERA_REQUEST_CODE ||
                    requestCode == GET_CONTENT_IMAGER_REQUEST_CODE ||
                    requestCode == GET_CONTENT_OTHER_REQUEST_CODE) {

                // The previous file and error are cleared before the new result is read, so a pick
                // that yields no Uri leaves no file selected.
                mFileToUpload = null;
                mInvalidFileMessage = null;

                switch (requestCode) {
                    case GET_CONTENT_CAMERA_REQUEST_CODE: // getting the camera image data

                        // In test mode the image Uri comes from the intent extras and is used as
                        // it is, without rotation.
                        if (isRunningTest()) {
                            // We run a smoke test, the image path comes from the extras
                            final Uri fromCamera = intent.getParcelableExtra(CAMERA_IMAGE_PATH);
                            if (fromCamera != null) {
                                mFileToUpload = new FileToUpload(fromCamera);
                                if (mChooseFileListener.getTakePictureIntent() != null) {
                                    FileUtils.revokeReadAndWriteUriGrantPermission(getActivity(), mChooseFileListener.getTakePictureIntent(), fromCamera);
                                }
                            }
                        } else {
                            // Uses the photo path the listener stored before it launched the
                            // camera, rotates the image file in place if needed, then revokes the
                            // Uri grants given to the camera intent.
                            if (mChooseFileListener.getPhotoPath() != null) {
                                mFileToUpload = new FileToUpload(mChooseFileListener.getPhotoPath());
                                BitmapHelper.rotateImageIfNeeded(mFileToUpload.getFilePath().getPath());

                                if ((mChooseFileListener.getPhotoContentPath() != null) &&
                                        (mChooseFileListener.getTakePictureIntent() != null)) {
                                    FileUtils.revokeReadAndWriteUriGrantPermission(getActivity(), mChooseFileListener.getTakePictureIntent(), mChooseFileListener.getPhotoContentPath());
                                }
                            }
                        }
                        break;
                    // Rotation is applied through the real media path resolved from the picked
                    // Uri.
                    case GET_CONTENT_IMAGER_REQUEST_CODE:
                        mFileToUpload = new FileToUpload(detectFileToUploadUri(intent));
                        BitmapHelper.rotateImageIfNeeded(FileUtils.getRealMediaPathFromUri(getActivity(), mFileToUpload.getFilePath()));
                    case GET_CONTENT_OTHER_REQUEST_CODE:
                        mFileToUpload = new FileToUpload(detectFileToUploadUri(intent));
                        break;
                }

                // Validation checks the size limit and the accepted extensions; either failure
                // stores a message, drops the file, and then refreshes the view and menu so the
                // message shows and upload is disabled.
                if (mFileToUpload != null) {
                    try {
                        mFileToUpload.validate(getActivity());
                    } catch (UploadFileSizeLimitException uploadFileSizeLimitException) {
                        mInvalidFileMessage = getString(R.string.upload_file_file_too_big);
                    } catch (UploadFileExtensionException uploadFileExtensionException) {
                        mInvalidFileMessage = getString(R.string.upload_file_extension_not_accepted);
                    }

                    if (!StringUtils.isBlank(mInvalidFileMessage)) {
                        mFileToUpload = null;
                    }

                    updateView();
                    updateFragmentMenu();
                }
            } else if (requestCode == FOLDER_LIST_SELECTION_REQUEST_CODE) {
                // Only a result that carries a FOLDER_SELECTION extra changes folderId; the folder
                // text is then refreshed.
                if (intent.getExtras().containsKey("FOLDER_SELECTION")) {
                    Folder selectedFolder = (Folder) intent.getExtras().getSerializable("FOLDER_SELECTION");
                    folderId = selectedFolder.getId();
                    showFolderText();
                }
            }
        }
    }

    /**
     * Any exception from the lookup or from building the name leaves the folder text empty rather
     * than failing the screen.
     */
    private void showFolderText() {
        try {
            mFolderTextView.setText(mFolderManager.getFolder(folderId).getNameForPresentation(getActivity()));
        } catch (Exception e) {
            mFolderTextView.setText("");
        }
    }

    /**
     * Upload file document.
     */
    @Click(R.id.uploadFileButton)
    protected void uploadFileDocument() {

        // A pending validation message blocks the upload and is shown again as an alert.
        if (mInvalidFileMessage != null) {
            showAlert(getString(R.string.title_activity_upload_file), mInvalidFileMessage);
            return;
        }

        try {
            DocumentFileUploadRequestDto documentFileUploadRequestDto = new DocumentFileUploadRequestDto();
            List<DocumentFileUploadRequestDto.FileUploadDataDto> fileUploadDataDtos = new ArrayList<>();

            // The extension of the picked file is kept. For example, with scan.pdf as the source,
            // a typed invoice.PDF is used as typed because the extensions match ignoring case,
            // while a typed invoice gets the source extension appended.
            String fileExtension = FileUtils.getFileExtension(mFileToUpload.getFileName(getContext()));
            String importExtension = FileUtils.getFileExtension(mImportText.getText().toString());

            if (importExtension != null && fileExtension.equalsIgnoreCase(importExtension)) {
                mFileToUpload.setFileName(mImportText.getText().toString());
            } else {
                mFileToUpload.setFileName(mImportText.getText().toString().concat(fileExtension));
            }

            String mimeType = mFileToUpload.getMimeType(getActivity());
            // A separate input stream is opened for the upload body, independent of the one passed
            // to getSize.
            long size = FileUtils.getSize(getActivity().getContentResolver().openInputStream(mFileToUpload.getFilePath()));
            // FileUploadDataDto is an inner class, so it is created through the request instance;
            // each file gets a fresh random UUID string.
            fileUploadDataDtos.add(Objects.requireNonNull(documentFileUploadRequestDto).new FileUploadDataDto(
                    mimeType,
                    getActivity().getContentResolver().openInputStream(mFileToUpload.getFilePath()),
                    size,
                    mFileToUpload.getFileName(getActivity()),
                    UUID.randomUUID().toString()));
            documentFileUploadRequestDto.setFilesUploadData(fileUploadDataDtos);

            // Tag ids are sent as decimal strings built from the long ids.
            List<String> mSelectedTagsIds = new ArrayList<>();
            for (Tag t : mSelectedTags) {
                mSelectedTagsIds.add(Long.toString(t.getId()));
            }
            //convert to array
            String[] mSelectionTagsIdsArray = mSelectedTagsIds.toArray(new String[mSelectedTagsIds.size()]);

            // The title is null when the subject is empty or the MIME type matches no ContentType.
            String title = composeTitle(mSubjectEditText.getText().toString(), mimeType);

            DocumentFileUploadRequestDto.AdditionalUploadDataDto additionalUploadDataDto = new DocumentFileUploadRequestDto.AdditionalUploadDataDto(
                    title,
                    folderId,
                    mSelectedDocumentType,
                    !TextUtils.isEmpty(mSenderEditText.getText().toString()) ? mSenderEditText.getText().toString() : null,
                    mSelectionTagsIdsArray,
                    scanDocumentCheckbox.isChecked());

            documentFileUploadRequestDto.setAdditionalUploadData(additionalUploadDataDto);

            // The upload runs asynchronously; its outcome arrives in
            // onEvent(FileUploadTaskResult).
            FileUploadTask_.getInstance_(getActivity()).execute(documentFileUploadRequestDto);

        } catch (Exception ex) {
            EpofLog.i(LOGGER, "ERROR on try to upload file ..", ex);
            showAlert(getString(R.string.title_activity_upload_file), getString(R.string.upload_file_failed));
        }
    }

    /**
     * The subject is joined with the lower-cased ContentType name. For example, subject Rent with
     * type PDF gives Rent.pdf; an empty subject or unknown type gives null.
     */
    private String composeTitle(String subject, String mimeType) {
        ContentType contentType = ContentType.getByMimeType(mimeType);
        if (!TextUtils.isEmpty(subject) && contentType != null) {
            return new StringBuilder()
                    .append(subject)
                    .append(".")
                    .append(contentType.name().toLowerCase())
                    .toString();
        } else {
            return null;
        }
    }

    /**
     * On event.
     *
     * @param result the result
     */
    public void onEvent(FileUploadTaskResult result) {
        // On success, a ticked scan box starts polling the new document's parsing state; otherwise
        // the cached file is removed and the activity closes. A user abort is silent.
        if (result.isSucceeded()) {
            if (scanDocumentCheckbox.isChecked()) {
                startDocumentParsing(result.getResult().getId());
            } else {
                if (actionSendFile != null) {
                    mCacheDirManager.removeFileInCache(actionSendFile);
                }
                getActivity().finish();
            }
        } else {
            Exception exception = result.getException();
            if (exception != null && !(exception instanceof AbortByUserException)) {
                // Both java.sql and sqlcipher SQL exceptions count as sync failures, and their
                // alert closes the activity when confirmed; other errors show an alert and keep
                // the screen open.
                if ((exception instanceof SQLException) || (exception instanceof net.sqlcipher.SQLException)) {
                    showAlert(getString(R.string.title_activity_upload_file), getString(R.string.action_sync_failed),
                            new AlertActionsHandler() {
                                @Override
                                public void execute() {
                                    getActivity().finish();
                                }
                            });
                } else {
                    showAlert(getString(R.string.title_activity_upload_file), getString(R.string.upload_file_failed));
                }
            }
        }
    }

    /**
     * Shows a progress dialog, stores the id for onResume, and uses restartLoader so any earlier
     * poll is discarded. The dialog stays until the activity finishes in onLoadFinished.
     */
    public void startDocumentParsing(String documentId) {
        Bundle args = new Bundle();
        ProgressFragmentDialog progressDialog = ProgressFragmentDialog_.builder()
                .dialogContent(getString(R.string.get_document_parsing_state_progress))
                .build();
        progressDialog.show(getFragmentManager(), ProgressFragmentDialog.class.getSimpleName());

        parsingDocumentId = documentId;
        args.putString(DOCUMENT_ID, parsingDocumentId);
        getLoaderManager().restartLoader(DOCUMENT_PARSING_STATE_LOADER_ID, args, new DocumentParsingLoaderCallback());
    }

    /**
     * Update file to upload in thumbnail.
     *
     * @param fileToUpload the file to upload
     */
    protected void updateFileToUploadInThumbnail(FileToUpload fileToUpload) {
        // Devices reporting less than 128 MB per-app memory get no thumbnail, and the image view
        // is left unchanged.
        if (mDeviceInfo.getPerAppMemoryInMb() < 128) {
            return;
        }
        // Content types that cannot be detected get no thumbnail, and the image view is left
        // unchanged.
        if (fileToUpload.getContentType(getActivity()) == null) {
            return;
        }

        final ContentType contentType = fileToUpload.getContentType(getActivity());
        switch (contentType) {
            case PDF:
                EpofLog.d(LOGGER, "Generating thumbnail for PDF " + fileToUpload.getFilePath());

                // The PDF is opened by its resolved file path, which needs storage permission; the
                // thumbnail is built only when the single requested permission is granted.
                execWithPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_external_storage_rationale, new RunnableWithPermission() {
                    @Override
                    public void runWithPermissionResult(String[] permissions, int[] grantResults) {
                        if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                            final String filePath = FileUtils.getPath(getActivity(), fileToUpload.getFilePath());
                            EpofLog.i(LOGGER, "Generating thumbnail for image " + fileToUpload.getFilePath());
                            try {
                                // The thumbnail is rendered at display width by 100 dp tall, and
                                // the document is closed in finally even if rendering throws.
                                final PdfDocument<Document> pdf = PdfHelper.getDefaultPdfDocumentReader().open(getActivity(), new File(filePath));
                                Bitmap bmp;
                                try {
                                    bmp = pdf.getThumbnail(mDeviceInfo.getDisplayWidth(), Measurement.dpToPx(100));
                                } finally {
                                    pdf.close();
                                }
                                manageBitmap(bmp, ImageView.ScaleType.FIT_CENTER);
                            } catch (Exception e) {
                                // Any open or render error falls back to the generic document
                                // icon.
                                manageBitmap(null, null);
                                EpofLog.e(LOGGER, "MuPDFThumb error");
                            }
                        } else {
                            manageBitmap(null, null);
                        }
                    }
                });
                break;

            case PNG:
            case BMP:
            case GIF:
            case JPEG:
                // The first decode uses the Uri path directly at 100 by 100 dp; only if it returns
                // null is permission requested and decoding retried with the resolved path.
                Bitmap bmp = BitmapHelper.decodeBitmapFromFile(fileToUpload.getFilePath().getPath(), Measurement.dpToPx(100), Measurement.dpToPx(100));
                if (bmp != null) {
                    manageBitmap(bmp, ImageView.ScaleType.FIT_CENTER);
                } else {
                    // Retry with the resolved file path once storage access is granted
                    execWithPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_external_storage_rationale, new RunnableWithPermission() {
                        @Override
                        public void runWithPermissionResult(String[] permissions, int[] grantResults) {
                            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                                String filePath = FileUtils.getPath(getActivity(), fileToUpload.getFilePath());
                                EpofLog.i(LOGGER, "Generating thumbnail for image " + fileToUpload.getFilePath());
                                Bitmap bmp = BitmapHelper.decodeBitmapFromFile(filePath, Measurement.dpToPx(100), Measurement.dpToPx(100));
                                manageBitmap(bmp, ImageView.ScaleType.FIT_CENTER);
                            } else {
                                manageBitmap(null, null);
                            }
                        }
                    });
                }
                break;
            // Types such as text or office files show the generic document icon.
            default:
                manageBitmap(null, null);
                break;
        }
    }

    /**
     * Enables the checkbox only when the file extension matches an entry of the
     * semicolon-separated whitelist, prefixed with a dot and compared ignoring case. For example,
     * entry png matches a file ending in .PNG.
     */
    private void updateScanDocumentCheckbox(SystemValueDto extensions, FileToUpload fileToUpload) {

        boolean isScanDocumentCheckboxEnabled = false;

        if (extensions != null && fileToUpload != null) {
            String fileName = fileToUpload.getFileName(getActivity());
            if (fileName != null) {
                String extension = StringUtils.extensionFromFileName(fileName);
                if (!extension.equals("")) {
                    final String whitelist[] = extensions.getValue().split(";");
                    for (String format : whitelist) {
                        if (extension.equalsIgnoreCase(".".concat(format))) {
                            isScanDocumentCheckboxEnabled = true;
                            break;
                        }
                    }
                }
            }
        }
        // The box is unchecked on every call, so a new file or a newly arrived whitelist resets
        // the user's earlier choice.
        scanDocumentCheckbox.setChecked(false);
        scanDocumentCheckbox.setEnabled(isScanDocumentCheckboxEnabled);
    }

    /**
     * Set the thumbnail in the image view for displaying.
     *
     * @param bmp           Bitmap to show in the image view
     * @param imageViewType Scale type of the image view to use
     */
    protected void manageBitmap(Bitmap bmp, ImageView.ScaleType imageViewType) {
        // A null bitmap ignores the given scale type and shows the generic document drawable.
        if (bmp != null) {
            mThumbnailImageView.setScaleType(imageViewType);
            mThumbnailImageView.setImageBitmap(bmp);
        } else {
            mThumbnailImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mThumbnailImageView.setImageResource(R.drawable.doc_general);
        }
    }

    /**
     * Returns the first non-null Uri among the ClipData items, falls back to getData, and returns
     * null if the intent carries neither.
     */
    private Uri detectFileToUploadUri(Intent intent) {
        Uri fileUri = null;
        ClipData clipData;
        // ClipData is read only on API 16 and above, where getClipData exists.
        if (Build.VERSION.SDK_INT >= 16) {
            clipData = intent.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    fileUri = clipData.getItemAt(i).getUri();
                    if (fileUri != null) {
                        break;
                    }
                }
            }
        }
        if (fileUri == null && intent.getData() != null) {
            fileUri = intent.getData();
        }

        return fileUri;
    }

    /**
     * The first value of the result is kept as the whitelist and immediately re-evaluated against
     * the current file.
     */
    public void onEvent(SystemParametersTaskResult result) {
        if (result.isSucceeded() && !result.getResult().isEmpty() && result.getResult().size() >= 1) {
            extensionWhiteList = result.getResult().get(0);
            updateScanDocumentCheckbox(extensionWhiteList, mFileToUpload);
        }
    }

    /**
     * Coming back online retries the whitelist fetch if none has been loaded yet.
     */
    public void onEvent(ConnectivityChangedEvent connectivityEvent) {
        if (connectivityEvent.isOnline()) {
            loadWhitelistIfNecessary();
        }
    }

    /**
     * Creates and finishes the single parsing poll loader; the fragment's parsingDocumentId ties
     * it to onResume and startDocumentParsing.
     */
    public class DocumentParsingLoaderCallback implements LoaderManager.LoaderCallbacks<AsyncTaskResult<DocumentParsingStateDto>> {

        @Override
        public Loader<AsyncTaskResult<DocumentParsingStateDto>> onCreateLoader(final int iD, final Bundle args) {
            // The loader blocks its background thread in a polling loop and ends only when parsing
            // completes or loading is cancelled.
            if (iD == DOCUMENT_PARSING_STATE_LOADER_ID) {
                return new AbstractAsyncTaskLoader<DocumentParsingStateDto>(getActivity()) {

                    @Override
                    public DocumentParsingStateDto computeResult() throws Exception {
                        DocumentRestService restService = DocumentRestService_.getInstance_(getActivity());
                        DocumentParsingStateDto parsingState;
                        String documentId = args.getString(DOCUMENT_ID);

                        // backgroundLoadingCancelled comes from AbstractAsyncTaskLoader; when it
                        // becomes true the loop exits and a timeout exception is thrown.
                        while (!backgroundLoadingCancelled) {

                            parsingState = restService.getParsingState(documentId);

                            OcrStatus ocrStatus = parsingState.getOcrStatus();
                            // Parsing counts as done once OCR is Processed or ProcessedWithError
                            // and the invoice state has left Unparsed; the local document is then
                            // loaded by id and synced before the state is returned.
                            if ((ocrStatus == OcrStatus.Processed || ocrStatus == OcrStatus.ProcessedWithError) &&
                                    parsingState.getInvoiceParsingState() != InvoiceParsingState.Unparsed) {
                                ch.post.it.epof.android.client.domain.model.Document document = BaseManager_.getInstance_(getActivity())
                                        .getDatabaseHelper()
                                        .getDocumentDao()
                                        .queryForId(documentId);

                                synchronizationService.syncDocumentSynchronizationFor(document);

                                return parsingState;
                            } else {
                                // Waits 2000 ms between requests to the server.
                                Thread.sleep(POLLING_SLEEP_TIME);
                            }
                        }

                        // Loading has been cancelled before the parsing finished
                        throw new DocumentParsingTimeoutException();
                    }
                };
            } else {
                // Only DOCUMENT_PARSING_STATE_LOADER_ID is served; any other id throws.
                throw new RuntimeException("Loader not found");
            }
        }

        @Override
        public void onLoadFinished(Loader<AsyncTaskResult<DocumentParsingStateDto>> loader, AsyncTaskResult<DocumentParsingStateDto> result) {
            // Clears the id and destroys the loader so neither onResume nor a later delivery
            // restarts or repeats the result; on failure a toast is shown, and the activity closes
            // in both cases.
            if (loader.getId() == DOCUMENT_PARSING_STATE_LOADER_ID) {
                parsingDocumentId = null;
                getLoaderManager().destroyLoader(DOCUMENT_PARSING_STATE_LOADER_ID);
                if (!result.isSucceeded()) {
                    Toast.makeText(getActivity(), R.string.get_document_parsing_state_failed, Toast.LENGTH_LONG).show();
                }
                getActivity().finish();
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncTaskResult<DocumentParsingStateDto>> loader) {
            // Do nothing
        }
    }

    /**
     * Replaces the list without refreshing the screen; updateView must run before the new tags are
     * displayed.
     */
    public void setSelectedTags(ArrayList<Tag> mSelectedTags) {
        this.mSelectedTags = mSelectedTags;
    }

    /**
     * Stores the category without refreshing the screen; the category text changes only on the
     * next updateView.
     */
    public void setSelectedDocumentType(DocumentType mSelectedDocumentType) {
        this.mSelectedDocumentType = mSelectedDocumentType;
    }

    /**
     * Test mode is on when the named test class can be loaded from the classpath; the answer is
     * computed once under the lock and cached in isRunningTest.
     */
    private synchronized boolean isRunningTest() {
        if (isRunningTest == null) {
            boolean isRunningSmokeTest;
            try {
                Class.forName("ch.post.it.epof.android.client.smokeuitests.generalfeatures.UploadDocumentSmokeTest");
                isRunningSmokeTest = true;
            } catch (ClassNotFoundException e) {
                isRunningSmokeTest = false;
            }
            isRunningTest = new AtomicBoolean(isRunningSmokeTest);
        }
        return isRunningTest.get();
    }
}
