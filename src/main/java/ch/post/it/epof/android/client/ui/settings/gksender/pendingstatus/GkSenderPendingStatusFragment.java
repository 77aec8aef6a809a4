/*
 * Passes the sender id and name to the presenter in onCreate, restores any saved presenter state,
 * and redraws its views whenever the presenter calls updateUiData. The complete menu item closes
 * the host activity.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.pendingstatus;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.android.common.utils.StringUtils;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAddressMatchingResponseDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;

/**
 * Displays to the user the information about a GkSender that is pending approval:
 * <ul>
 *     <li>Address matching description</li>
 *     <li>Individual sender text, if any</li>
 *     <li>If address verification is required, the address as entered by the user and a pending message</li>
 * </ul>
 */
public class GkSenderPendingStatusFragment extends MvpBaseFragment<GkSenderPendingStatusContract.Presenter> implements GkSenderPendingStatusContract.View {

    /**
     * Both fields are filled from fragment arguments before onCreate runs, and are used here only
     * to initialize the presenter.
     */
    protected String mGkSpsSenderId;

    protected String mGkSenderName;

    protected TextView mAddressMatchingDescriptionTextView;

    protected TextView mAddressMatchingIndividualSenderTextView;

    protected View mAddressMatchingVerificationView;

    protected TextView mAddressMatchingPKAddressTextView;

    protected TextView mAddressMatchingPendingText2;

    protected GkSenderPendingStatusPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter runs first, then a saved Bundle, if there is one, overlays the stored
        // description and DTO. That lets the presenter's resume redraw from the restored DTO
        // instead of fetching again.
        getPresenter().initPresenter(this, mGkSpsSenderId, mGkSenderName);
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
    }

    @Override
    protected GkSenderPendingStatusContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) this.getActivity();
    }

    @Override
    public void updateUiData() {
        // The presenter calls this only after it holds a DTO, either one restored or cached at
        // resume or one just delivered by a successful task result.
        GkSenderAddressMatchingResponseDto senderAddressMatchingResponseDto = mPresenter.getSenderAddressMatchingResponseDto();

        mAddressMatchingDescriptionTextView.setText(mPresenter.getAddressMatchingDescription());

        String individualSenderText = senderAddressMatchingResponseDto.getIndividualSenderText();
        // The individual text is rendered as HTML only when StringUtils.isFull accepts it;
        // otherwise the view is set to GONE and takes no space in the layout.
        if (StringUtils.isFull(individualSenderText)) {
            mAddressMatchingIndividualSenderTextView.setVisibility(View.VISIBLE);
            mAddressMatchingIndividualSenderTextView.setText(Html.fromHtml(individualSenderText));
        } else {
            mAddressMatchingIndividualSenderTextView.setVisibility(View.GONE);
        }

        // The PK address and second pending text are set only when verification is shown; when the
        // group is hidden, its child views keep whatever text they last held.
        if (senderAddressMatchingResponseDto.isShowAddressVerification()) {
            mAddressMatchingVerificationView.setVisibility(View.VISIBLE);
            mAddressMatchingPKAddressTextView.setText(senderAddressMatchingResponseDto.getUserAddressForGui());
            mAddressMatchingPendingText2.setText(mPresenter.getAddressMatchingText2());
        } else {
            mAddressMatchingVerificationView.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than action_complete go to the default handling; action_complete finishes
        // the host activity and reports the event as consumed.
        if (item.getItemId() != R.id.action_complete) {
            return super.onOptionsItemSelected(item);
        }
        getMvpActivity().finish();
        return true;
    }

}
