/*
 * Enumerates two genders, each pairing an integer key (1 or 2) with the Android string resource id
 * of the matching salutation. fromKey maps a key back to its constant through EnumUtils, and
 * getStringResource hands the resource id to the caller, which turns it into text.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxGender implements IntKeyEnum, Serializable {
    Male(1, R.string.salutation_male),
    Female(2, R.string.salutation_female);

    private int mKey;
    /**
     * Holds an R.string id, not text, so the caller must resolve it through Android resources. No
     * constant has key 0.
     */
    private int mSalutationStringResource;

    SwissPostBoxGender(int key, int salutationStringResource) {
        mKey = key;
        mSalutationStringResource = salutationStringResource;
    }

    public static SwissPostBoxGender fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxGender.class, key);
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public int getStringResource() {
        return mSalutationStringResource;
    }

}
