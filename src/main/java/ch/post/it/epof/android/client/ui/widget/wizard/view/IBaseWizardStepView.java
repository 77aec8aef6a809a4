/*
 * Empty marker interface that bounds the view types of wizard steps and of their presenters.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface IBaseWizardStepView extends MvpView {
}
