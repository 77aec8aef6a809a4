/*
 * Dialog for creating a new tag or renaming an existing one. newInstance packs the tag, the
 * existing tag names and the operation type into the arguments, and onCreate reads them back and
 * works out the title. onCreateDialog builds a dialog with one text field and two validators: one
 * checks characters and length, the other rejects duplicate names. The save button is enabled only
 * while the field is valid. On save, if the network is up and the trimmed input is not empty, it
 * posts a TagCreateEvent or TagEditEvent on the app event bus and closes; otherwise it shows a
 * toast and stays open.
 */
package ch.post.it.epof.android.client.ui.settings.tags;

import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.Tag;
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

public class CreateOrEditTagFragmentDialog
        extends DialogFragment
{

    /**
     * Argument key for the tag being edited; the value may be null when creating.
     */
    public static final String PARAM_TAG = "PARAM_TAG";
    /**
     * Argument key for the names the duplicate check compares against; the value must be non-null,
     * because the validator iterates over it.
     */
    public static final String PARAM_EXISTING_TAG_NAMES = "PARAM_EXISTING_TAG_NAMES";
    public static final String PARAM_TAG_OPERATION_TYPE = "PARAM_TAG_OPERATION_TYPE";
    private static final Logger LOGGER = LoggerFactory.getLogger(
            CreateOrEditTagFragmentDialog.class);
    /**
     * Allows 1 to 40 characters drawn from ASCII letters, digits, the listed accented letters,
     * dot, underscore, space and hyphen. The hyphen is last in the class, so it is literal. For
     * example, "Work 2" matches, while "a/b" and any 41-character name do not.
     */
    private static final String TAG_VALIDATION_REGEX = "^[.a-zA-Z0-9ßÀÂÄÇÈÉÊËÎÔÖÙÛÜàäâçèéêëîôöùüû_ -]{1,40}$";
    private ExtendedEditText mTagName;
    private String dialogTitle;
    private String positiveButtonText;
    private Tag mTag;
    private ArrayList<String> mTagNames;
    /**
     * Kept so that enablePositiveButton can reach the dialog's save button from the validation
     * listener.
     */
    private MaterialDialog mMaterialDialog;
    private OperationType mOperationType;

    /**
     * The fragment must be created through this method, because onCreate reads getArguments()
     * without a null check.
     */
    public static CreateOrEditTagFragmentDialog newInstance(final Tag tag,
            final ArrayList<String> tags, final OperationType operationType,
            final EpofDeviceInfo epofDeviceInfo)
    {
        CreateOrEditTagFragmentDialog fragment = new CreateOrEditTagFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_TAG, tag);
        bundle.putSerializable(PARAM_EXISTING_TAG_NAMES, tags);
        bundle.putSerializable(PARAM_TAG_OPERATION_TYPE, operationType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTag = (Tag) getArguments().getSerializable(PARAM_TAG);
        // Unchecked cast; the argument must be the ArrayList<String> put in by newInstance.
        mTagNames = (ArrayList<String>) getArguments().getSerializable(PARAM_EXISTING_TAG_NAMES);
        mOperationType = (OperationType) getArguments().getSerializable(PARAM_TAG_OPERATION_TYPE);
        // Any type other than Create gets the edit title, which reads mTag's name, so editing
        // needs a non-null tag. The title is the edit_tag string, a space and the name in quotes,
        // for example ending in "Bills" with quotes.
        if (mOperationType == OperationType.Create) {
            dialogTitle = getString(R.string.create_tag);
        }
        else {
            dialogTitle = getString(R.string.edit_tag) + " " + "\"" + mTag.getName() + "\"";
        }
        positiveButtonText = getString(R.string.save);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity()).title(dialogTitle)
                                                                                  .callback(
                                                                                          new MaterialDialog.ButtonCallback() {
                                                                                              @Override
                                                                                              public void onPositive(
                                                                                                      final MaterialDialog dialog) {
                                                                                                  // The network check comes first. Without a network
                                                                                                  // the dialog only shows a toast and stays open,
                                                                                                  // because autoDismiss is off.
                                                                                                  if (EpofDeviceInfo_.getInstance_(
                                                                                                          getActivity())
                                                                                                                     .isNetworkAvailable()) {
                                                                                                      // Looks the field up again by id through the
                                                                                                      // dialog's custom view; this is the same view that
                                                                                                      // mTagName holds.
                                                                                                      ExtendedEditText inputView = (ExtendedEditText) dialog.getCustomView()
                                                                                                                                                            .findViewById(
                                                                                                                                                                    R.id.view_tag_name);
                                                                                                      // Whitespace-only text such as three spaces passes
                                                                                                      // the regex, because spaces are allowed, so the save
                                                                                                      // button can be enabled. The trim check here still
                                                                                                      // rejects it and shows the empty-name toast.
                                                                                                      if (inputView.getText()
                                                                                                                   .toString()
                                                                                                                   .trim()
                                                                                                                   .length() > 0)
                                                                                                      {
                                                                                                          //Lets take the new value
                                                                                                          if (mOperationType == OperationType.Create) {
                                                                                                              // Create makes a new Tag with the trimmed text, so
                                                                                                              // an input of "  Bills " becomes "Bills".
                                                                                                              Tag tag = new Tag();
                                                                                                              tag.setName(inputView.getText()
                                                                                                                                   .toString()
                                                                                                                                   .trim());
                                                                                                              EpofApplication.getEventBus()
                                                                                                                             .post(new TagCreateEvent(
                                                                                                                                     tag));

                                                                                                              dismiss();
                                                                                                          }
                                                                                                          else if (mOperationType == OperationType.Edit) {
                                                                                                              // Edit renames the Tag read from the arguments in
                                                                                                              // place and posts that same object. For any other
                                                                                                              // operation type nothing is posted and the dialog
                                                                                                              // stays open.
                                                                                                              mTag.setName(
                                                                                                                      inputView.getText()
                                                                                                                               .toString()
                                                                                                                               .trim());

                                                                                                              EpofApplication.getEventBus()
                                                                                                                             .post(new TagEditEvent(
                                                                                                                                     mTag));

                                                                                                              dismiss();
                                                                                                          }
                                                                                                      }
                                                                                                      else {
                                                                                                          Toast.makeText(
                                                                                                                  getActivity(),
                                                                                                                  R.string
                                                                                                                          .error_tag_must_not_be_empty,
                                                                                                                  Toast.LENGTH_SHORT
                                                                                                          )
                                                                                                               .show();
                                                                                                      }
                                                                                                  }
                                                                                                  else {
                                                                                                      Toast.makeText(
                                                                                                              getActivity(),
                                                                                                              R.string
                                                                                                                      .info_network_unavailable,
                                                                                                              Toast.LENGTH_LONG
                                                                                                      )
                                                                                                           .show();
                                                                                                  }
                                                                                              }

                                                                                              @Override
                                                                                              public void onNegative(
                                                                                                      final MaterialDialog dialog) {
                                                                                                  // autoDismiss is off, so cancel has to close the
                                                                                                  // dialog itself.
                                                                                                  super.onNegative(
                                                                                                          dialog);
                                                                                                  dismiss();
                                                                                              }
                                                                                          })
                                                                                  .customView(
                                                                                          R.layout.fragment_tag,
                                                                                          false)
                                                                                  .widgetColorRes(
                                                                                          R.color.darkGray)
                                                                                  .autoDismiss(false)
                                                                                  .negativeColorRes(
                                                                                          R.color.colorAccent)
                                                                                  .positiveColorRes(
                                                                                          R.color.colorAccent)
                                                                                  .negativeText(R.string.cancel)
                                                                                  .positiveText(
                                                                                          positiveButtonText);
        // The dialog must be built before its custom view exists, and the validators below are
        // attached to that view.
        mMaterialDialog = builder.build();
        //We need to make sure the edit text view is not empty
        mTagName = (ExtendedEditText)mMaterialDialog.getCustomView()
                                                    .findViewById(R.id.view_tag_name);
        // Shows the not_valid message when the text fails the character or length rule.
        mTagName.addValidator(new RegexpValidator(getString(R.string.not_valid),
                                                  TAG_VALIDATION_REGEX
        ));
        // Compares the trimmed input against the existing names, ignoring case. With names
        // ["Bills", "Work"], a new tag "bills" is rejected and "Home" is accepted.
        mTagName.addValidator(new METValidator(getString(R.string.tag_allready_exists)) {
            @Override
            public boolean isValid(final CharSequence charSequence,
                    final boolean isEmpty)
            {

                //We need to check if the input field content is not already in the list
                String input = charSequence.toString().trim();

                // The tag's own current name counts as valid. Renaming "Work" to "work" therefore
                // passes, even if "Work" is also in mTagNames.
                if (mTag != null && mTag.getName().equalsIgnoreCase(input)) {
                    return true;
                }

                for (String tagName : mTagNames) {
                    if (tagName.equalsIgnoreCase(input)) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Every validation result switches the save button on or off to match.
        mTagName.setOnValidationListener(new ExtendedEditText.ValidationListener() {

            @Override
            public void onValidate(final boolean isValid) {
                EpofLog.d(LOGGER, "setOnValidationListener ISVALID: " + isValid);
                enablePositiveButton(isValid);
            }
        });
        // When a tag is given, its name fills the field and the cursor moves to the end of the
        // text.
        if (mTag != null) {
            mTagName.setText(mTag.getName());
            mTagName.setSelection(mTagName.getText().length());
        }
        // The save button starts disabled and is enabled only when the validation listener reports
        // valid input.
        enablePositiveButton(false);
        // Asks for the soft keyboard on the field 200 ms later, after the dialog has been returned
        // to the framework.
        mTagName.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                InputMethodManager imManager = (InputMethodManager) mTagName.getContext()
                        .getSystemService(Service.INPUT_METHOD_SERVICE);
                imManager.showSoftInput(mTagName, 0);
            }
        }, 200);
        return mMaterialDialog;
    }

    private void enablePositiveButton(boolean enable) {
        // Null-checked because the dialog may not return a view for the positive action.
        View positiveButton = mMaterialDialog.getActionButton(DialogAction.POSITIVE);
        if (positiveButton != null) {
            positiveButton.setEnabled(enable);
        }
    }

    /**
     * Event payload carrying the renamed tag; it is posted only by this dialog's save callback.
     */
    public class TagEditEvent
    {
        private Tag mTag;

        public TagEditEvent(final Tag tag) {
            mTag = tag;
        }

        public Tag getTag() {
            return mTag;
        }
    }

    /**
     * Event payload carrying a newly made Tag whose only field set here is the name.
     */
    public class TagCreateEvent
    {
        private Tag mTag;

        public TagCreateEvent(final Tag tag) {
            mTag = tag;
        }

        public Tag getTag() {
            return mTag;
        }
    }

}
