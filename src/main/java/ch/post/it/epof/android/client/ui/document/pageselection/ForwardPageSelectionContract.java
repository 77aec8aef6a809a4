/*
 * Defines the two sides of the forward page selection screen. The presenter loads the available
 * forward channels for a document and splits the selected pages into a new document sent over a
 * chosen mailing channel. The view receives the loaded channels through showForwardChannels.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelResponseDto;
import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentSplitRequestDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public interface ForwardPageSelectionContract {


    interface View extends MvpFragmentView {

        void showForwardChannels(ReplyChannelResponseDto mForwardChannels);
    }

    interface Presenter extends MvpPresenter<View> {

        void getForwardChannels(Document document);

        void getSplitDocument(String documentId, String titleFrontPage, DocumentSplitRequestDto pageSelectionRequestDto, MailingChannelType mailingChannelType);

        void initPresenter(View view);

    }

}
