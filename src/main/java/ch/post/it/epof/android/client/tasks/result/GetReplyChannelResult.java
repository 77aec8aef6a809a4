/*
 * Pairs a reply channel response with the mailing type and document it was requested for. It also
 * picks single channels out of that response by MailingChannelType.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelResponseDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GetReplyChannelResult extends AsyncTaskResult<ReplyChannelResponseDto> {
    private MailingType mMailingType;
    private Document mDocument;

    public GetReplyChannelResult(MailingType mailingType,
                                ReplyChannelResponseDto result,
                                Document document) {
        super(result);
        this.mMailingType = mailingType;
        this.mDocument = document;
    }

    /**
     * Leaves the mailing type and the document null.
     */
    public GetReplyChannelResult(Exception exception) {
        super(exception);
    }

    /**
     * Scans the response's channel list in order and returns the first channel whose mailing
     * channel is identical (==) to the argument. It returns null when none matches. If two
     * channels share one type, only the first is ever returned.
     */
    public Channel getChannel(MailingChannelType mailingChannelType) {
        for (Channel channel : mResult.getReplyChannels().getChannels()) {
            if (channel.getMailingChannel() == mailingChannelType) {
                return channel;
            }
        }
        return null;
    }

    public MailingType getMailingType() {
        return mMailingType;
    }

    public Document getDocument() {
        return mDocument;
    }
}
