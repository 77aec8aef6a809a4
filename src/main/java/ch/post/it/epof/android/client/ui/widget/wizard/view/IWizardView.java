/*
 * Calls WizardPresenter makes on the wizard container: moving between steps, saving step input
 * into the model, toggling navigation buttons, and ending or reloading the wizard.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.view;

import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface IWizardView extends MvpView {
    void showPreviousStep();

    void showNextStep();

    void updateStepData();

    void disableNextNavigation();

    void enableNextNavigation();

    void noNavigationButtons();

    void showNavigationButtons();

    WizardStep getCurrentWizardStep();

    void forceReloadOfWizard();

    void forceFinish();
}
