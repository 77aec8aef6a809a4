/*
 * Defines the two sides of the date-edit screen: the view exposes the shipping order and shows the
 * date, its validity and the save outcome, while the presenter saves the order and refreshes the
 * date display and validation.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdateedit;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderRequestDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public interface SpbShippingOrderDateEditContract {

	interface Presenter extends MvpPresenter<View> {
		void saveShippingOrder();

		void updateShippingDate();
	}

	interface View {
		SwissPostBoxShippingOrderDto getShippingOrderDto();

		void markDateAsInvalid();

		void markDateAsValid();

		void showMessageForSuccessSave(final SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto);

		void showMessageForUnsuccessfulSave();

		void setShippingDate(final String shippingDateAsStr);
	}
}
