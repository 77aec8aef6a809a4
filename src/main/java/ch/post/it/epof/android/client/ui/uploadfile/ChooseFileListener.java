package ch.post.it.epof.android.client.ui.uploadfile;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDefaultConfiguration;
import ch.post.it.epof.android.client.domain.model.UploadFileSource;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.ui.utils.NoActionClickListener;
import ch.post.it.epof.android.client.ui.utils.RunnableWithPermission;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for click on a view and brings up a {@link BottomSheet} dialog, allowing the user to choose from various sources (photo camera, image/files gallery...)
 * where to choose the file to upload.
 *
 */
public class ChooseFileListener implements View.OnClickListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChooseFileListener.class);

    /**
     * Supplies the activity for dialogs, permissions and the camera request, and starts the
     * gallery and file picker requests itself.
     */
    private BaseFragment mFragment;

    private Intent mTakePictureIntent;
    /**
     * A file: URI set by createImageFile() before the camera writes to the file.
     */
    private Uri mPhotoPath;
    /**
     * This field is used to hold the content URI for camera because the photo file is not ready yet.
     */
    private Uri mPhotoContentPath;

    public ChooseFileListener(BaseFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Retrieves the photo path.
     *
     * @return the photo path
     */
    public Uri getPhotoPath() {
        return mPhotoPath;
    }

    /**
     * Sets the photo path
     *
     * @param photoPath Photo path
     */
    public void setUriPhotoPath(Uri photoPath) {
        mPhotoPath = photoPath;
    }

    /**
     * Retrieves the content URI given to the camera for the photo file.
     *
     * @return the photo content URI
     */
    public Uri getPhotoContentPath() {
        return mPhotoContentPath;
    }

    /**
     * Takes picture intent.
     *
     * @return Picture intent
     */
    public Intent getTakePictureIntent() {
        return mTakePictureIntent;
    }

    @Override
    public void onClick(View view) {
        BottomSheet.Builder builder = new BottomSheet.Builder(mFragment.getActivity());
        builder.title(R.string.upload_file_source);
        // The camera entry is only offered on devices with a camera, so sheet ids are enum
        // ordinals rather than list positions.
        if (mFragment.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            builder.sheet(UploadFileSource.CAMERA.ordinal(), R.drawable.ic_camera, R.string.upload_file_photo);
        }
        builder.sheet(UploadFileSource.IMAGE.ordinal(), R.drawable.ic_picture, R.string.upload_file_gallery);
        builder.sheet(UploadFileSource.OTHER.ordinal(), R.drawable.ic_other, R.string.upload_file_other);
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The ids passed to sheet() are UploadFileSource ordinals, so values()[which] maps
                // the chosen entry back to its source.
                switch (UploadFileSource.values()[which]) {
                    case CAMERA:
                        getFileFromCamera();
                        break;
                    case IMAGE:
                        getFileFromGallery();
                        break;
                    case OTHER:
                        getFileFromFilePicker();
                        break;
                    default:
                        // nothing to do here
                }
            }
        });
        builder.show();
    }

    /**
     * Gets file from camera.
     */
    private void getFileFromCamera() {
        // The result check below relies on exactly these two permissions, in this order.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        mFragment.execWithPermissions(permissions, R.string.permission_external_storage_rationale, new RunnableWithPermission() {
            @Override
            public void runWithPermissionResult(String[] permissions, int[] grantResults) {
                // Both permissions must be granted. A partial grant shows the snackbar and no
                // camera is started.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mTakePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (mTakePictureIntent.resolveActivity(mFragment.getActivity().getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        // On IOException photoFile stays null, so only the toast is shown and the
                        // camera is not launched.
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            EpofLog.e(LOGGER, "Problem creating image file to take a photo", ex);
                            Toast.makeText(mFragment.getActivity(), R.string.upload_file_problem_creating_image_file, Toast.LENGTH_SHORT).show();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The camera gets a FileProvider content URI for the file, with the
                            // authority taken from EpofDefaultConfiguration.
                            mPhotoContentPath = FileProvider.getUriForFile(mFragment.getActivity(),
                                    EpofDefaultConfiguration.getFileProviderName(mFragment.getActivity().getBaseContext()), photoFile);
                            // Lets the receiving camera app read and write the content URI.
                            FileUtils.applyReadAndWriteUriGrantPermission(mFragment.getActivity(), mTakePictureIntent, mPhotoContentPath);
                            mTakePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoContentPath);
                            // Request code 51 is started from the activity, not the fragment, so
                            // UploadFileActivity.onActivityResult has to forward it to the
                            // fragment.
                            mFragment.getActivity().startActivityForResult(mTakePictureIntent, UploadFileFragment.GET_CONTENT_CAMERA_REQUEST_CODE);
                        }
                    }
                } else {
                    Snackbar.make(mFragment.getView(), R.string.permission_external_storage_request, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.ok, new NoActionClickListener()).show();
                }
            }
        });
    }

    /**
     * This method creates the path to store the photo to upload, in the external cache directory.
     *
     * @return the selected file path
     * @throws IOException exception
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File selectedFolder;
        // Second-level timestamps mean two photos taken within the same second get the same file
        // name.
        selectedFolder = mFragment.getActivity().getExternalCacheDir();
        File image = new File(selectedFolder, timeStamp + ".jpeg");
        // Save a file: path for use with ACTION_VIEW intents
        mPhotoPath = Uri.parse("file:" + image.getAbsolutePath());
        return image;
    }

    /**
     * Gets file from external storage.
     */
    private void getFileFromGallery() {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Intent chooseImageIntent = new Intent(Intent.ACTION_PICK, imageUri);
        // Wraps the pick intent in a chooser so the user picks the gallery app. Request code 52 is
        // delivered to the fragment.
        chooseImageIntent = Intent.createChooser(chooseImageIntent, mFragment.getText(R.string.get_attachment_content_image));
        mFragment.startActivityForResult(chooseImageIntent, UploadFileFragment.GET_CONTENT_IMAGER_REQUEST_CODE);
    }

    /**
     * Gets file from file picker.
     */
    private void getFileFromFilePicker() {
        createChooser("*/*", R.string.get_attachment_content_other, 53);
    }

    /**
     * Creates intent chooser for given type and title identified by resourceId.
     *
     * @param type            file type
     * @param titleResourceId title
     * @param requestCode     request code
     */
    private void createChooser(String type, int titleResourceId, int requestCode) {
        Intent intent = new Intent();
        intent.setType(type);
        // Restricts results to URIs that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mFragment.startActivityForResult(Intent.createChooser(intent, mFragment.getText(titleResourceId)), requestCode);
    }
}
