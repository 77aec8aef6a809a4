/*
 * Presenter that turns the stored migration response into a choice request, runs it on a task,
 * then routes the result to the view. initPresenter must be called first so mMigrationResponse and
 * the view are set. sendSenderMigrationChoice prefers an installed test task, otherwise creates or
 * restarts the real one, and onEvent passes success or failure back to the view.
 */
package ch.post.it.epof.android.client.ui.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationChoiceRequetDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.gksender.SendMigrationChoiceForGkSenderTask;
import ch.post.it.epof.android.client.tasks.gksender.SendMigrationChoiceForGkSenderTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.SendMigrationChoiceForGkSenderTask_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

/**
 * The Presenter of business sender information migration screen.
 */
public class GkSenderInfoMigrationChoiceConfirmPresenter extends
    MvpBasePresenter<GkSenderInfoMigrationChoiceConfirmContract.View> implements
    GkSenderInfoMigrationChoiceConfirmContract.Presenter {

    /**
     * Set only by initPresenter; sendSenderMigrationChoice reads its conflicts, so a null here
     * throws NullPointerException.
     */
    private GkSenderMigrationDto mMigrationResponse;

    /**
     * The SendMigrationChoiceForGkSenderTask object
     */
    private SendMigrationChoiceForGkSenderTask mSendMigrationChoiceForGkSenderTask;

    /**
     * Mock of {@link SendMigrationChoiceForGkSenderTask} to be used in test.
     */
    private BaseTaskInterface<GkSenderMigrationChoiceRequetDto, Void, SendMigrationChoiceForGkSenderTaskResult> mMockSendMigrationChoiceForGkSenderTask;


    @Override
    public void initPresenter(GkSenderInfoMigrationChoiceConfirmContract.View pView, final GkSenderMigrationDto pMigrationResponse) {
        super.initPresenter(pView);
        mMigrationResponse = pMigrationResponse;
    }

    /**
     * Synchronized so two calls cannot both create or replace the task at once. When a mock is set
     * it always runs and the real task is left alone; with no real task one is created; an
     * existing task is cancelled and replaced only if canBeRestarted, otherwise the call does
     * nothing.
     */
    @Override
    public synchronized void sendSenderMigrationChoice() {
        GkSenderMigrationChoiceRequetDto request = new GkSenderMigrationChoiceRequetDto(mMigrationResponse.getConflicts());
        if (mMockSendMigrationChoiceForGkSenderTask != null) {
            mMockSendMigrationChoiceForGkSenderTask.execute(request);
        } else if (mSendMigrationChoiceForGkSenderTask == null) {
            mSendMigrationChoiceForGkSenderTask = SendMigrationChoiceForGkSenderTask_.getInstance_(mContext);
            mSendMigrationChoiceForGkSenderTask.execute(request);
        } else if (mSendMigrationChoiceForGkSenderTask.canBeRestarted()) {
            // cancel the previous task before launching a new one
            mSendMigrationChoiceForGkSenderTask.cancel(true);
            mSendMigrationChoiceForGkSenderTask = SendMigrationChoiceForGkSenderTask_.getInstance_(mContext);
            mSendMigrationChoiceForGkSenderTask.execute(request);
        }
    }

    @SuppressWarnings("checkstyle:HiddenFieldCheck")
    public void onEvent(SendMigrationChoiceForGkSenderTaskResult pResult) {
        // Success hands the result DTO to the view; failure hands over the stored exception, and
        // the view then offers a retry.
        if (pResult.isSucceeded()) {
            getView().manageMigrationResponse(pResult.getResult());
        } else {
            getView().showErrorForException(pResult.getException());
        }
    }

    /**
     * Sets the task used in auto-tests
     *
     * @param pSendMigrationChoiceForGkSenderTask
     * the {@link BaseTaskInterface} mock
     */
    public void setMockSendMigrationChoiceForGkSenderTask(final BaseTaskInterface<GkSenderMigrationChoiceRequetDto, Void, SendMigrationChoiceForGkSenderTaskResult>
                                                              pSendMigrationChoiceForGkSenderTask) {
        // Once non-null, every later send goes to this task instead of creating a real one.
        mMockSendMigrationChoiceForGkSenderTask = pSendMigrationChoiceForGkSenderTask;
    }
}
