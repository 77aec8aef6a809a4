/*
 * Renders the informational step of the payment wizard: a single switch and no input to check.
 * Focusing the step posts a valid-step event at once through the presenter. updateStepData writes
 * the switch state to shared preferences instead of into the step model.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.SwitchCompat;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.InfoWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter.InfoStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

/**
 * info step view.
 */
public class InfoStepView extends BaseWizardStepView<IInfoStepView, InfoStepPresenter, InfoWizardStep>
        implements IInfoStepView {

    private SwitchCompat mSwitch;

    public InfoStepView(Context context) {
        super(context);
        initializeViews(context);
    }

    public InfoStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public InfoStepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    public InfoStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    @Override
    public InfoStepPresenter createPresenter() {
        return new InfoStepPresenter(EpofApplication.getEventBus());
    }

    /**
     * Add the view's children.
     *
     * @param context the context of the application.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_payment_wizard_info_step, this);

        // The switch is read only in updateStepData.
        mSwitch = findViewById(R.id.payment_wizard_info_hint_view);
    }

    @Override
    public void updateStepData(InfoWizardStep step) {
        // The step argument is not used; the switch's checked state is saved through
        // EpofSharedPreferences, so it is stored apart from the step data.
        EpofSharedPreferences.setShowHintWizardPayment(mSwitch.isChecked());
    }

    @Override
    public void onFocusStep() {
        // No check comes before the event, so the step counts as valid as soon as it gains focus.
        getPresenter().postValidStepEvent();
    }
}
