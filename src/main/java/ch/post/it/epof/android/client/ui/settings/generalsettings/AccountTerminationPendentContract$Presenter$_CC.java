package ch.post.it.epof.android.client.ui.settings.generalsettings;

public final class AccountTerminationPendentContract$Presenter$_CC {
   // Forwards the erased initPresenter(Object) to the typed overload
   public static void $default$initPresenter(AccountTerminationPendentContract.Presenter presenter, Object view) {
      // Throws ClassCastException if view is not an AccountTerminationPendentContract.View.
      presenter.initPresenter((AccountTerminationPendentContract.View) view);
   }
}
