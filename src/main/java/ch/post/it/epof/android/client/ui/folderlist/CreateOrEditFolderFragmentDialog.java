/*
 * Shows a dialog for entering a folder name, either to create a folder under a parent or to rename
 * an existing one. onCreate reads the arguments and builds the title. onCreateDialog attaches a
 * format validator and a duplicate-name validator to the name field, and their result enables or
 * disables Save. Save does not store anything itself: it posts a create or edit event on the
 * application event bus for subscribers to handle.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.ui.base.OperationType;
import ch.post.it.epof.android.client.ui.widget.ExtendedEditText;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog Fragment for adding/editing of Folder.
 */
public class CreateOrEditFolderFragmentDialog extends DialogFragment {

    /**
     * The whole name must be 1 to 255 characters from ASCII letters, digits, dot, underscore,
     * space, hyphen and the extra letters given as Unicode escapes. For example "Bills 2" matches,
     * while "a/b" fails on the slash and an empty string fails the length bound.
     */
    private static final String FOLDER_VALIDATION_REGEX =
            "^[.a-zA-Z0-9\u00df"
                    + "\u00c0\u00c2\u00c4\u00c7\u00c8\u00c9\u00ca\u00cb\u00ce\u00d4\u00d6"
                    + "\u00d9\u00db\u00dc"
                    + "\u00e0\u00e4\u00e2\u00e7"
                    + "\u00e8\u00e9\u00ea\u00eb"
                    + "\u00ee\u00f4\u00f6\u00f9\u00fc"
                    + "\u00fb_ -]{1,255}$";

    private static final Logger LOGGER = LoggerFactory.getLogger(CreateOrEditFolderFragmentDialog.class);

    public static final String PARAM_PARENT_FOLDER = "PARAM_PARENT_FOLDER";
    public static final String PARAM_FOLDER = "PARAM_FOLDER";
    /**
     * The stored key text differs from the constant's name; both newInstance and onCreate go
     * through the constant, so they stay consistent.
     */
    public static final String PARAM_FOLDER_OPERATION_TYPE = "PARAM_TAG_OPERATION_TYPE";
    public static final String PARAM_FOLDER_NAMES = "PARAM_FOLDER_NAMES";

    private OperationType mOperationType;
    private Folder mFolder, mParentFolder;
    private ExtendedEditText mFolderName;
    private MaterialDialog mMaterialDialog;
    private String positiveButtonText, dialogTitle;
    private ArrayList<String> mFolderNames;

    /**
     * Posted on Save in create mode with a new Folder holding the trimmed name and the parent
     * folder.
     */
    public class FolderCreateEvent {
        private Folder mFolder;

        public FolderCreateEvent(Folder folder) {
            mFolder = folder;
        }

        public Folder getFolder() {
            return mFolder;
        }
    }

    /**
     * Posted on Save in edit mode with the same Folder instance that was passed in, after its name
     * has been changed in place.
     */
    public class FolderEditEvent {
        private Folder mFolder;

        public FolderEditEvent(Folder folder) {
            mFolder = folder;
        }

        public Folder getFolder() {
            return mFolder;
        }
    }

    public static CreateOrEditFolderFragmentDialog newInstance(Folder parentFolder, Folder folder,
            OperationType operationType, ArrayList<String> folderNames) {

        CreateOrEditFolderFragmentDialog dialog = new CreateOrEditFolderFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_PARENT_FOLDER, parentFolder);
        args.putSerializable(PARAM_FOLDER, folder);
        args.putSerializable(PARAM_FOLDER_OPERATION_TYPE, operationType);
        args.putSerializable(PARAM_FOLDER_NAMES, folderNames);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentFolder = (Folder) getArguments()
                .getSerializable(PARAM_PARENT_FOLDER);
        mFolder = (Folder) getArguments().getSerializable(PARAM_FOLDER);
        mOperationType = (OperationType) getArguments()
                .getSerializable(PARAM_FOLDER_OPERATION_TYPE);
        // The list of existing names the duplicate validator compares against; the cast is
        // unchecked.
        mFolderNames = (ArrayList<String>) getArguments()
                .getSerializable(PARAM_FOLDER_NAMES);

