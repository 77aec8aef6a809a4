/*
 * Declares the user feedback a screen offers to the code that drives it: progress dialogs that are
 * shown and then dismissed, some by tag; alerts with optional continue and cancel callbacks or
 * custom button texts; short and long toasts; and alerts built from an exception or from a lost
 * connection.
 */
package ch.post.it.epof.android.client.ui.base;

public interface FragmentView {
    void showProgressDialog(String tag, String msg);

    void showProgressDialog(int messageId);

    void dismissProgressDialog();

    void showAlert(String title, String msg);

    void showAlert(String title, String msg, AlertActionsHandler continueProcess);

    void showAlertForException(Exception e);

    void showShortToast(String msg);

    void showLongToast(String msg);

    void showToastForNoConnection();

    void showCancellableAlert(String title, String msg, AlertActionsHandler continueProcess, AlertActionsHandler cancelProcess);

    /**
     * Provides same functionality as showCancellableAlert but allows the button texts to be specified directly
     */
    void showCancellableAlert(String title, String msg, AlertActionsHandler positiveButtonCallback, String positveButtonText, AlertActionsHandler negativeButtonCallback, String nagetiveButtonText);

    void dismissDialogByTag(String tag);


}
