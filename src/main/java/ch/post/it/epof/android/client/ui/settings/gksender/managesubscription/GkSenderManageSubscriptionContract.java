/*
 * Contract between the manage-subscription screen and its presenter: the presenter loads the
 * connected, available and recommended sender data and pushes each count to the view as text, and
 * the view stops the refresh indicator.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.managesubscription;

import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public interface GkSenderManageSubscriptionContract {

	interface View extends MvpFragmentView {

		void hideRecycleLoading();

		void updateGuiConnectedSender(String textCounter);

		void updateGuiAvailableSender(String textCounter);

		void updateGuiRecommendedSender(String textCounter);

	}

	interface Presenter extends MvpPresenter<GkSenderManageSubscriptionContract.View> {

		void initPresenter(GkSenderManageSubscriptionContract.View view);

		void loadConnectedSenderData();

		void loadAvailableSenders();

		void loadRecommendedSenders();

	}
}
