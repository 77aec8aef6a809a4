package ch.post.it.epof.android.client.exception.business;

import android.text.TextUtils;

import java.util.List;

/**
 * The server refused to save a draft; carries every validation message it gave.
 */
public class SaveDraftValidationException extends BusinessException {

    private final List<String> messages;

    public SaveDraftValidationException(List<String> messages) {
        super(TextUtils.join("\n", messages));
        this.messages = messages;
    }

    public List<String> getMessages() {
        return messages;
    }
}
