/*
 * MVP contract between the document activity and its presenter. The view exposes the current
 * document, a setter and its DocumentManager. The presenter is bound through initPresenter, then
 * handles invoice lookups and replied or forwarded marks.
 */
package ch.post.it.epof.android.client.ui.document;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseAppCompatActivityView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public interface DocumentActivityContract {
	interface View extends MvpBaseAppCompatActivityView {

		Document getDocument();

		void setDocument(Document document);

		DocumentManager getDocumentManager();

	}

	interface Presenter extends MvpPresenter<View> {

		void getInvoicesInformations(final Document document, final boolean checkInvoices, final boolean checkPayments, final boolean showPaymentList,
				final boolean update, final boolean checkStructuredDocument, final boolean doNotOpenStructuredDocument, final boolean fastPayment);

		void markAsRepliedForwarded(String value);

		void initPresenter(View view);

	}

}
