/*
 * Pairs the sender list presenter with its view. The presenter loads the available or recommended
 * senders, filters them and holds the list. The view receives full or appended lists, loading
 * state and single-row redraws.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.senderlist;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.List;

public interface GkSenderListContract {

    interface Presenter extends MvpPresenter<View> {

        /**
         * The flag selects between the available and the recommended list.
         */
        void initPresenter(View view, boolean isAvailableList);

        void loadAvailableSenders();

        void loadRecommendedSenders();

        void filterSenders(String filterTerm);

        List<GkSenderDto> getSenders();

    }

    interface View extends MvpFragmentView {

        void setSenders(List<GkSenderDto> senders);

        void addSenders(List<GkSenderDto> senders);

        void showRecycleLoading();

        void hideRecycleLoading();

        void redrawSenderAtPosition(int position);

    }
}
