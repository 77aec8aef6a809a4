/*
 * Lists the four outcomes an action request can have, each tied to a fixed integer key returned by
 * getKey.
 */
package ch.post.it.epof.android.client.oldrest.dto;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;

public enum ActionRequestResult implements IntKeyEnum {
    Successful(0),
    Possible(1),
    NotPossible(2),
    Failed(3);

    private final int code;

    ActionRequestResult(int code) {
        this.code = code;
    }

    @Override
    public int getKey() {
        return code;
    }
}