        // Every mode other than Create gets the edit title, which reads mFolder's name, so those
        // callers must pass a folder.
        if (mOperationType == OperationType.Create) {
            dialogTitle = getString(R.string.create_folder);
        } else {
            dialogTitle = getString(R.string.edit_folder) + " \"" + mFolder.getName() + "\"";
        }
        positiveButtonText = getString(R.string.save);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(dialogTitle)
                .callback(
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                ExtendedEditText folderName = (ExtendedEditText) dialog.getCustomView()
                                        .findViewById(R.id.view_folder_name);
                                // The text is trimmed before this check, so a name of only spaces,
                                // which the regex would accept, ends here with a toast.
                                if (folderName.getText().toString().trim().length() > 0) {
                                    // Only Create and Edit post an event; any other operation type
                                    // does nothing on Save.
                                    if (mOperationType == OperationType.Create) {
                                        Folder folder = new Folder();
                                        folder.setName(folderName.getText().toString().trim());
                                        folder.setParentFolder(mParentFolder);
                                        EpofApplication.getEventBus().post(new FolderCreateEvent(folder));
                                    } else if (mOperationType == OperationType.Edit) {
                                        mFolder.setName(folderName.getText().toString().trim());
                                        EpofApplication.getEventBus().post(new FolderEditEvent(mFolder));
                                    }
                                } else {
                                    Toast.makeText(getActivity(), R.string.error_folder_must_not_be_empty,
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }

                            }
                        })
                .customView(R.layout.fragment_folder, false)
                .widgetColorRes(R.color.darkGray)
                .negativeColorRes(R.color.colorAccent)
                .positiveColorRes(R.color.colorAccent)
                .negativeText(R.string.cancel)
                .positiveText(positiveButtonText);

        mMaterialDialog = builder.build();

        mFolderName = (ExtendedEditText) mMaterialDialog.getCustomView()
                .findViewById(R.id.view_folder_name);
        // The format rule runs before the duplicate check below.
        mFolderName.addValidator(new RegexpValidator(getResources().getString(R.string.not_valid),
                FOLDER_VALIDATION_REGEX));
        // The duplicate check ignores case and compares the trimmed text. When editing, the
        // folder's own name stays valid, so renaming "Bills" to "bills" is allowed.
        mFolderName.addValidator(new METValidator(getString(R.string.folder_allready_exists)) {
            @Override
            public boolean isValid(CharSequence s, boolean b) {
                String currentWritenFolderName = s.toString().trim();
                if (mFolder != null) {
                    if (mFolder.getName().equalsIgnoreCase(currentWritenFolderName)) {
                        return true;
                    }
                }
                for (String existingFolderName : mFolderNames) {
                    if (existingFolderName.equalsIgnoreCase(currentWritenFolderName)) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Each validation result directly toggles the Save button, so Save is only usable while
        // both validators pass.
        mFolderName.setOnValidationListener(new ExtendedEditText.ValidationListener() {
            @Override
            public void onValidate(boolean isValid) {
                EpofLog.d(LOGGER, "setOnValidationListener ISVALID: " + isValid);
                enablePositiveButton(isValid);
            }

        });
        // In edit mode the current name is pre-filled and the cursor placed at its end.
        if (mOperationType == OperationType.Edit) {
            if (mFolder != null) {
                mFolderName.setText(mFolder.getName());
                mFolderName.setSelection(mFolderName.getText().length());
            }
        }

        // Save starts disabled and becomes enabled only through the validation listener.
        enablePositiveButton(false);

        // Asks for the soft keyboard after 200 ms; if the fragment has lost its activity by then,
        // the request is skipped.
        mFolderName.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        InputMethodManager inputMethodManager = (InputMethodManager) activity
                                .getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(mFolderName, 0);
                    }
                }, 200
        );

        return mMaterialDialog;
    }

    private void enablePositiveButton(boolean enable) {
        // getActionButton may return null, so the null check keeps this from throwing.
        View positiveAction = mMaterialDialog.getActionButton(DialogAction.POSITIVE);
        if (positiveAction != null) {
            positiveAction.setEnabled(enable);
        }
    }

}
