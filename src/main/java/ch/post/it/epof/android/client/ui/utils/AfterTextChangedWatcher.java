/*
 * Supplies empty beforeTextChanged and onTextChanged, leaving afterTextChanged abstract for
 * subclasses to implement.
 */
package ch.post.it.epof.android.client.ui.utils;

import android.text.TextWatcher;

/**
 * A TextWatcher for subclasses that only need afterTextChanged.
 */
public abstract class AfterTextChangedWatcher implements TextWatcher {

    /**
     * Empty bodies, so changes reported before and during an edit are ignored.
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }
}
