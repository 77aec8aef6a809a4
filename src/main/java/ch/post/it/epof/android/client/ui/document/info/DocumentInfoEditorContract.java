/*
 * Defines the MVP contract for editing a document's sender, subject, category and payment flag.
 * The view exposes getters and setters for each editable field, plus a method that ends the screen
 * with its result. The presenter is bound through initPresenter and writes the edits when save is
 * called.
 */
package ch.post.it.epof.android.client.ui.document.info;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.List;

public interface DocumentInfoEditorContract {

    /**
     * View part of the contract
     */
    interface View extends MvpFragmentView {
        String getSenderText();

        void setSenderText(String text);

        void setSenderEnabled(boolean b);

        String getSubjectText();

        void setSubjectText(String text);

        /**
         * The list order defines the positions used by getSelectedCategoryPosition and
         * setSelectedCategoryAtPosition.
         */
        void setCategoryNames(List<String> pItemNames);

        int getSelectedCategoryPosition();

        void setSelectedCategoryAtPosition(int pPosition);

        void setChangeOfCategoryEnabled(boolean pEnabled);

        /**
         * Shows or hides the whole payment info block, not just the checkbox state.
         */
        void setPaymentInfoVisible(boolean pVisible);

        boolean isPaymentInfoChecked();

        void setPaymentInfoChecked(boolean pChecked);

        /**
         * Ends the hosting activity with a result carrying the edited objects.
         */
        void finishActivityReturningExtras();
    }

    /**
     * Presenter part of the contract
     */
    interface Presenter extends MvpPresenter<View> {

        /**
         * Initialize the presenter
         */
        void initPresenter(View pView, Document pDocument, Mail pMail);

        /**
         * Save
         */
        void save();
    }
}
