package ch.post.it.epof.android.client.ui.settings.gksender.addressmatching;

import android.app.Activity;
import android.os.Bundle;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAddressMatchingResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingAddressMatchingTask;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingAddressMatchingTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingAddressMatchingTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingAddressMatchingTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderInfoForAddressMatchingTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderInfoForAddressMatchingTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderInfoForAddressMatchingTask_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.document.broadcast.GenericFileShareBroadcast;

/**
 * {@link GkSenderAddressMatchingContract.Presenter} implementation
 */
public class GkSenderAddressMatchingPresenter extends MvpBasePresenter<GkSenderAddressMatchingContract.View> implements GkSenderAddressMatchingContract.Presenter
{
    /**
     * Key used to store the current {@link GkSenderAddressMatchingResponseDto} in savedInstanceState.
     */
    private static final String KEY_ADDRESS_MATCHING_RESPONSE = "KEY_ADDRESS_MATCHING_RESPONSE";

    /**
     * GK Sender dto of this presenter.
     */
    private GkSenderBaseDto mGkSenderDto;

    /**
     * The web service to fetch the List of Pdf associated to a Gk Sender
     */
    protected GkSenderRestService mGkSenderRestService;

    /**
     * Generic File Share Broadcast receiver.
     */
    protected GenericFileShareBroadcast mGenericFileShareBroadcast;

    /**
     * Response of the webservice returning th pdf to display for the selected Gk Sender
     */
    private GkSenderAddressMatchingResponseDto mAdressMatchingResponseDto;

    /**
     * The task used to get info from the business service of a GK Sender, will be <code>null</code> if never used.
     */
    private GkSenderInfoForAddressMatchingTask gkSenderInfoForAddressMatchingTask;

    /**
     * The task used to add a GK Sender using address matching, will be <code>null</code> if never used.
     */
    private AddGkSenderUsingAddressMatchingTask addGkSenderUsingAddressMatchingTask;

    /**
     * The mock task used to get info from the business service of a GK Sender, will be <code>null</code> if not set.
     */
    private BaseTaskInterface<String, Void, GkSenderInfoForAddressMatchingTaskResult> mMockGkSenderInfoForAddressMatchingTask;

    /**
     * The mock task used to Add a GkSender using Address Matching, will be <code>null</code> if not set.
     */
    private BaseTaskInterface<String, Void, GkSenderInfoForAddressMatchingTaskResult> mMockAddGkSenderUsingAddressMatchingTask;

    /**
     * Initializes this presenter.
     *
     * @param view
     *         The MVP view.
     * @param gkSenderDto
     *         The GkSenderDto of this presenter.
     */
    @Override
    public void initPresenter(final GkSenderAddressMatchingContract.View view, final GkSenderBaseDto gkSenderDto)
    {
        // Must be set before resume() or executeAddSender() run, because both read the sender id
        // from it without a null check.
        mGkSenderDto = gkSenderDto;

        super.initPresenter(view);
    }

    @Override
    public void savePresenterState(final Bundle savedInstanceState)
    {
        super.savePresenterState(savedInstanceState);
        // The response is still null while the first fetch is pending; a null stored here makes
        // resume() fetch again after restore.
        savedInstanceState.putSerializable(KEY_ADDRESS_MATCHING_RESPONSE, mAdressMatchingResponseDto);
    }

    @Override
    public void restorePresenterState(final Bundle savedInstanceState)
    {
        super.restorePresenterState(savedInstanceState);
        if (savedInstanceState != null)
        {
            // A null bundle leaves the current response unchanged.
            mAdressMatchingResponseDto = (GkSenderAddressMatchingResponseDto) savedInstanceState.getSerializable(KEY_ADDRESS_MATCHING_RESPONSE);
        }
    }

    @Override
    public void resume()
    {
        super.resume();

        // if there's no data yet, gets the info in a background task
        if (mAdressMatchingResponseDto == null)
        {
            // Repeated resumes while the fetch runs are harmless, since getSenderInfo() does not
            // start a second running task.
            getSenderInfo();
        }
    }

    @Override
    public GkSenderAddressMatchingResponseDto getAddressMatchingResponse()
    {
        return mAdressMatchingResponseDto;
    }

    @Override
    public void dowloadAndSharePdf()
    {
        if (mAdressMatchingResponseDto != null)
        {
            // The share name is the response name plus a fixed suffix, e.g. "Acme" gives "Acme -
            // address_change_pdf". The PDF is requested by the sender id of mGkSenderDto, not of
            // the response.
            mGenericFileShareBroadcast.share(mAdressMatchingResponseDto.getName() + " - " + "address_change_pdf", mGkSenderRestService.getAddressMatchingPdfCall(mGkSenderDto.getSpsSenderId()));
        }
        else
        {
            // There is no response yet (fetch pending or failed), so sharing reports a failure
            // instead of downloading.
            mGenericFileShareBroadcast.showShareFailure();
        }
    }

