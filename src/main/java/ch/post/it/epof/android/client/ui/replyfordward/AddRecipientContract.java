/*
 * Pairs the presenter and view interfaces of the add-recipient screen: the presenter's
 * attemptSendForm asks the view to collect its fields through updateUiData.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public class AddRecipientContract
{

	interface Presenter extends MvpPresenter<View>
	{
		void initPresenter(View view);

		void attemptSendForm();

	}

	interface View extends MvpFragmentView
	{

		void updateUiData();

	}

}
