package ch.post.it.epof.android.client.ui.utils;

import android.content.Context;
import android.text.util.Linkify;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressType;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDatesShippingOrderResponseDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxGender;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderCostDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for formatting field values and validating them.
 */
public final class SPBShippingUtils {
    /**
     * All length limits below are inclusive and compared against String.length(), so each UTF-16
     * unit counts as one character.
     */
    private static final int ADDITIONAL_INFO_MAX_LENGTH = 30;
    private static final int COMPANY_NAME_MAX_LENGTH = 35;
    private static final int COMPANY_ADDITION_MAX_LENGTH = 35;
    private static final int COMPANY_NAME_MIN_LENGTH = 2;
    private static final int FIRST_NAME_MAX_LENGTH = 50;
    private static final int LAST_NAME_MIN_LENGTH = 2;
    private static final int LAST_NAME_MAX_LENGTH = 75;
    private static final int STREET_NUMBER_MAX_LENGTH = 10;
    private static final int STREET_MAX_LENGTH = 60;
    private static final int USER_ID_MAX_LENGTH = 8;
    private static final int USER_ID_MIN_LENGTH = 6;
    private static final int POST_BOX_MAX_LENGTH = 10;
    private static final int NATIONAL_ZIP_MAX_LENGTH = 6;
    private static final int NATIONAL_ZIP_MIN_LENGTH = 4;
    private static final int ADDRESS_LINE_MAX_LENGTH = 35;
    private static final int CITY_MAX_LENGTH = 39;
    private static final int FOREIGN_CITY_MAX_LENGTH = 35;
    private static final int INTERNATIONAL_ZIP_MAX_LENGTH = 35;
    /**
     * These strings are searched one character at a time with contains(), not compiled as regexes,
     * so the backslashes are themselves rejected characters.
     */
    private static final String INVALID_NAME_CHARS = "0123456789°<>$§!“£*/+&?\\[\\]%@|,;:{}\\#¨";
    private static final String INVALID_COMPANY_CHARS = "<>$§“£*[]|{}\\#¨:";
    private static final String INVALID_CITY_CHARS = "\":";
    /**
     * Used with matches(), so the whole value must fit: alphanumeric runs joined by at most one
     * separator each, e.g. "SW1A 1AA" or "12345-6789"; a leading or trailing separator fails.
     */
    private static final Pattern VALID_INTERNATIONAL_ZIP_PATTERN = Pattern.compile("[A-Za-z0-9]+([\\s-]?[A-Za-z0-9]+)*");

    /**
     * "#0.00" always prints a leading zero and two decimals, e.g. 0.5 becomes "0.50"; the decimal
     * mark follows the default locale.
     */
    private static final NumberFormat formatter = new DecimalFormat("#0.00");
    /**
     * DecimalFormat instances are not synchronized and these two are shared by every caller, so
     * formatting must not run on several threads at once.
     */
    private static final NumberFormat decimalFormatter = new DecimalFormat("#0");

    /**
     * Accepts up to five integer digits and an optional '.' or ',' with one or two decimals, e.g.
     * "12,5" or ",5"; a bare "." or a third decimal fails.
     */
    private static final Pattern VALID_BORDER_DECLARATION_AMOUNT_PATTERN = Pattern.compile("^([0-9]{0,5})([.|,][0-9]{1,2})?$");
    /**
     * Optional leading '+', then digit groups, optionally in parentheses and each followed by at
     * most one separator, e.g. "+41 79 123 45 67" (16 characters, within the 18 limit).
     */
    private static final Pattern VALID_BORDER_DECLARATION_TELEPHONE_PATTERN = Pattern.compile("^[+]?([(]?\\d+[)]?[\\s|-]?)+$");
    private static final int BORDER_DECLARATION_TELEPHONE_MAX_LENGTH = 18;
    private static final int BORDER_DECLARATION_DESCRIPTION_MAX_LENGTH = 80;

    /**
     * Equals the largest value the amount pattern can express, so the upper bound and the pattern
     * agree.
     */
    private static final double BORDER_DECLARATION_AMOUNT_MAX = 99999.99;

