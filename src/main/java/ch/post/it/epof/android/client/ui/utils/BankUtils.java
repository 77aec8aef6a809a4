package ch.post.it.epof.android.client.ui.utils;

import ch.post.it.epof.android.client.base.EpofSharedPreferences;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Swiss payment rules: IBAN (ISO 13616, check digits by ISO 7064 mod 97-10), postal account and
 * ESR/QR reference numbers (modulo 10 recursive), creditor reference (ISO 11649), the Swiss
 * payment character set and the field lengths of a payment order.
 */
public final class BankUtils {

    private static final BigInteger NINETY_SEVEN = BigInteger.valueOf(97);
    /** Table of the modulo 10 recursive check digit used by postal accounts and ESR references. */
    private static final int[] MOD10_TABLE = {0, 9, 4, 6, 8, 2, 7, 1, 3, 5};
    private static final int CH_LI_IBAN_LENGTH = 21;
    private static final int REFERENCE_NUMBER_LENGTH = 27;
    private static final int CREDITOR_REFERENCE_MIN_LENGTH = 5;
    private static final int CREDITOR_REFERENCE_MAX_LENGTH = 25;
    private static final int MAX_NAME_LENGTH = 70;
    private static final int MAX_STREET_LENGTH = 70;
    private static final int MAX_ADDITIONAL_ADDRESS_LENGTH = 70;
    private static final int MAX_HOUSE_NR_LENGTH = 16;
    private static final int MAX_ZIP_LENGTH = 16;
    private static final int MAX_TOWN_LENGTH = 35;
    private static final int MAX_REASON_LENGTH = 140;

    private BankUtils() {
        // Private utility constructor
    }

    /**
     * Removes all white space and upper-cases; null stays null.
     */
    public static String unformatIban(final String iban) {
        return iban == null ? null : iban.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
    }

