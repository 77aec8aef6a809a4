package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.presenter;

import android.os.AsyncTask;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShipActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionShipItemTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionShipItemTask_;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingOrdersWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view.IShippingOrdersStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

/**
 * Logic associated with shipping orders step in ship box wizard
 */
public class ShippingOrdersStepPresenter extends BaseWizardStepPresenter<IShippingOrdersStepView, ShippingOrdersWizardStep> {
    private String mDocumentId;
    private String mDocumentEtag;

    private SwissPostBoxActionShipItemTask mSwissPostBoxActionShipItemTask;

    /**
     * Constructor
     *
     * @param eventBus EventBus implementation
     */
    public ShippingOrdersStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void viewAppear() {
        super.viewAppear();
        mEventBus.register(this);
    }

    @Override
    public void viewDisappear() {
        mEventBus.unregister(this);
        super.viewDisappear();
    }

    @Override
    public void initStepData(ShippingOrdersWizardStep step) {
        // The id and etag are stored even without a view, because every later ship action is built
        // from them.
        this.mDocumentId = step.getDocumentId();
        this.mDocumentEtag = step.getDocumentEtag();

        if (isViewAttached()) {
            getView().setSwissPostBoxShippingOrderDtos(step.getSwissPostBoxShippingOrderDtos());
            getView().setSelectedShippingOrder(step.getSelectedShippingOrder());

            validateShippingOrder(step.getSelectedShippingOrder());
        }
    }

    /**
     * Validate shipping order user selected
     *
     * @param swissPostBoxShippingOrderDto Shipping order containing user data
     */
    public synchronized void validateShippingOrder(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
        // The step is made invalid first. Only a successful task result with a possible action
        // marks it valid again.
        postInvalidStepEvent();

        if (swissPostBoxShippingOrderDto != null) {
            // A shipping order without an id is sent with -1 as its id.
            SwissPostBoxShipActionDto action = new SwissPostBoxShipActionDto(
                new String[]{mDocumentId},
                new String[]{mDocumentEtag},
                null,
                true,
                swissPostBoxShippingOrderDto.getShippingOrderId() != null ? swissPostBoxShippingOrderDto.getShippingOrderId() : -1,
                swissPostBoxShippingOrderDto.getType());

            // Start action to check if selected shipping order is really possible with document state
            // Only start it if not already running or if the running task can be restarted
            if (mSwissPostBoxActionShipItemTask == null) {
                // The method is synchronized, so checking and replacing the task field cannot
                // interleave between callers. A task that is running and cannot be restarted keeps
                // running, and this action is not sent.
                mSwissPostBoxActionShipItemTask = SwissPostBoxActionShipItemTask_.getInstance_(EpofApplication.getAppContext());
                mSwissPostBoxActionShipItemTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
            } else if (mSwissPostBoxActionShipItemTask.canBeRestarted()) {
                // The previous task is cancelled, with interruption allowed, before it is
                // replaced, so its result is not awaited.
                mSwissPostBoxActionShipItemTask.cancel(true);
                mSwissPostBoxActionShipItemTask = SwissPostBoxActionShipItemTask_.getInstance_(EpofApplication.getAppContext());
                mSwissPostBoxActionShipItemTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
            }
        }
    }

    /**
     * Method caught when the SwissPostBoxActionShipItemTask finished
     *
     * @param result The result of the task
     */
    public void onEvent(SwissPostBoxActionShipItemTask.Result result) {
        // View should be attached in order to continue this action
        if (!isViewAttached()) {
            return;
        }

        // A failed task and a successful one that reports the action as impossible are both
        // treated as invalid.
        if (result.isSucceeded() && result.getResult().isActionPossible()) {
            postValidStepEvent();
        } else {
            postInvalidStepEvent();

            // Display error message if conditions not met
            String errorMessage = result.getResult().getErrorMessage();
            // Without a message the step turns invalid silently.
            if (StringUtils.isNotEmpty(errorMessage)) {
                getView().showErrorMessage(errorMessage);
            }
        }
    }

}
