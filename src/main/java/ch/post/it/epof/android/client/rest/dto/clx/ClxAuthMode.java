/*
 * Lists the authentication modes, each bound to a fixed integer key from 0 to 10 through the
 * IntKeyEnum contract. fromKey turns a received integer back into a constant by delegating to
 * EnumUtils.fromKey.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum ClxAuthMode implements IntKeyEnum, Serializable {
    SoftCert(0),
    MTan(1),
    Matrix(2),
    HwTokenConnected(3),
    HwTokenNotConnected(4),
    KeyFileNonPersistent(5),
    KeyFilePersistent(6),
    UseridPassword(7),
    Ebics(8),
    EMatrix(9),
    PhotoTan(10),

    ;

    private int mKey;

    ClxAuthMode(int key) {
        this.mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public static ClxAuthMode fromKey(Integer value) {
        return EnumUtils.fromKey(ClxAuthMode.class, value);
    }
}
