/*
 * Static helper that casts an untyped argument to the contract View and passes it to the
 * presenter's initPresenter; an argument of another type throws ClassCastException.
 */
package ch.post.it.epof.android.client.ui.payments;

public final class MultiplePaymentOrderFragmentContractPresenterDefaults
{
    public static void initPresenter(MultiplePaymentOrderFragmentContract.Presenter presenter, Object argumentContainer)
    {
        presenter.initPresenter((MultiplePaymentOrderFragmentContract.View) argumentContainer);
    }
}
