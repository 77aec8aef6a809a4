/*
 * Carries the reply options for a document: the available channels, a contact, a minimum price and
 * a blacklisted extension. It has helpers that format the price for display and find the channel
 * that matches a mailing channel type.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;

import java.io.Serializable;
import java.util.List;

public class ReplyChannelDto implements Serializable {
    private List<Channel> channels;
    private Contact contact;
    private double minimumReplyPrice;
    private String blacklistedExtension;

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public double getMinimumReplyPrice() {
        return minimumReplyPrice;
    }

    public void setMinimumReplyPrice(double minimumReplyPrice) {
        this.minimumReplyPrice = minimumReplyPrice;
    }

    public String getBlacklistedExtension() {
        return blacklistedExtension;
    }

    public void setBlacklistedExtension(String blacklistedExtension) {
        this.blacklistedExtension = blacklistedExtension;
    }

    /**
     * Uses the default locale and always shows two decimals, so 3.5 gives "3.50" where that
     * locale's separator is a point.
     */
    public String getFormattedMinimumReplyPrice(){
        return String.format("%.2f", minimumReplyPrice);
    }

    /**
     * Scans the channels in order and returns the first one whose mailing channel is the same
     * instance as type, or null if none matches. A null channel list throws NullPointerException.
     */
    public Channel channelForMailingChannelType(MailingChannelType type) {
        for (Channel channel : getChannels()) {
            if (channel.getMailingChannel() == type) {
                return channel;
            }
        }
        return null;
    }
}
