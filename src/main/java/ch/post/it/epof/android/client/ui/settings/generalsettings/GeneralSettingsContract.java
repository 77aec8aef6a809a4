/*
 * Contract between the general-settings fragment and its presenter: the View adds nothing to
 * MvpFragmentView, while the Presenter offers reset and cache actions plus getters and setters for
 * two boolean preferences the fragment mirrors in checkboxes.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public interface GeneralSettingsContract {

    interface View
            extends MvpFragmentView {

    }

    interface Presenter
            extends MvpPresenter<View> {

        void initPresenter(View view);

        void clearReadInitMessages();

        void clearCache();

        boolean getShowWarningDialog();

        void setShowWarningDialog(boolean showWarningDialog);

        boolean getConfirmBeforeDelete();

        void setConfirmBeforeDelete(boolean confirmBeforeDelete);
    }

}
