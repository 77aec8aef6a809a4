/*
 * Enum of contract types, each with a fixed int key: Clx is 0 and Mdp is 1.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum ContractType implements IntKeyEnum, Serializable {
    Clx(0),
    Mdp(1);

    private final int mKey;

    private ContractType(int key) {
        mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    /**
     * Looks up the constant through EnumUtils.fromKey, so key 1 gives Mdp; the parameter is a
     * boxed Integer, and how a null key is handled depends on EnumUtils.
     */
    public static ContractType fromKey(Integer key) {
        return EnumUtils.fromKey(ContractType.class, key);
    }

}
