/*
 * Base of the app's content fragments, giving the FragmentView contract its dialogs, alerts and
 * toasts. Progress dialogs live as DialogFragments under a tag in the fragment manager, so showing
 * one first closes any open dialog with that tag and dismissing finds it again by that tag.
 * Runtime permissions follow one path: execWithPermissions runs the runnable at once when
 * everything is granted, else stores it, asks the user (after a rationale when needed), and
 * onRequestPermissionsResult hands the results to the stored runnable and clears it. Subclasses
 * hook in through onAttachToContext, baseAfterViews, homeClicked and onBackPressed.
 */
package ch.post.it.epof.android.client.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.exception.business.GenericServerErrorException;
import ch.post.it.epof.android.client.exception.technical.NoNetworkAvailableException;
import ch.post.it.epof.android.client.ui.utils.RunnableWithPermission;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the app's content fragments: dialogs, alerts and toasts for the {@link FragmentView}
 * contract, the back key hook used by the hosting activities and the attach hook for every API level.
 */
public abstract class BaseFragment extends Fragment implements FragmentView {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseFragment.class);

    /** Tag of the progress dialog opened by showProgressDialog(int). */
    public static final String PROGRESS_DIALOG_TAG = "BASE_FRAGMENT_PROGRESS_DIALOG";

    /**
     * Every request made here uses this code; onRequestPermissionsResult ignores other codes, so a
     * subclass's own permission requests never reach the stored runnable.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 0x7E01;

    /**
     * Set once in onCreate and false on a first creation.
     */
    private boolean mRestored;

    /** Waits for the answer to the permission request made by execWithPermissions. */
    private RunnableWithPermission mPermissionRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fragment rebuilt from saved state receives a non-null bundle; a first creation
        // gets null.
        mRestored = savedInstanceState != null;
    }

    /**
     * True when the fragment was recreated from a saved state.
     */
    public boolean isRestored() {
        return mRestored;
    }

    /**
     * On API 23 and later both onAttach overloads are called, below 23 only the Activity one, so
     * onAttachToContext runs once per attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onAttachToContext(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Empty by default; subclasses override it to get the context exactly once per attach on every
     * API level.
     */
    protected void onAttachToContext(Context context) {
    }

    /** Runs after the views are bound (called by the generated subclasses). */
    protected void baseAfterViews() {
    }

    /** The toolbar's home arrow (called by the generated subclasses). */
    protected void homeClicked() {
    }

    /**
     * Gives the fragment the back key first.
     *
     * @return true when the fragment handled it and the activity must do nothing more
     */
    public boolean onBackPressed() {
        return false;
    }

    protected ActionBar getActionBar() {
        // Precondition: the fragment is attached to an AppCompatActivity; otherwise the cast or
        // the call fails.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    protected void hideSoftKeyboard() {
        // Only the focused view's window token can close the keyboard, so a detached fragment or
        // no focused view means nothing to do.
        View currentFocus = getActivity() != null ? getActivity().getCurrentFocus() : null;
        if (currentFocus == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    protected void clearFocus() {
        // Focus is cleared first, then the keyboard is hidden through whichever view holds focus
        // afterwards.
        View currentFocus = getActivity() != null ? getActivity().getCurrentFocus() : null;
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
        hideSoftKeyboard();
    }

    protected void openUrlBrowser(String url) {
        // startActivity throws ActivityNotFoundException when no installed app can view the parsed
        // URI.
        Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.setData(Uri.parse(url));
        startActivity(browser);
    }

    @Override
    public void showProgressDialog(String message, String tag) {
        // At most one progress dialog per tag.
        dismissDialogByTag(tag);
        // The generated builder puts the message into the dialog's arguments; the tag passed to
        // show is what dismissDialogByTag searches for later.
        DialogFragment progressFragmentDialog = ProgressFragmentDialog_.builder().dialogContent(message).build();
        progressFragmentDialog.show(getFragmentManager(), tag);
    }

    @Override
    public void showProgressDialog(int messageId) {
        // The fixed tag is what lets dismissProgressDialog close this dialog without the caller
        // keeping a reference.
        showProgressDialog(getString(messageId), PROGRESS_DIALOG_TAG);
    }

    @Override
    public void dismissProgressDialog() {
        dismissDialogByTag(PROGRESS_DIALOG_TAG);
    }

    @Override
    public void dismissDialogByTag(String tag) {
        // A detached fragment has no manager and so no dialog to close.
        if (getFragmentManager() == null) {
            return;
        }
        Fragment prev = getFragmentManager().findFragmentByTag(tag);
        // instanceof is also false for null, so a missing tag is ignored; dismissAllowingStateLoss
        // avoids the IllegalStateException a plain dismiss throws after the state was saved.
        if (prev instanceof DialogFragment) {
            ((DialogFragment) prev).dismissAllowingStateLoss();
        }
    }

    @Override
    public void showAlert(String title, String msg) {
        // With no handler, OK only closes the alert.
        showAlert(title, msg, null);
    }

    @Override
    public void showAlert(String title, String msg, final AlertActionsHandler continueProcess) {
        // When detached, no alert is shown and the handler never runs, so callers cannot count on
        // it to continue.
        if (getActivity() == null) {
            return;
        }
        // Not cancelable: the back key and outside taps cannot close it, so OK is the only way out
        // and always reaches the handler.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (continueProcess != null) {
                            continueProcess.execute();
                        }
                    }
                })
                .create().show();
    }

    /**
     * No network gives the no-connection toast; a server error shows the server's user message,
     * anything else the generic error message.
     */
    @Override
    public void showAlertForException(Exception e) {
        // Every exception is logged before a message is chosen.
        EpofLog.e(LOGGER, "showAlertForException", e);
        Throwable cause = e;
        // Walks the cause chain and the first match wins; e.g. a RuntimeException wrapping
        // NoNetworkAvailableException gives the toast, while a server error with an empty user
        // message is passed over and the walk goes on.
        while (cause != null) {
            if (cause instanceof NoNetworkAvailableException) {
                showToastForNoConnection();
                return;
            }
            if (cause instanceof GenericServerErrorException
                    && ((GenericServerErrorException) cause).getServerError() != null
                    && StringUtils.isNotEmpty(((GenericServerErrorException) cause).getServerError().getUserMessage())) {
                showAlert(getString(R.string.alert_error_title), ((GenericServerErrorException) cause).getServerError().getUserMessage());
                return;
            }
            // Moves to the next cause; the loop ends when the chain has no more causes.
            cause = cause.getCause() == cause ? null : cause.getCause();
        }
        // Reached when nothing in the chain matched.
        showAlert(getString(R.string.alert_error_title), getString(R.string.generic_error_message));
    }

    @Override
    public void showShortToast(String msg) {
        // Toasts are skipped while the fragment is detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLongToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showToastForNoConnection() {
        showShortToast(getString(R.string.no_internet_connection));
    }

    @Override
    public void showCancellableAlert(String title, String msg, AlertActionsHandler continueProcess, AlertActionsHandler cancelProcess) {
        // Uses OK and Cancel as button texts.
        showCancellableAlert(title, msg, continueProcess, getString(R.string.ok), cancelProcess, getString(R.string.cancel));
    }

    @Override
    public void showCancellableAlert(String title, String msg, final AlertActionsHandler positiveButtonCallback, String positiveButtonText,
                                     final AlertActionsHandler negativeButtonCallback, String negativeButtonText) {
        // When detached, no alert is shown and neither callback runs.
        if (getActivity() == null) {
            return;
        }
        // Not cancelable, so the dialog only closes through one of its two buttons and its
        // callback, if any.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveButtonCallback != null) {
                            positiveButtonCallback.execute();
                        }
                    }
                })
                .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeButtonCallback != null) {
                            negativeButtonCallback.execute();
                        }
                    }
                })
                .create().show();
    }

    public void execWithPermission(String permission, int rationaleId, RunnableWithPermission runnable) {
        // A single permission goes through as a one-element array, with the rationale shown only
        // when the system advises it.
        execWithPermissions(false, new String[]{permission}, rationaleId, runnable);
    }

    public void execWithPermissions(String[] permissions, int rationaleId, RunnableWithPermission runnable) {
        execWithPermissions(false, permissions, rationaleId, runnable);
    }

    /**
     * Runs the runnable with the grant results of the permissions: at once when all are granted,
     * else after asking the user. The rationale is shown first when the system advises it, or
     * always when alwaysShowRationale is set.
     */
    public void execWithPermissions(boolean alwaysShowRationale, final String[] permissions, int rationaleId,
                                    RunnableWithPermission runnable) {
        // Any denied permission clears allGranted, and the rationale flag is OR-ed only over the
        // denied ones, so a granted permission never triggers the rationale.
        boolean allGranted = true;
        boolean showRationale = alwaysShowRationale;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // The system advises a rationale for a permission the user has already refused in
                // a way that still allows asking again.
                showRationale |= shouldShowRequestPermissionRationale(permission);
            }
        }
        if (allGranted) {
            // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
            // with two granted permissions the runnable gets {0, 0}, the same shape as after a
            // real request.
            int[] grantResults = new int[permissions.length];
            runnable.runWithPermissionResult(permissions, grantResults);
            return;
        }
        // Stored before asking; a second call before the answer replaces it, so only the latest
        // runnable gets the results.
        mPermissionRunnable = runnable;
        if (showRationale) {
            // The rationale cannot be dismissed, and the request is only made after OK.
            new AlertDialog.Builder(getActivity())
                    .setMessage(rationaleId)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Fragment.requestPermissions sends the answer back to this fragment's
                            // onRequestPermissionsResult rather than to the activity only.
                            requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .create().show();
        } else {
            requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The runnable is cleared before it runs, so one that starts a new execWithPermissions
        // keeps the new runnable instead of having it wiped afterwards.
        if (requestCode == PERMISSIONS_REQUEST_CODE && mPermissionRunnable != null) {
            RunnableWithPermission runnable = mPermissionRunnable;
            mPermissionRunnable = null;
            runnable.runWithPermissionResult(permissions, grantResults);
        }
    }
}
