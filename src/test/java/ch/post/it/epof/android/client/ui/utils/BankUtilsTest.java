/*
 * Checks BankUtils and the form validators on Swiss payment data. Each check pairs a valid value
 * with one that differs in a single check digit or character, so a failing assertion points to the
 * check that broke.
 */
package ch.post.it.epof.android.client.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankUtilsTest {

    @Test
    public void ibanIsCheckedByItsMod97CheckDigits() {
        // The two IBANs differ only in the last digit, which breaks the mod-97 remainder of 1 an
        // IBAN needs.
        assertTrue(BankUtils.isValidChLiIban("CH26 0079 0011 6238 5295 7"));
        assertFalse(BankUtils.isValidChLiIban("CH26 0079 0011 6238 5295 8"));
        // A right German IBAN is an IBAN, but not a Swiss or Liechtenstein one.
        assertFalse(BankUtils.isValidChLiIban("DE89370400440532013000"));
        // IbanValidator accepts any country, lower case and spaces.
        assertTrue(new IbanValidator("error").isValid("de89 3704 0044 0532 0130 00", false));
        assertFalse(new IbanValidator("error").isValid("DE89370400440532013001", false));
        // The clearing number is taken from digits five to nine, "00790", giving 790.
        assertEquals(Integer.valueOf(790), BankUtils.clearingNumberFromIban("CH2600790011623852957"));
        assertEquals("CH26 0079 0011 6238 5295 7", BankUtils.formatIBAN("ch2600790011623852957"));
    }

    @Test
    public void referencesAndPostalAccountsAreCheckedByTheirCheckDigit() {
        assertTrue(BankUtils.isValidInvoiceReferenceNumber("21 00000 00003 13947 14300 09017"));
        assertFalse(BankUtils.isValidInvoiceReferenceNumber("21 00000 00003 13947 14300 09018"));
        assertEquals("21 00000 00003 13947 14300 09017", BankUtils.formatReferenceNo("210000000003139471430009017"));
        assertTrue(BankUtils.isValidPostAccountNumber("80-2-2"));
        assertFalse(BankUtils.isValidPostAccountNumber("80-2-3"));
        assertTrue(BankUtils.isCreditorReferenceValid("RF18 5390 0754 7034"));
        assertFalse(BankUtils.isCreditorReferenceValid("RF19 5390 0754 7034"));
        // A prefix and check digits with no reference body fail the length check.
        assertFalse(BankUtils.isCreditorReferenceWithValidLength("RF18"));
    }

    @Test
    public void textFieldsFollowThePaymentCharacterSetAndLimits() {
        assertTrue(BankUtils.isValidSwiftContent("Müller & Söhne, Zürich"));
        assertFalse(BankUtils.isValidSwiftContent("Tokyo 東京"));
        assertTrue(BankUtils.isValidPaymentToReceiver("Anna Muster", "Bahnhofstrasse", "1", "8001", "Zürich"));
        assertFalse(BankUtils.isValidPaymentToReceiver(" ", "Bahnhofstrasse", "1", "8001", "Zürich"));
        assertTrue(BankUtils.isValidPaymentAmount("12.50"));
        // Zero is refused, and so is an amount with more than two decimals.
        assertFalse(BankUtils.isValidPaymentAmount("0"));
        assertFalse(BankUtils.isValidPaymentAmount("12.505"));
    }

    @Test
    public void notBlankAndEmailValidators() {
        assertTrue(new NotBlankValidator("error").isValid("x", false));
        assertFalse(new NotBlankValidator("error").isValid("   ", false));
        assertTrue(EmailUtils.isValidEmailAddress("anna.muster@example.ch"));
        assertFalse(EmailUtils.isValidEmailAddress("anna.muster@"));
    }
}
