/*
 * Forwards an untyped initPresenter call to the typed overload, casting the argument to
 * AddRecipientContract.View.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

public final class AddRecipientContract$Presenter$_CC
{
    public static void $default$initPresenter(AddRecipientContract.Presenter presenter, Object view) {
        presenter.initPresenter(((AddRecipientContract.View) view));
    }
}
