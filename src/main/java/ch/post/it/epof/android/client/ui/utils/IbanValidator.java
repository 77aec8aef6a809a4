package ch.post.it.epof.android.client.ui.utils;

import com.rengwuxian.materialedittext.validation.METValidator;

/**
 * Accepts an IBAN of any country whose check digits are right (white space ignored).
 */
public class IbanValidator extends METValidator {
    public IbanValidator(final String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(final CharSequence text, final boolean isEmpty) {
        return !isEmpty && BankUtils.isValidIban(text.toString());
    }
}
