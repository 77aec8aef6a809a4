/*
 * Presenter for the add-recipient form. Beyond delegating to the base class, its only action is
 * attemptSendForm, which asks the bound view to build and submit the contact.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.os.Bundle;

import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

public class AddRecipientPresenter extends MvpBasePresenter<AddRecipientContract.View> implements AddRecipientContract.Presenter
{

	@Override
	public void initPresenter(AddRecipientContract.View view)
	{
		super.initPresenter(view);
	}

	@Override
	public void attemptSendForm()
	{
		getView().updateUiData();
	}

	@Override
	public void resume()
	{
		super.resume();
	}

	@Override
	public void pause()
	{
		super.pause();
	}

	@Override
	public void savePresenterState(Bundle outState)
	{
		super.savePresenterState(outState);
	}

	@Override
	public void restorePresenterState(Bundle inState)
	{
		// A null bundle, as on first creation, skips the restore, so the base class only sees real
		// saved state.
		if (inState != null)
		{
			super.restorePresenterState(inState);
		}
	}

}
