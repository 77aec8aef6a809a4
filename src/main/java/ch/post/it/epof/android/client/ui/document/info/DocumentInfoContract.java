/*
 * Defines the MVP contract for the document info screen. The view exposes one setter per displayed
 * detail, plus methods that hide rows which have nothing to show. The presenter is bound to a
 * view, document and mail through initPresenter, then reacts to the offline toggle and to requests
 * for shipping details.
 */
package ch.post.it.epof.android.client.ui.document.info;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.List;

public interface DocumentInfoContract {

	/**
	 * View part of the contract.
	 */
	interface View extends MvpFragmentView {

		void setCategoryText(String text);

		void setFileNameText(String text);

		void setMimeTypeInfoInvisible();

		void setMimeTypeText(String text);

		void setDateText(String text);

		void setSizeText(String text);

		void setSenderText(String text);

		void setRepliedText(String text);

		void setForwardedText(String text);

		void setForwardedInvisible();

		void setRepliedInvisible();

		void setEmailBccInfoInvisible();

		void setEmailCcInfoInvisible();

		void setEmailToInfoInvisible();

		void setEmailBccText(String text);

		void setEmailCcText(String text);

		void setEmailToText(String text);

		void setPaymentInfoText(String text);

		void setTagsInvisible();

		void setTags(List<Tag> pTagList);

		void setUploaderText(String text);

		void setSubjectText(String text);

		void setFileInfoInvisible();

		void setPaymentInfoInvisible();

		void setUploaderInfoInvisible();

		/**
		 * Receives the desired checked state of the offline switch, which the presenter drives.
		 */
		void setOfflineChecked(boolean pIsOfflineModeOn);

		void setOfflineWhiteSpaceIfNecessary();

		/**
		 * Fills the three values of the post box block in a single call.
		 */
		void setSwissPostBoxInfo(String pDate, String pLabelId, String pIntegrationId);

		void setSwissPostBoxInfoInvisible();

		void setSwissPostBoxShippingOrderText(String pShippingOrderText);

		/**
		 * Takes the shipping order DTO itself, whereas the presenter's openShippingInfoView takes
		 * no argument and supplies it.
		 */
		void openShippingInfoView(SwissPostBoxShippingOrderDto pSwissPostBoxShippingOrderDto);
	}

	/**
	 * Presenter part of the contract
	 */
	interface Presenter extends MvpPresenter<View> {

		/**
		 * Initialize the presenter
		 */
		void initPresenter(View pView, Document pDocument, Mail pMail);

		/**
		 * Receives the new checked state of the offline switch from the view.
		 */
		void changeOfflineMode(boolean pIsChecked);

		void openShippingInfoView();
	}
}
