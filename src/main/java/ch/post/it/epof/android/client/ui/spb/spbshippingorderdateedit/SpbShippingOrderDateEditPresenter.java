/*
 * Drives the date-edit screen: it shows the order's date, checks it against the allowed shipping
 * dates and sends the modified order. Allowed dates are fetched with a dates task. Its result
 * arrives in onEvent, is cached in a field and triggers updateShippingDate again, which then marks
 * the date valid or invalid. Saving copies the order into a request and runs a modify task, whose
 * result event shows a success or error message on the view.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdateedit;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDatesShippingOrderResponseDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderRequestDto;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxDatesShippingOrderTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxDatesShippingOrderTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxModifyShippingOrderTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxModifyShippingOrderTask_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.ui.utils.SPBShippingUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class SpbShippingOrderDateEditPresenter extends MvpBasePresenter<SpbShippingOrderDateEditContract.View> implements SpbShippingOrderDateEditContract.Presenter {

	private static final Logger LOGGER = LoggerFactory.getLogger(SpbShippingOrderDateEditPresenter.class);

	private SwissPostBoxModifyShippingOrderTask mSwissPostBoxModifyShippingOrderTask;

	/**
	 * Null until the dates task succeeds; once set it is reused for every later validation, so
	 * picking a new date starts no new request.
	 */
	private SwissPostBoxDatesShippingOrderResponseDto mSwissPostBoxDatesShippingOrderResponseDto;

	@Override
	public void resume() {
		super.resume();
		// Each resume shows the date again and either revalidates it or, if no allowed dates are
		// known yet, requests them.
		updateShippingDate();
	}

	@Override
	public synchronized void saveShippingOrder() {
		final SwissPostBoxShippingOrderDto shippingOrderDto = getView().getShippingOrderDto();
		final SwissPostBoxShippingOrderRequestDto requestDto = getSwissPostBoxShippingOrderRequestDto(shippingOrderDto);

		// A save is sent only if no modify task exists yet, or if the current one reports it can
		// be restarted, in which case it is cancelled and replaced; otherwise the call does
		// nothing.
		if (mSwissPostBoxModifyShippingOrderTask == null) {
			mSwissPostBoxModifyShippingOrderTask = SwissPostBoxModifyShippingOrderTask_.getInstance_(mContext);
			mSwissPostBoxModifyShippingOrderTask.execute(requestDto);
		} else if (mSwissPostBoxModifyShippingOrderTask.canBeRestarted()) {
			mSwissPostBoxModifyShippingOrderTask.cancel(true);
			mSwissPostBoxModifyShippingOrderTask = SwissPostBoxModifyShippingOrderTask_.getInstance_(mContext);
			mSwissPostBoxModifyShippingOrderTask.execute(requestDto);
		}
	}

	@Override
	public void updateShippingDate() {
		final SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto = getView().getShippingOrderDto();
		getView().setShippingDate(
				swissPostBoxShippingOrderDto != null && swissPostBoxShippingOrderDto.getShippingDate() != null
						? DateFormatter.getNumericFormattedDate(swissPostBoxShippingOrderDto.getShippingDate())
						: "");

		// Until the allowed dates arrive the view is left unmarked, so the fragment's save item
		// stays disabled.
		if (mSwissPostBoxDatesShippingOrderResponseDto == null) {
			final SwissPostBoxShippingOrderRequestDto requestDto = getSwissPostBoxShippingOrderRequestDto(swissPostBoxShippingOrderDto);
			SwissPostBoxDatesShippingOrderTask_.getInstance_(mContext).execute(requestDto);
		} else {
			if (SPBShippingUtils.isValidShippingDate(mSwissPostBoxDatesShippingOrderResponseDto, swissPostBoxShippingOrderDto)) {
				getView().markDateAsValid();
			} else {
				getView().markDateAsInvalid();
			}
		}
	}

	private SwissPostBoxShippingOrderRequestDto getSwissPostBoxShippingOrderRequestDto(final SwissPostBoxShippingOrderDto shippingOrderDto) {
		final SwissPostBoxShippingOrderRequestDto requestDto = new SwissPostBoxShippingOrderRequestDto();
		// If the order has no sender address, the account's delivery address is used instead.
		requestDto.setAddressFrom(shippingOrderDto.getAddressFrom() != null ? shippingOrderDto.getAddressFrom()
				: shippingOrderDto.getAccount().getDeliveryAddress());
		requestDto.setCustomsConfirmationAccepted(shippingOrderDto.isCustomsConfirmationAccepted());
		requestDto.setDocumentIdsToAdd(shippingOrderDto.getDocumentIdsToAdd());
		requestDto.setItemCount(shippingOrderDto.getItemCount());
		requestDto.setShippingOrderId(shippingOrderDto.getShippingOrderId());
		requestDto.setState(shippingOrderDto.getState());
		requestDto.setTarif(shippingOrderDto.getTarif());
		requestDto.setType(shippingOrderDto.getType());
		requestDto.setBorderDeclaration(shippingOrderDto.getBorderDeclaration());
		requestDto.setValueOfGoods(shippingOrderDto.getValueOfGoods());
		requestDto.setReceiverTelephoneNumber(shippingOrderDto.getReceiverTelephoneNumber());
		// The request carries the shipping date that the view wrote into the order, which may have
		// been changed.
		requestDto.setShippingDate(shippingOrderDto.getShippingDate());
		requestDto.setCommunicatedShippingDate(shippingOrderDto.getCommunicatedShippingDate());
		requestDto.setTrackingInfo(shippingOrderDto.getTrackingInfo());
		requestDto.setOrderDescription(shippingOrderDto.getOrderDescription());
		return requestDto;
	}

	public void onEvent(SwissPostBoxModifyShippingOrderTask.Result result) {
		if (result.isSucceeded()) {
			// The view receives the request dto from the result; its type and shipping date feed
			// the confirmation message.
			getView().showMessageForSuccessSave(result.getSwissPostBoxShippingOrderRequestDto());
		} else {
			EpofLog.w(LOGGER, "spb shipping modifies rest call throws an exception", result.getException());
			getView().showMessageForUnsuccessfulSave();
		}
	}

	public void onEvent(SwissPostBoxDatesShippingOrderTask.Result result) {
		// Failures are ignored here: nothing is cached, and the next updateShippingDate requests
		// the dates again.
		if (result.isSucceeded()) {
			mSwissPostBoxDatesShippingOrderResponseDto = result.getResult();
			updateShippingDate();
		}
	}

}