    /**
     * @param invalidCharsString string with invalid chars
     * @param string             string to test
     * @return true if string does not contain invalid chars
     */
    private static boolean hasInvalidChars(String invalidCharsString, String string) {

        // Returns false as soon as any listed character occurs in the string and true otherwise;
        // callers rely on true meaning the value is acceptable.
        char[] invalidCharsArray = invalidCharsString.toCharArray();

        // check illegal chars
        for (char illegalChar : invalidCharsArray) {

            if (string.contains("" + illegalChar)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param company Company name to validate
     * @return true if company name does not contain invalid chars
     */
    private static boolean hasValidCompanyCharsOnly(String company) {

        // check illegal chars
        return hasInvalidChars(INVALID_COMPANY_CHARS, company);

    }

    /**
     * @param name Name or surname to validate
     * @return true if name or surname does not contain invalid chars
     */
    private static boolean hasValidNameCharsOnly(String name) {

        // check illegal chars
        return hasInvalidChars(INVALID_NAME_CHARS, name);
    }

    /**
     * @param name City to validate
     * @return true if city does not contain invalid chars
     */
    private static boolean hasValidCityCharsOnly(String name) {

        // check illegal chars
        return hasInvalidChars(INVALID_CITY_CHARS, name);
    }

    /**
     * test if additional info field is required or not
     *
     * @return true if additional info field is required
     */
    public static boolean hasAdditionalInfo(Boolean isZip, SwissPostBoxAddressType addressType) {

        // isZip is passed straight to hasForeignCity, so a null flag counts as non-foreign and the
        // field applies for Normal and PoBox addresses.
        return (!hasForeignCity(isZip) && (SwissPostBoxAddressType.Normal.equals(addressType) || SwissPostBoxAddressType.PoBox
                .equals(addressType)));
    }

    /**
     * Tests if additional info is valid or not
     *
     * @param additionalInfo String to test
     * @return true if additional info is valid or not required
     */
    public static boolean isValidAdditionalInfo(Boolean isZip, String additionalInfo, SwissPostBoxAddressType addressType) {

        // Optional field: blank, or not applicable for this address, counts as valid; only a
        // filled-in value is checked for length and characters.
        return (!hasAdditionalInfo(isZip, addressType) || StringUtils.isBlank(additionalInfo) || (additionalInfo.length() <= ADDITIONAL_INFO_MAX_LENGTH && hasValidCompanyCharsOnly(additionalInfo)));
    }


    /**
     * Tests if First name is valid or not
     *
     * @param firstName String to test
     * @return true if first name is valid
     */
    public static boolean isValidFirstName(String firstName) {

        // No minimum length here, unlike the last name, which needs at least two characters.
        return (!StringUtils.isBlank(firstName) && hasValidNameCharsOnly(firstName) && firstName.length() <= FIRST_NAME_MAX_LENGTH);
    }


    /**
     * Tests if Last name is valid or not
     *
     * @param lastName String to test
     * @return true if last name is valid
     */
    public static boolean isValidLastName(String lastName) {

        return (!StringUtils.isBlank(lastName)
                && hasValidNameCharsOnly(lastName)
                && lastName.length() <= LAST_NAME_MAX_LENGTH
                && lastName.length() >= LAST_NAME_MIN_LENGTH);
    }


    /**
     * Format a cost per a number of documents into readable string.
     *
     * @param shippingOrderCost cost object
     * @param discountText      text to display if discount is applied
     * @return String to display.
     */
    public static String formatCostPerDocuments(SwissPostBoxShippingOrderCostDto shippingOrderCost, String discountText) {
        // Output shape: "3 X 1.50 CHF (10% discount)"; the unit price is always the undiscounted
        // one, and the percentage is rounded to a whole number.
        String discountTextFinal = "";

        if (shippingOrderCost == null) {
            return "";
        }
        if (shippingOrderCost.thereIsDiscount()) {
            discountTextFinal = " (" + decimalFormatter.format(shippingOrderCost.getDiscountPercentage()) + "% " + discountText + ")";
        }
        // getNumberOfDocuments() is dereferenced, so a cost object must carry a document count.
        return shippingOrderCost.getNumberOfDocuments().toString() + " X " + formatter.format(shippingOrderCost.getCostPerDocumentWithoutDiscount()) + " CHF" + discountTextFinal;
    }


    /**
     * Format a cost per a number of documents into readable string.
     *
     * @param context           application context
     * @param shippingOrderCost cost object
     * @return String to display.
     */
    public static String formatCostTextPerDocuments(Context context, SwissPostBoxShippingOrderCostDto shippingOrderCost) {

        if (shippingOrderCost == null) {
            return "";
        }
        return context.getString(R.string.spb_order_cost_for_document);
    }

    /**
     * Format a total cost into readable string.
     *
     * @param shippingOrderCost cost object
     * @return String to display.
     */
    public static String formatTotalCost(SwissPostBoxShippingOrderCostDto shippingOrderCost) {

        // A null cost yields an empty string so the view can show nothing instead of failing.
        if (shippingOrderCost == null) {
            return "";
        }
        // Shows the discounted total only when a discount applies, otherwise the total without
        // discount, e.g. "45.00 CHF".
        return formatter.format(shippingOrderCost.thereIsDiscount() ? shippingOrderCost.getTotalCostForAllDocuments() : shippingOrderCost.getTotalCostForAllDocumentsWithoutDiscount()) + " CHF";
    }


    /**
     * Add links to text view in all text to a defined sheme without any link detection.
     *
     * @param textView  on which to add links.
     * @param linkWords to match in text
     * @param scheme    what scheme to use for the link
     */
    public static void addLinks(TextView textView, String linkWords, String scheme) {

        Pattern pattern;

        // linkWords is compiled as a regular expression, so any metacharacters in it are
        // interpreted rather than matched literally.
        pattern = Pattern.compile(linkWords);

        // Accepts every match, so each occurrence of the pattern becomes a link.
        Linkify.MatchFilter matchFilter = new Linkify.MatchFilter() {
            @Override
            public boolean acceptMatch(CharSequence s, int start, int end) {
                return true;
            }
        };
        // Returning an empty string drops the matched text from the URL, so every link opens the
        // bare scheme regardless of which word was tapped.
        Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {
                return "";
            }
        };

        Linkify.addLinks(textView, pattern, scheme, matchFilter, transformFilter);

    }

    /**
     * Format a swissPost Box address in readable string to display.
     *
     * @param address to format
     * @return String to display.
     */
    public static String formatAddress(SwissPostBoxAddressDto address) {
        String street = "";
        String streetNumber = "";
        String salutation;
        String firstName;
        String lastName;
        String zip = "";
        String city = "";
        String foreignZip = "";
        String foreignCity = "";
        final String SYMBOL_NEW_LINE = "\n";
        final String SYMBOL_SPACE = " ";
        // An address equal to a freshly constructed DTO counts as empty and yields an empty
        // string, as does null.
        if (null == address || address.equals(new SwissPostBoxAddressDto())) {
            return "";
        }
        // Free-form lines take precedence: when present, only they are shown, each non-empty one
        // followed by a newline, and all structured fields are ignored.
        if (null != address.getLines()) {

            StringBuilder otherAddress = new StringBuilder();

            for (String line : address.getLines()) {
                if (StringUtils.isNotEmpty(line)) {
                    otherAddress.append(line);
                    otherAddress.append(SYMBOL_NEW_LINE);
                }
            }

            return otherAddress.toString();
        }

        StringBuilder addressBuilder = new StringBuilder();
        SwissPostBoxAddressType addressType = address.getAddressType();

        // Line order from here on: company, company addition, company-side additional info,
        // salutation, name, user ID, poste restante label, private-side additional info, street,
        // post box, foreign address lines, then zip and city.
        if (hasCompanyName(address.isCompany(), address.isSwiss(), address.getAddressType())) {
            addressBuilder.append(address.getCompanyName());
            addressBuilder.append(SYMBOL_NEW_LINE);
        }

        // isCompany is unboxed by hasCompanyName and hasCompanyAdditionalInfo, so it must not be
        // null here.
        if (hasCompanyAdditionalInfo(address.isCompany(), address.isSwiss(), addressType)
                && !StringUtils.isBlank(address.getCompanyNameAdditionalInfo())) {
            addressBuilder.append(address.getCompanyNameAdditionalInfo());
            addressBuilder.append(SYMBOL_NEW_LINE);
        }

        // Additional info sits under the company block for companies but below the name block for
        // private persons; the two checks are mutually exclusive via isCompany.
        if (address.isCompany() && hasAdditionalInfo(address.isSwiss(), addressType)
                && !StringUtils.isBlank(address.getAdditionalInfo())) {
            addressBuilder.append(address.getAdditionalInfo());
            addressBuilder.append(SYMBOL_NEW_LINE);
        }

        salutation = address.getSalutation() == null ? "" : EpofApplication.getAppContext().getString(address.getSalutation()
                .getStringResource());
        firstName = address.getFirstName() == null ? "" : address.getFirstName();
        lastName = address.getLastName() == null ? "" : address.getLastName();


        // Salutation and name lines are always written, even when empty, so the name always starts
        // on the second line of this block.
        addressBuilder.append(salutation);
        addressBuilder.append(SYMBOL_NEW_LINE);
        addressBuilder.append(firstName);
        addressBuilder.append(SYMBOL_SPACE);
        addressBuilder.append(lastName);
        addressBuilder.append(SYMBOL_NEW_LINE);

        // The user ID is prefixed with the address type's own label, only for MyPost24 and
        // PickPost.
        if (hasUserId(addressType) && !StringUtils.isBlank(address.getUserId())) {
            addressBuilder.append(EpofApplication.getAppContext().getString(addressType.getDescriptionResId()));
            addressBuilder.append(SYMBOL_SPACE);
            addressBuilder.append(address.getUserId());
            addressBuilder.append(SYMBOL_NEW_LINE);
        }

        if (addressType == SwissPostBoxAddressType.PosteRestante) {
            addressBuilder.append(EpofApplication.getAppContext().getString(addressType.getDescriptionResId()));
            addressBuilder.append(SYMBOL_NEW_LINE);
        }

        if (!address.isCompany() && hasAdditionalInfo(address.isSwiss(), addressType)
                && !StringUtils.isBlank(address.getAdditionalInfo())) {
            addressBuilder.append(address.getAdditionalInfo());
            addressBuilder.append(SYMBOL_NEW_LINE);
        }

        if (hasStreet(address.isSwiss(), addressType)) {
            streetNumber = address.getStreetNumber() == null ? "" : address.getStreetNumber();
            street = address.getStreet();
            addressBuilder.append(street);
            addressBuilder.append(SYMBOL_SPACE);
            addressBuilder.append(streetNumber);
            addressBuilder.append(SYMBOL_NEW_LINE);
        }

        // The post box number is prefixed with the localized post box label.
        if (hasPostBox(addressType) && !StringUtils.isBlank(address.getPostBox())) {
            addressBuilder.append(EpofApplication.getAppContext().getString(R.string.spb_address_type_pobox) + " ");
            addressBuilder.append(address.getPostBox());
            addressBuilder.append(SYMBOL_NEW_LINE);
        }

        if (hasFirstAddressLine(address.isSwiss()) && !StringUtils.isBlank(address.getAddressLine1())) {
            addressBuilder.append(address.getAddressLine1());
            addressBuilder.append(SYMBOL_NEW_LINE);
        }

        if (hasOtherAddressLine(address.isSwiss()) && !StringUtils.isBlank(address.getAddressLine2())) {
            addressBuilder.append(address.getAddressLine2());
            addressBuilder.append(SYMBOL_NEW_LINE);
        }

        // Only TRUE takes the Swiss branch; a null isSwiss falls into the foreign branch here,
        // although the has... checks treat null as non-foreign.
        if (Boolean.TRUE.equals(address.isSwiss())) {
            zip = address.getZip() == null ? "" : address.getZip();
            city = address.getCity() == null ? "" : address.getCity();
            // The Swiss branch ends without a trailing newline; the foreign branch adds one after
            // zip and city and then the country if present.
            addressBuilder.append(zip);
            addressBuilder.append(SYMBOL_SPACE);
            addressBuilder.append(city);
        } else {
            foreignZip = address.getForeignZip() == null ? "" : address.getForeignZip();
            foreignCity = address.getForeignCity() == null ? "" : address.getForeignCity();
            addressBuilder.append(foreignZip);
            addressBuilder.append(SYMBOL_SPACE);
            addressBuilder.append(foreignCity);
            addressBuilder.append(SYMBOL_NEW_LINE);

            if (!StringUtils.isBlank(address.getCountry())) {
                addressBuilder.append(address.getCountry());
            }

        }

        return addressBuilder.toString();
    }

    /**
     * Test if company field is required or not
     *
     * @return true if company field is required
     */
    public static boolean hasCompanyName(Boolean isCompany, Boolean isSwiss, SwissPostBoxAddressType addressType) {
        // isCompany is unboxed, so a null value throws NullPointerException; foreign companies
        // always need a name, Swiss ones only for Normal and PoBox.
        return isCompany && (hasForeignCity(isSwiss) || SwissPostBoxAddressType.Normal.equals(addressType) || SwissPostBoxAddressType.PoBox.equals(addressType));
    }

    /**
     * Tests if company name is valid or not
     *
     * @param companyName String to test
     * @return true if company name is valid
     */
    public static boolean isValidCompanyName(Boolean isCompany, Boolean isSwiss, String companyName, SwissPostBoxAddressType addressType) {
        // Applies only when a company name is required, and then demands 2 to 35 characters
        // without the forbidden company characters.
        return (!hasCompanyName(isCompany, isSwiss, addressType)
                || (!StringUtils.isBlank(companyName)
                && companyName.length() <= COMPANY_NAME_MAX_LENGTH
                && companyName.length() >= COMPANY_NAME_MIN_LENGTH
                && hasValidCompanyCharsOnly(companyName)));
    }

    /**
     * Test if company additional info field is required or not
     *
     * @return true if company additional info field is required
     */
    public static boolean hasCompanyAdditionalInfo(Boolean isCompany, Boolean isSwiss, SwissPostBoxAddressType addressType) {
        // Swiss-only counterpart of hasCompanyName: foreign addresses never get the company
        // addition line.
        return isCompany && !hasForeignCity(isSwiss) && (SwissPostBoxAddressType.Normal.equals(addressType) || SwissPostBoxAddressType.PoBox.equals(addressType));
    }

    /**
     * Tests if company additional info is valid or not
     *
     * @param companyAdditionalInfo String to test
     * @return true if company additional info is valid or not required
     */
    public static boolean isValidCompanyAdditionalInfo(Boolean isCompany, Boolean isSwiss, String companyAdditionalInfo, SwissPostBoxAddressType addressType) {
        // Optional field: blank or not applicable is valid; otherwise at most 35 characters with
        // no forbidden company characters.
        return (!hasCompanyAdditionalInfo(isCompany, isSwiss, addressType) || StringUtils.isBlank(companyAdditionalInfo) || (companyAdditionalInfo.length() <= COMPANY_ADDITION_MAX_LENGTH && hasValidCompanyCharsOnly(companyAdditionalInfo)));
    }

    /**
     * Test if street field is required or not
     *
     * @return true if street field is required
     */
    public static boolean hasStreet(Boolean isSwiss, SwissPostBoxAddressType addressType) {
        // PoBox is left out, so post box addresses carry no street.
        return (!hasForeignCity(isSwiss) && (SwissPostBoxAddressType.Normal.equals(addressType) || SwissPostBoxAddressType.MyPost24.equals(addressType) || SwissPostBoxAddressType.PickPost.equals(addressType) || SwissPostBoxAddressType.PosteRestante.equals(addressType)));
    }

    /**
     * Tests if street is valid or not
     *
     * @param street String to test
     * @return true if street is valid
     */
    public static boolean isValidStreet(Boolean isSwiss, String street, SwissPostBoxAddressType addressType) {
        return !hasStreet(isSwiss, addressType) || (!StringUtils.isBlank(street) && street.length() <= STREET_MAX_LENGTH);
    }

    /**
     * Test if street number field is required or not
     *
     * @return true if street number field is required
     */
    public static boolean hasStreetNumber(Boolean isSwiss, SwissPostBoxAddressType addressType) {
        // Uses the same type set as hasStreet; keep the two in step so a street is never required
        // without its number or the reverse.
        return (!hasForeignCity(isSwiss) && (SwissPostBoxAddressType.Normal.equals(addressType) || SwissPostBoxAddressType.MyPost24.equals(addressType) || SwissPostBoxAddressType.PickPost.equals(addressType) || SwissPostBoxAddressType.PosteRestante.equals(addressType)));
    }

    /**
     * Tests if streetNumber is valid or not
     *
     * @param streetNumber String to test
     * @return true if streetNumber is valid
     */
    public static boolean isValidStreetNumber(Boolean isSwiss, String streetNumber, SwissPostBoxAddressType addressType) {
        return (!hasStreetNumber(isSwiss, addressType) || (!StringUtils.isBlank(streetNumber) && streetNumber.length() <= STREET_NUMBER_MAX_LENGTH));
    }

    /**
     * Tests if national zip is valid or not
     *
     * @param zip String to test
     * @return true if zip is valid or not required
     */
    public static boolean isValidNationalZip(Boolean isSwiss, String zip, SwissPostBoxAddressType addressType) {
        // Foreign addresses skip this check entirely; otherwise the zip needs 4 to 6 characters
        // accepted by StringUtils.isNumeric.
        return hasForeignCity(isSwiss) || !hasNationalZip(addressType) || (!StringUtils.isBlank(zip) && zip.length() <= NATIONAL_ZIP_MAX_LENGTH && zip.length() >= NATIONAL_ZIP_MIN_LENGTH && StringUtils.isNumeric(zip));
    }

    /**
     * Tests if zip is required or not
     *
     * @param addressType to test
     * @return true if zip is required
     */
    public static boolean hasNationalZip(SwissPostBoxAddressType addressType) {
        // Null or any type not listed here means no national zip is required.
        return SwissPostBoxAddressType.Normal.equals(addressType) || SwissPostBoxAddressType.PoBox.equals(addressType) || SwissPostBoxAddressType.MyPost24.equals(addressType) || SwissPostBoxAddressType.PickPost.equals(addressType) || SwissPostBoxAddressType.PosteRestante.equals(addressType);
    }

    /**
     * Tests if national city is valid or not
     *
     * @param city String to test
     * @return true if city is valid or not required
     */
    public static boolean isValidCity(Boolean isSwiss, String city, SwissPostBoxAddressType addressType) {
        // Same rule as the national zip: skipped for foreign addresses, otherwise non-blank, at
        // most 39 characters and free of '"' and ':'.
        return hasForeignCity(isSwiss) || !hasNationalCity(addressType) || (!StringUtils.isBlank(city) && hasValidCityCharsOnly(city) && city.length() <= CITY_MAX_LENGTH);
    }

    /**
     * Tests if city is required or not
     *
     * @param addressType to test
     * @return true if city is required
     */
    public static boolean hasNationalCity(SwissPostBoxAddressType addressType) {
        return SwissPostBoxAddressType.Normal.equals(addressType) || SwissPostBoxAddressType.PoBox.equals(addressType) || SwissPostBoxAddressType.MyPost24.equals(addressType) || SwissPostBoxAddressType.PickPost.equals(addressType) || SwissPostBoxAddressType.PosteRestante.equals(addressType);
    }

    /**
     * Test if user ID field is required or not
     *
     * @return true if user ID field is required
     */
    public static boolean hasUserId(SwissPostBoxAddressType addressType) {
        // Only these two types show and require a user ID; formatAddress uses the same check to
        // decide whether to print it.
        return SwissPostBoxAddressType.MyPost24.equals(addressType) || SwissPostBoxAddressType.PickPost.equals(addressType);
    }

    /**
     * Tests if user ID is valid or not
     *
     * @param userId String to test
     * @return true if user ID is valid or not required
     */
    public static boolean isValidUserId(String userId, SwissPostBoxAddressType addressType) {
        // Required user IDs must have 6 to 8 characters.
        return !hasUserId(addressType) || (!StringUtils.isBlank(userId) && userId.length() <= USER_ID_MAX_LENGTH && userId.length() >= USER_ID_MIN_LENGTH);
    }

    /**
     * Test if postBox field is required or not
     *
     * @return true if postBox field is required
     */
    public static boolean hasPostBox(SwissPostBoxAddressType addressType) {
        return SwissPostBoxAddressType.PoBox.equals(addressType);
    }

    /**
     * Tests if postBox is valid or not
     *
     * @param postBox String to test
     * @return true if postBox is valid or not required
     */
    public static boolean isValidPostBox(String postBox, SwissPostBoxAddressType addressType) {
        // Required post box numbers must pass StringUtils.isNumeric and have at most 10
        // characters.
        return !hasPostBox(addressType) || (!StringUtils.isBlank(postBox) && StringUtils.isNumeric(postBox) && postBox.length() <= POST_BOX_MAX_LENGTH);
    }


    /**
     * Test if first address line field is required or not
     *
     * @param isSwiss if swiss or not
     * @return true if first address line field is required
     */
    public static boolean hasFirstAddressLine(Boolean isSwiss) {

        // Null counts as not foreign, so no foreign address line is required.
        return (isSwiss != null && !isSwiss);
    }

    /**
     * Tests if first address line is valid or not
     *
     * @param addressLine1 String to test
     * @return true if first address line is valid or not required
     */
    public static boolean isValidFirstAddressLine(Boolean isSwiss, String addressLine1) {
        return !hasFirstAddressLine(isSwiss) || (!StringUtils.isBlank(addressLine1) && addressLine1.length() <= ADDRESS_LINE_MAX_LENGTH);
    }


    /**
     * Test if other address line field is required or not
     *
     * @param isSwiss if swiss or not
     * @return true if other address line field is required
     */
    public static boolean hasOtherAddressLine(Boolean isSwiss) {

        return (isSwiss != null && !isSwiss);
    }

    /**
     * Tests if other address line is valid or not
     *
     * @param addressLine2 String to test
     * @return true if other address line is valid or not required
     */
    public static boolean isValidOtherAddressLine(Boolean isSwiss, String addressLine2) {
        // The second foreign line is optional: blank passes, and only its length is limited.
        return (!hasOtherAddressLine(isSwiss) || (StringUtils.isBlank(addressLine2) || addressLine2.length() <= ADDRESS_LINE_MAX_LENGTH));
    }

    /**
     * Test if foreign city field is required or not
     *
     * @param isSwiss if swiss or not
     * @return true if foreign city field is required
     */
    public static boolean hasForeignCity(Boolean isSwiss) {

        // A null isSwiss counts as Swiss for every has... check in this class that uses this rule.
        return (isSwiss != null && !isSwiss);
    }


    /**
     * Tests if foreign city is valid or not
     *
     * @param foreignCity String to test
     * @return true if foreign city is valid
     */
    public static boolean isValidForeignCity(Boolean isSwiss, String foreignCity) {
        // Foreign cities are limited to 35 characters instead of the 39 allowed for national
        // cities.
        return !hasForeignCity(isSwiss) || (!StringUtils.isBlank(foreignCity) && hasValidCityCharsOnly(foreignCity) && foreignCity.length() <= FOREIGN_CITY_MAX_LENGTH);

    }

    /**
     * Test if international zip field is required or not
     *
     * @param isSwiss if swiss or not
     * @return true if international zip field is required
     */
    public static boolean hasInternationalZip(Boolean isSwiss) {

        return (isSwiss != null && !isSwiss);
    }

    /**
     * Tests if international zip is valid or not
     *
     * @param internationalZip String to test
     * @return true if international zip is valid or not required
     */
    public static boolean isValidInternationalZip(Boolean isSwiss, String internationalZip) {

        // no need to check if not required
        if (!hasInternationalZip(isSwiss)) {
            return true;
        }

        // Length is checked before matching, so at most 35 characters ever reach the regex.
        if (!StringUtils.isBlank(internationalZip)
                && internationalZip.length() <= INTERNATIONAL_ZIP_MAX_LENGTH) {

            Matcher matcher = VALID_INTERNATIONAL_ZIP_PATTERN.matcher(internationalZip);
            return matcher.matches();
        }
        return false;
    }

    /**
     * Test if country field is required or not
     *
     * @param isSwiss if swiss or not
     * @return true if country field is required
     */
    public static boolean hasCountry(Boolean isSwiss) {

        return isSwiss != null && !isSwiss;
    }

    /**
     * Tests if a country is valid
     *
     * @param country String to test
     * @return true if a country is valid
     */
    public static boolean isValidCountry(Boolean isSwiss, String country) {

        // no need to check if not required
        return !hasCountry(isSwiss) || !StringUtils.isBlank(country);
    }

    /**
     * Test if the selected shipping date is valid or not
     *
     * @param spbDeliverySchedule available shipping dates
     * @param shippingOrder       order holding the selected shipping date
     * @return true if valid
     */
    public static boolean isValidShippingDate(SwissPostBoxDatesShippingOrderResponseDto spbDeliverySchedule, SwissPostBoxShippingOrderDto shippingOrder) {
        // Missing order, selected date or schedule counts as invalid rather than throwing.
        if (shippingOrder == null || shippingOrder.getShippingDate() == null || spbDeliverySchedule == null) {
            return false;
        }

        boolean isDateResponseOK = false;
        for (Date dateResponse : spbDeliverySchedule.getDates()) {
            // Compares calendar day only in the default time zone, so a selected date with any
            // time of day still matches an offered date on the same day.
            Calendar cd1 = new GregorianCalendar();
            cd1.setTime(dateResponse);
            Calendar cd2 = new GregorianCalendar();
            cd2.setTime(shippingOrder.getShippingDate());

            if ((cd1.get(Calendar.YEAR) == cd2.get(Calendar.YEAR)) && (cd1.get(Calendar.MONTH) == cd2.get(Calendar.MONTH)) && (cd1.get(Calendar.DAY_OF_MONTH) == cd2.get(Calendar.DAY_OF_MONTH))) {
                isDateResponseOK = true;
            }

        }

        return isDateResponseOK;
    }

    public static boolean isValidCustomDeclarationTelephone(String telephone) {

        // Empty numbers are rejected; a telephone number is mandatory in the customs declaration.
        if (StringUtils.isEmpty(telephone)) {
            return false;
        }
        if (telephone.length() > BORDER_DECLARATION_TELEPHONE_MAX_LENGTH) {
            return false;
        }

        try {
            return VALID_BORDER_DECLARATION_TELEPHONE_PATTERN.matcher(telephone).matches();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidCustomDeclarationDescription(String description) {

        if (StringUtils.isEmpty(description)) {
            return false;
        }
        return description.length() <= BORDER_DECLARATION_DESCRIPTION_MAX_LENGTH;
    }

    public static boolean isValidCustomDeclarationAmount(String amount) {

        // The amount must pass the pattern before parsing, so only digits with an optional '.' or
        // ',' decimal part reach Double.parseDouble.
        if (StringUtils.isEmpty(amount)) {
            return false;
        }
        try {
            if (!VALID_BORDER_DECLARATION_AMOUNT_PATTERN.matcher(amount).matches()) {
                return false;
            }
            // A comma decimal mark is turned into a dot before parsing, e.g. "12,5" becomes 12.5.
            return isValidCustomDeclarationAmount(Double.valueOf(Double.parseDouble(amount.replace("'", "").replace(',', '.').replace(" ", ""))));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * amount is unboxed, so callers must not pass null; both bounds are inclusive, 0 to 99999.99.
     */
    public static boolean isValidCustomDeclarationAmount(Double amount) {

        return (amount >= 0.0) && (amount <= BORDER_DECLARATION_AMOUNT_MAX);
    }

    public static boolean isValidAddress(SwissPostBoxAddressDto address) {
        if (address == null) {
            return false;
        }
        // Without an address type none of the type-dependent rules can be applied, so the address
        // is rejected outright.
        SwissPostBoxAddressType addressType = address.getAddressType();
        if (addressType == null) {
            return false;
        }

        boolean isFirstNameValid = isValidFirstName(address.getFirstName());
        boolean isLastNameValid = isValidLastName(address.getLastName());
        boolean isSpaceValid = isValidSalutation(address.getSalutation());

        // Every check runs regardless of earlier results; each is a pure test, so their order does
        // not matter.
        boolean isCompanyValid = isValidCompanyName(address.isCompany(), address.isSwiss(), address.getCompanyName(), addressType);
        boolean isCompanyAdditionInfoValid = isValidCompanyAdditionalInfo(address.isCompany(), address.isSwiss(), address.getCompanyNameAdditionalInfo(), addressType);
        boolean isAdditionalInfoValid = isValidAdditionalInfo(address.isSwiss(), address.getAdditionalInfo(), addressType);

        boolean isStreetValid = isValidStreet(address.isSwiss(), address.getStreet(), addressType);
        boolean isStreetNumberValid = isValidStreetNumber(address.isSwiss(), address.getStreetNumber(), addressType);

        boolean isUserIdValid = isValidUserId(address.getUserId(), addressType);
        boolean isPostBoxValid = isValidPostBox(address.getPostBox(), addressType);
        boolean isZipValid = isValidNationalZip(address.isSwiss(), address.getZip(), addressType);
        boolean isCityValid = isValidCity(address.isSwiss(), address.getCity(), addressType);

        boolean isAddressLine1Valid = isValidFirstAddressLine(address.isSwiss(), address.getAddressLine1());
        boolean isAddressLine2Valid = isValidOtherAddressLine(address.isSwiss(), address.getAddressLine2());
        boolean isForeignCityValid = isValidForeignCity(address.isSwiss(), address.getForeignCity());
        boolean isForeignZipValid = isValidInternationalZip(address.isSwiss(), address.getForeignZip());
        // Validation uses the ISO country code, while formatAddress displays getCountry().
        boolean isCountryValid = isValidCountry(address.isSwiss(), address.getCountryISO());

        return isSpaceValid
                && isFirstNameValid
                && isLastNameValid
                && isCompanyValid
                && isCompanyAdditionInfoValid
                && isAdditionalInfoValid
                && isStreetValid
                && isStreetNumberValid
                && isUserIdValid
                && isPostBoxValid
                && isZipValid
                && isCityValid
                && isAddressLine1Valid
                && isAddressLine2Valid
                && isForeignCityValid
                && isForeignZipValid
                && isCountryValid;

    }

    /**
     * Checks the shipping orders, especially addressFrom. If standardAddress is not set, the addressFrom cannot be empty.
     *
     * @param shippingOrder order to check
     * @return true if valid
     */
    public static boolean isValidSwissPostBoxShippingOrderDto(SwissPostBoxShippingOrderDto shippingOrder) {
        // A standard sender address skips validation of addressFrom entirely; only a custom sender
        // must be a complete, valid address.
        return shippingOrder != null && (shippingOrder.isStandardAddress() || isValidAddress(shippingOrder.getAddressFrom()));
    }

    /**
     * Checks if all the fields of the shipping option are empty.
     *
     * @param shippingOrder order to check
     * @return true if all options are empty
     */
    public static boolean isEmptyShippingOptions(SwissPostBoxShippingOrderDto shippingOrder) {
        // shippingOrder must not be null; it is dereferenced directly.
        return shippingOrder.getShippingDate() == null && shippingOrder.getTarif() == null && isEmptyCustomDeclaration(shippingOrder);
    }

    /**
     * Checks if all the fields of the custom declaration are empty.
     *
     * @param shippingOrder order to check
     * @return true if all are empty
     */
    public static boolean isEmptyCustomDeclaration(SwissPostBoxShippingOrderDto shippingOrder) {
        // All three customs fields must be blank for the declaration to count as empty; one filled
        // field makes it non-empty.
        return StringUtils.isBlank(shippingOrder.getValueOfGoods())
                && StringUtils.isBlank(shippingOrder.getReceiverTelephoneNumber())
                && StringUtils.isBlank(shippingOrder.getOrderDescription());
    }

    /**
     * Validates the given salutation field
     *
     * @param space to be validated
     * @return true if the given salutation field is valid
     */
    public static boolean isValidSalutation(SwissPostBoxGender space) {
        // Any non-null gender value is accepted; the salutation is mandatory for every address.
        return (space != null);
    }
}