    @Override
    public synchronized void executeAddSender()
    {
        // A mock task takes precedence and receives only the sender id, while the real task gets
        // params wrapping the whole dto.
        if (mMockAddGkSenderUsingAddressMatchingTask != null)
        {
            mMockAddGkSenderUsingAddressMatchingTask.execute(mGkSenderDto.getSpsSenderId());
        }
        else
        {
            // Together with synchronized, these checks keep at most one add task running; a call
            // while one is running does nothing.
            if (addGkSenderUsingAddressMatchingTask == null)
            {
                // if the task is not started yet, creates and executes it
                addGkSenderUsingAddressMatchingTask = AddGkSenderUsingAddressMatchingTask_.getInstance_(mContext);
                addGkSenderUsingAddressMatchingTask.execute(new AddGkSenderUsingAddressMatchingTaskParams(mGkSenderDto));
            }
            else if (addGkSenderUsingAddressMatchingTask.canBeRestarted())
            {
                // if the task has already finished, creates a new task in order to be able to restart it, then executes it
                addGkSenderUsingAddressMatchingTask.cancel(true);
                addGkSenderUsingAddressMatchingTask = AddGkSenderUsingAddressMatchingTask_.getInstance_(mContext);
                addGkSenderUsingAddressMatchingTask.execute(new AddGkSenderUsingAddressMatchingTaskParams(mGkSenderDto));
            }
            // else : the task is already running, so do nothing...
        }
    }

    /**
     * Event handler for the result of the {@link GkSenderInfoForAddressMatchingTask}.
     *
     * @param gkSenderInfoForAddressMatchingTaskResult
     *         The result of the background task.
     */
    @SuppressWarnings("unused") // used by eventbus
    public void onEvent(final GkSenderInfoForAddressMatchingTaskResult gkSenderInfoForAddressMatchingTaskResult)
    {
        if (gkSenderInfoForAddressMatchingTaskResult.isSucceeded())
        {
            // Keeping the result stops resume() from fetching again and lets savePresenterState
            // persist it.
            mAdressMatchingResponseDto = gkSenderInfoForAddressMatchingTaskResult.getResult();
            getView().refreshGui(mAdressMatchingResponseDto);
        }
        else
        {
            // A failed fetch closes the screen; there is no retry path here.
            getView().showErrorAndClose();
        }
    }

    /**
     * Event handler for the result of the {@link  AddGkSenderUsingAddressMatchingTask}.
     *
     * @param addGkSenderUsingAddressMatchingTaskResult
     *         The result of the background task.
     */
    @SuppressWarnings("unused") // used by eventbus
    public void onEvent(final AddGkSenderUsingAddressMatchingTaskResult addGkSenderUsingAddressMatchingTaskResult)
    {
        if (addGkSenderUsingAddressMatchingTaskResult.isSucceeded())
        {
            // The result is set before finish() so the calling activity receives RESULT_OK.
            getView().getMvpActivity().setResult(Activity.RESULT_OK);
            getView().getMvpActivity().finish();
        }
        else
        {
            getView().showErrorAndClose();
        }
    }

    /**
     * Set the "mock" task for adding the Gk Sender.
     * Supposed to be used by the tests.
     */

    public void setMockAddGkSenderUsingAddressMatchingTask(BaseTaskInterface<String, Void, GkSenderInfoForAddressMatchingTaskResult> mockAddGkSenderUsingAddressMatchingTask)
    {
        // Must be set before executeAddSender() to bypass the real task.
        this.mMockAddGkSenderUsingAddressMatchingTask = mockAddGkSenderUsingAddressMatchingTask;
    }

    /**
     * Execute the {@link GkSenderInfoForAddressMatchingTask} background task.
     */
    private synchronized void getSenderInfo()
    {
        // The mock only takes effect if set before the first resume(), which is where this is
        // called.
        if (mMockGkSenderInfoForAddressMatchingTask != null)
        {
            mMockGkSenderInfoForAddressMatchingTask.execute(mGkSenderDto.getSpsSenderId());
        }
        else
        {
            if (gkSenderInfoForAddressMatchingTask == null)
            {
                // if the task is not started yet, creates and executes it
                gkSenderInfoForAddressMatchingTask = GkSenderInfoForAddressMatchingTask_.getInstance_(mContext);
                gkSenderInfoForAddressMatchingTask.execute(mGkSenderDto.getSpsSenderId());
            }
            else if (gkSenderInfoForAddressMatchingTask.canBeRestarted())
            {
                // if the task has already finished, creates a new task in order to be able to restart it, then executes it
                gkSenderInfoForAddressMatchingTask.cancel(true);
                gkSenderInfoForAddressMatchingTask = GkSenderInfoForAddressMatchingTask_.getInstance_(mContext);
                gkSenderInfoForAddressMatchingTask.execute(mGkSenderDto.getSpsSenderId());
            }
            // else : the task is already running, so do nothing...
        }
    }

    /**
     * Set the "mock" task for getting the Gk sender info.
     * Supposed to be used by the tests.
     */
    public void setMockGkSenderInfoForAddressMatchingTask(BaseTaskInterface<String, Void, GkSenderInfoForAddressMatchingTaskResult> mockGkSenderInfo)
    {
        // Must be set before resume() so getSenderInfo() uses it instead of the real task.
        this.mMockGkSenderInfoForAddressMatchingTask = mockGkSenderInfo;
    }
}
