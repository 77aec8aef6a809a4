/*
 * Wraps a list of authentication option DTOs so the whole list can travel as one Serializable
 * value; the list reference is stored and returned exactly as given, without copying.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

import ch.post.it.epof.android.client.rest.dto.clx.AuthenticationOptionDto;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper around a list of authentication options.
 */
public class AuthenticationOptionList implements Serializable {

    private List<AuthenticationOptionDto> mOptions;

    public AuthenticationOptionList(List<AuthenticationOptionDto> options) {
        mOptions = options;
    }

    public List<AuthenticationOptionDto> getOptions() {
        return mOptions;
    }

}
