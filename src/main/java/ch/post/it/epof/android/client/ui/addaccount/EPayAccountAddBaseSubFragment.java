/*
 * Base for each step screen of the add-account flow: it sets the activity title from the subclass
 * and sends the home action back one step through the shared presenter.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.view.MenuItem;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.BaseFragment;

public abstract class EPayAccountAddBaseSubFragment extends BaseFragment {

    protected EPayAccountAddContract.Presenter mPresenter;

    protected MenuItem mActionContinue;

    @Override
    protected void baseAfterViews() {
        getActivity().setTitle(getActivityTitle());
    }

    public void setPresenter(EPayAccountAddContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void homeClicked() {
        // setPresenter must have been called first, or this throws a NullPointerException.
        mPresenter.goPreviousStep();
    }

    protected abstract String getActivityTitle();

    protected void enableContinue(boolean enabled) {
        // mActionContinue must already be assigned by the subclass. The icon follows the enabled
        // state that was actually applied.
        mActionContinue.setEnabled(enabled);
        if (mActionContinue.isEnabled())
            mActionContinue.setIcon(R.drawable.ic_action_forward);
        else
            mActionContinue.setIcon(R.drawable.ic_action_forward_light);
    }
}
