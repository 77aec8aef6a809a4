/*
 * Presenter that keeps the sender DTO and answer-list response handed over by the fragment, and on
 * every resume asks the view to render that response. initPresenter must therefore run before
 * resume. The question list is the only value it writes to and reads from the state bundle. The
 * mock setters store task replacements in dedicated fields.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registrationresult;

import android.os.Bundle;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionListResponseDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingUniqueKeyTask;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingUniqueKeyTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingUniqueKeyTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderQuestionListTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderQuestionListTaskResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GkSenderRegistrationResultPresenter extends MvpBasePresenter<GkSenderRegistrationResultContract.View>
		implements GkSenderRegistrationResultContract.Presenter {

	private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderRegistrationResultPresenter.class);

	private static final String WAIT_TAG = "WAIT";

	private static final String KEY_SENDER_QUESTION_LIST = "KEY_SENDER_QUESTION_LIST";

	private static final boolean sSimulateResponse = false;
	private static int sSimulatedReponseType = 0;

	private GkSenderBaseDto mGkSenderDto;

	private GkSenderQuestionListResponseDto mSenderQuestionList;

	private GkSenderAnswerListResponseDto mAnswerListResponseDto;

	private GkSenderQuestionListTask mGkSenderQuestionListTask;
	private BaseTaskInterface<String, Void, GkSenderQuestionListTaskResult> mMockGkSenderQuestionListTask;

	private AddGkSenderUsingUniqueKeyTask mAddGkSenderUsingUniqueKeyTask;
	private BaseTaskInterface<AddGkSenderUsingUniqueKeyTaskParams, Void, AddGkSenderUsingUniqueKeyTaskResult> mMockAddGkSenderUsingUniqueKeyTask;

	@Override
	public void initPresenter(GkSenderRegistrationResultContract.View view, GkSenderBaseDto senderDto, GkSenderAnswerListResponseDto answerList) {
		super.initPresenter(view);
		mGkSenderDto = senderDto;
		mAnswerListResponseDto = answerList;
	}

	@Override
	public void savePresenterState(Bundle bundle) {
		super.savePresenterState(bundle);
		// The answer-list response is not saved here because the fragment passes it again from its
		// arguments on recreation. A null question list is stored as null.
		bundle.putSerializable(KEY_SENDER_QUESTION_LIST, mSenderQuestionList);
	}

	@Override
	public void restorePresenterState(Bundle bundle) {
		super.restorePresenterState(bundle);
		// A null bundle leaves mSenderQuestionList unchanged.
		if (bundle != null) {
			mSenderQuestionList = (GkSenderQuestionListResponseDto) bundle.getSerializable(KEY_SENDER_QUESTION_LIST);
		}
	}

	@Override
	public void resume() {
		super.resume();
		GkSenderRegistrationResultContract.View view = getView();
		// Runs on every resume, so the result layout is rebuilt and the logo requested again each
		// time the screen returns to the foreground.
		view.showResult(mAnswerListResponseDto);
	}

	/**
	 * Sets a mock question list task.
	 */
	public void setMockGkSenderQuestionListTask(BaseTaskInterface<String, Void, GkSenderQuestionListTaskResult> mockTask) {
		mMockGkSenderQuestionListTask = mockTask;
	}

	/**
	 * Sets a mock add-sender task.
	 */
	public void setMockAddGkSenderUsingUniqueKeyTask(
			BaseTaskInterface<AddGkSenderUsingUniqueKeyTaskParams, Void, AddGkSenderUsingUniqueKeyTaskResult> mockTask) {
		mMockAddGkSenderUsingUniqueKeyTask = mockTask;
	}

}