    /**
     * Groups of four separated by a space, e.g. "CH93 0076 2011 6238 5295 7"; null gives "".
     */
    public static String formatIBAN(final String iban) {
        final String plain = unformatIban(iban);
        if (plain == null) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < plain.length(); i += 4) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(plain, i, Math.min(i + 4, plain.length()));
        }
        return builder.toString();
    }

    /**
     * True for a well-formed IBAN of any country whose check digits are right.
     */
    static boolean isValidIban(final String iban) {
        final String plain = unformatIban(iban);
        return plain != null && plain.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}") && isMod97Valid(plain);
    }

    /**
     * A Swiss or Liechtenstein IBAN: CH or LI, 21 characters, right check digits.
     */
    public static boolean isValidChLiIban(final String iban) {
        final String plain = unformatIban(iban);
        return plain != null && plain.length() == CH_LI_IBAN_LENGTH
                && (plain.startsWith("CH") || plain.startsWith("LI")) && isValidIban(plain);
    }

    /**
     * The bank's clearing number (IID), digits 5 to 9 of a Swiss IBAN; null when there is none.
     */
    public static Integer clearingNumberFromIban(final String iban) {
        final String plain = unformatIban(iban);
        if (plain == null || plain.length() < 9 || !StringUtils.isNumeric(plain.substring(4, 9))) {
            return null;
        }
        return Integer.valueOf(plain.substring(4, 9));
    }

    /**
     * ISO 7064 mod 97-10: the first four characters move to the end, letters become 10..35, and
     * the number must leave 1 when divided by 97.
     */
    private static boolean isMod97Valid(final String value) {
        final String rearranged = value.substring(4) + value.substring(0, 4);
        final StringBuilder digits = new StringBuilder();
        for (int i = 0; i < rearranged.length(); i++) {
            digits.append(Character.getNumericValue(rearranged.charAt(i)));
        }
        return new BigInteger(digits.toString()).mod(NINETY_SEVEN).intValue() == 1;
    }

    private static int mod10RecursiveCheckDigit(final String digits) {
        int carry = 0;
        for (int i = 0; i < digits.length(); i++) {
            carry = MOD10_TABLE[(carry + digits.charAt(i) - '0') % 10];
        }
        return (10 - carry) % 10;
    }

    private static boolean hasValidMod10CheckDigit(final String digits) {
        final int last = digits.length() - 1;
        return mod10RecursiveCheckDigit(digits.substring(0, last)) == digits.charAt(last) - '0';
    }

    /**
     * A postal account "NN-NNNNNN-C" (the middle part may be shorter, e.g. "80-2-2") or its nine
     * digits, with the right modulo 10 check digit.
     */
    public static boolean isValidPostAccountNumber(final String account) {
        if (account == null) {
            return false;
        }
        final String trimmed = account.trim();
        final String digits;
        if (trimmed.matches("[0-9]{2}-[0-9]{1,6}-[0-9]")) {
            final String[] parts = trimmed.split("-");
            digits = parts[0] + StringUtils.leftPad(parts[1], 6, '0') + parts[2];
        } else if (trimmed.matches("[0-9]{9}")) {
            digits = trimmed;
        } else {
            return false;
        }
        return hasValidMod10CheckDigit(digits);
    }

    /**
     * An ESR/QR reference: 27 digits (spaces ignored) ending with the modulo 10 check digit.
     */
    public static boolean isValidInvoiceReferenceNumber(final String reference) {
        if (reference == null) {
            return false;
        }
        final String digits = reference.replaceAll("\\s", "");
        return digits.length() == REFERENCE_NUMBER_LENGTH && StringUtils.isNumeric(digits) && hasValidMod10CheckDigit(digits);
    }

    /**
     * Groups of five from the right, e.g. "21 00000 00003 13947 14300 09017"; null gives "".
     */
    public static String formatReferenceNo(final String reference) {
        if (reference == null) {
            return "";
        }
        final String plain = reference.replaceAll("\\s", "");
        final StringBuilder builder = new StringBuilder();
        final int head = plain.length() % 5;
        builder.append(plain, 0, head);
        for (int i = head; i < plain.length(); i += 5) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(plain, i, i + 5);
        }
        return builder.toString();
    }

    /**
     * A creditor reference (ISO 11649) has 5 to 25 characters, spaces ignored.
     */
    public static boolean isCreditorReferenceWithValidLength(final String reference) {
        if (reference == null) {
            return false;
        }
        final int length = reference.replaceAll("\\s", "").length();
        return length >= CREDITOR_REFERENCE_MIN_LENGTH && length <= CREDITOR_REFERENCE_MAX_LENGTH;
    }

    /**
     * "RF", two check digits and letters or digits, the check digits right by mod 97-10.
     */
    public static boolean isCreditorReferenceValid(final String reference) {
        if (reference == null) {
            return false;
        }
        final String plain = reference.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
        return plain.matches("RF[0-9]{2}[A-Z0-9]{1,21}") && isMod97Valid(plain);
    }

    /**
     * The highest amount allowed for one payment, as the server's system parameter gives it; ""
     * when not yet known.
     */
    public static String getMaxPayAmount() {
        return EpofSharedPreferences.getMaxPayAmount();
    }

    /**
     * More than zero, at most two decimals, and not above the maximum amount when that is known.
     */
    public static boolean isValidPaymentAmount(final Double amount) {
        if (amount == null || amount.isNaN() || amount <= 0) {
            return false;
        }
        if (Math.abs(amount * 100 - Math.round(amount * 100)) > 1e-6) {
            return false;
        }
        final String max = getMaxPayAmount();
        if (!StringUtils.isEmpty(max)) {
            try {
                return amount <= Double.parseDouble(max);
            } catch (NumberFormatException e) {
                return true;
            }
        }
        return true;
    }

    /**
     * The text as an amount (a comma is read as a decimal point); text that is no number fails.
     */
    public static boolean isValidPaymentAmount(final String amount) {
        if (StringUtils.isBlank(amount)) {
            return false;
        }
        try {
            return isValidPaymentAmount(Double.valueOf(amount.trim().replace(',', '.')));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Today or a later day.
     */
    public static boolean isValidExecutionDate(final Date executionDate) {
        if (executionDate == null) {
            return false;
        }
        final Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return !executionDate.before(today.getTime());
    }

    /**
     * Only characters of the Swiss payment standards: Basic Latin, Latin-1 Supplement, Latin
     * Extended-A, Ș ș Ț ț and €. Null and "" pass.
     */
    public static boolean isValidSwiftContent(final String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            final boolean allowed = (c >= 0x20 && c <= 0x7E) || (c >= 0xA0 && c <= 0x17F)
                    || (c >= 0x218 && c <= 0x21B) || c == 0x20AC;
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    /**
     * Optional, at most 140 characters of the payment character set.
     */
    public static boolean isValidPaymentReason(final String reason) {
        return reason == null || (reason.length() <= MAX_REASON_LENGTH && isValidSwiftContent(reason));
    }

    public static boolean isValidReceiverName(final String name) {
        return !StringUtils.isBlank(name) && name.trim().length() <= MAX_NAME_LENGTH && isValidSwiftContent(name);
    }

    public static boolean isValidReceiverTown(final String town) {
        return !StringUtils.isBlank(town) && town.trim().length() <= MAX_TOWN_LENGTH && isValidSwiftContent(town);
    }

    /**
     * Optional.
     */
    public static boolean isValidReceiverStreet(final String street) {
        return isOptionalWithMaxLength(street, MAX_STREET_LENGTH);
    }

    /**
     * Optional.
     */
    public static boolean isValidHouseNr(final String houseNr) {
        return isOptionalWithMaxLength(houseNr, MAX_HOUSE_NR_LENGTH);
    }

    /**
     * Optional.
     */
    public static boolean isValidAdditionalAddress(final String additionalAddress) {
        return isOptionalWithMaxLength(additionalAddress, MAX_ADDITIONAL_ADDRESS_LENGTH);
    }

    /**
     * A postal code of any country: letters, digits, spaces and dashes, at most 16.
     */
    public static boolean isValidInternationalZip(final String zip) {
        return !StringUtils.isBlank(zip) && zip.trim().length() <= MAX_ZIP_LENGTH && zip.trim().matches("[A-Za-z0-9 \\-]+");
    }

    public static boolean isValidPaymentToReceiver(final String name, final String street, final String number, final String zip,
                                                   final String city) {
        return isValidReceiverName(name) && isValidReceiverStreet(street) && isValidHouseNr(number)
                && isValidInternationalZip(zip) && isValidReceiverTown(city);
    }

    public static boolean isValidPaymentInFavorOfBESR(final String name, final String additionalAddress, final String street,
                                                      final String number, final String zip, final String city) {
        return isValidPaymentToReceiver(name, street, number, zip, city) && isValidAdditionalAddress(additionalAddress);
    }

    public static boolean isValidPaymentInFavorOfES2(final String iban, final String name, final String additionalAddress,
                                                     final String street, final String number, final String zip, final String city) {
        return isValidIban(iban) && isValidPaymentInFavorOfBESR(name, additionalAddress, street, number, zip, city);
    }

    private static boolean isOptionalWithMaxLength(final String value, final int maxLength) {
        return value == null || (value.trim().length() <= maxLength && isValidSwiftContent(value));
    }
}
