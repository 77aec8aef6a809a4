package ch.post.it.epof.android.client.ui.utils;

import ch.post.it.epof.android.client.domain.comparator.PayableDataDtoComparator;
import ch.post.it.epof.android.client.rest.dto.BasePayableDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentUtils {

  private static final Logger LOGGER = LoggerFactory.getLogger(PaymentUtils.class);

  /**
   * Returns true if the {@link UserPaymentWithAdditionalDataDto} is valid
   *
   * @param payment {@link UserPaymentWithAdditionalDataDto} DTO
   * @return a boolean value
   */
  public static boolean isPaymentOrderValid(UserPaymentWithAdditionalDataDto payment) {
    // A null payment is rejected here instead of failing in the type switches below.
    if (payment == null) {
      return false;
    }

    // Order matters: unknown payment types fail the account check and short-circuit before the
    // receiver and in-favor-of checks, which throw on them.
    return BankUtils.isValidPaymentAmount(payment.getAmount())
           && !StringUtils.isEmpty(payment.getCurrency())
           && BankUtils.isValidSwiftContent(payment.getAccountingInformation())
           && BankUtils.isValidPaymentReason(payment.getRemittanceUnstructured())
           && paymentAccountNumberIsValid(payment)
           && paymentToIsValid(payment)
           && paymentInFavorOfIsValid(payment)
           && paymentRemittanceReferenceNr(payment);
  }

  /**
   * Only BESR and ESR carry a reference number to check; every other type passes.
   */
  public static boolean paymentRemittanceReferenceNr(UserPaymentWithAdditionalDataDto payment) {
    switch (payment.getPaymentType()) {
      case BESR:
      case ESR:
        return BankUtils.isValidInvoiceReferenceNumber(payment.getRemittanceReferenceNr());
      default:
        return true;
    }
  }

  public static boolean paymentAccountNumberIsValid(UserPaymentWithAdditionalDataDto payment) {
    switch (payment.getPaymentType()) {
      case NotSet:
      case ES1:
      case BESR:
      case ESR:
        return BankUtils.isValidPostAccountNumber(payment.getBeneficiaryOtherAccount());
      case ES2:
        return BankUtils.isValidPostAccountNumber(payment.getBeneficiaryAgentOtherAccount());
      case QRR:
      case QRScor:
      case QRNon:
        return BankUtils.isValidChLiIban(payment.getBeneficiaryIBAN());
      // Unknown types are rejected here rather than thrown, so isPaymentOrderValid returns false
      // for them.
      default:
        return false;
    }
  }

  public static boolean paymentToIsValid(UserPaymentWithAdditionalDataDto payment) {
    String name;
    String street;
    String number;
    String city;
    String zip;
    switch (payment.getPaymentType()) {
      case NotSet:
      case ES1:
      case BESR:
      case ESR:
      case QRR:
      case QRScor:
      case QRNon:
        name = payment.getBeneficiaryName();
        street = payment.getBeneficiaryStreetName();
        number = payment.getBeneficiaryBuildingNumber();
        city = payment.getBeneficiaryTownName();
        zip = payment.getBeneficiaryPostCode();
        break;
      // For ES2 the receiver is the beneficiary agent, not the beneficiary.
      case ES2:
        name = payment.getBeneficiaryAgentName();
        street = payment.getBeneficiaryAgentStreetName();
        number = payment.getBeneficiaryAgentBuildingNumber();
        city = payment.getBeneficiaryAgentTownName();
        zip = payment.getBeneficiaryAgentPostCode();
        break;
      default:
        throw new IllegalArgumentException("user payment dto has not a payment type setted");
    }

    return BankUtils.isValidPaymentToReceiver(name, street, number, zip, city);
  }

  public static boolean paymentInFavorOfIsValid(UserPaymentWithAdditionalDataDto payment) {
    switch (payment.getPaymentType()) {
      case NotSet:
      case ES1:
      case ESR:
      case QRR:
      case QRScor:
      case QRNon:
        return true;
      // For ES2 the beneficiary fields hold the in-favor-of party, including its IBAN.
      case ES2:
        String name = payment.getBeneficiaryName();
        String street = payment.getBeneficiaryStreetName();
        String number = payment.getBeneficiaryBuildingNumber();
        String city = payment.getBeneficiaryTownName();
        String zip = payment.getBeneficiaryPostCode();
        return BankUtils.isValidPaymentInFavorOfES2(
            payment.getBeneficiaryIBAN(), name, payment.getBeneficiaryAddressAdditionalInfo(), street, number, zip, city);
      // BESR keeps its in-favor-of party in the additional beneficiary fields.
      case BESR:
        name = payment.getBeneficiaryAdditionalName();
        street = payment.getBeneficiaryAdditionalStreetName();
        number = payment.getBeneficiaryAdditionalBuildingNumber();
        city = payment.getBeneficiaryAdditionalTownName();
        zip = payment.getBeneficiaryAdditionalPostCode();
        return BankUtils.isValidPaymentInFavorOfBESR(
            name, payment.getBeneficiaryAdditionalAddressAdditionalInfo(), street, number, zip, city);
      default:
        throw new IllegalArgumentException("user payment dto has not a payment type setted");
    }
  }

  /**
   * Returns true if the {@link UserPaymentWithAdditionalDataDto}'s are all valid
   *
   * @param paymentArray {@link UserPaymentWithAdditionalDataDto} array
   * @return a boolean value
   */
  public static boolean arePaymentOrdersValid(UserPaymentWithAdditionalDataDto[] paymentArray) {
    // An empty array counts as valid; the first invalid or null entry stops the loop.
    for (UserPaymentWithAdditionalDataDto payment : paymentArray) {
      if (!isPaymentOrderValid(payment)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Transforms an array of {@link BasePayableDto} to a {@link List} of the same class, sorted with
   * {@link PayableDataDtoComparator}. <br>
   * Each element of the returned list is a clone of an original item. Whenever the document id
   * changes, an additional clone with the display header flag set to true is inserted before the
   * item; all other clones have the flag set to false. <br>
   *
   * @param payableDtos array of {@link BasePayableDto} objects
   * @param <T> class extending {@link BasePayableDto}
   * @return the sorted {@link List}
   */
  public static <T extends BasePayableDto> List<T> generatePaymentsListWithTitleAsHeaderFor(T[] payableDtos) {
    List<T> resultList = new ArrayList<>();

    // Arrays.asList is backed by the given array, so sorting also reorders the caller's array.
    List<T> sortedInvoiceList = Arrays.asList(payableDtos);
    Collections.sort(sortedInvoiceList, new PayableDataDtoComparator());
    String currentDocumentId = null;
    for (int i = 0; i < sortedInvoiceList.size(); i++) {
      T actualInvoiceData = sortedInvoiceList.get(i);
      try {
        // Check if a document change has occurred
        if (currentDocumentId == null || !currentDocumentId.equals(actualInvoiceData.getDocumentId())) {
          // Create the header
          @SuppressWarnings("unchecked") T header = (T) actualInvoiceData.clone();
          header.setDisplayHeader(true);
          if (header.getTitle() == null || header.getTitle().isEmpty()) {
            // Falls back to the first non-empty title among items with the same id.
            header.setTitle(findDocumentTitleForId(header.getDocumentId(), sortedInvoiceList));
          }
          resultList.add(header);
        }

        // Add the invoice
        @SuppressWarnings("unchecked") T invoice = (T) actualInvoiceData.clone();
        invoice.setDisplayHeader(false);
        resultList.add(invoice);
        // Updated only after a successful clone, so a skipped item does not count as a document
        // change.
        currentDocumentId = invoice.getDocumentId();

      } catch (CloneNotSupportedException e) {
        // The failing item is left out of the result and its header may be missing.
        EpofLog.w(LOGGER, "exception while cloning invoice data", e);
      }
    }

    return resultList;
  }

  private static <T extends BasePayableDto> String findDocumentTitleForId(String documentId, List<T> invoiceList) {
    for (int i = 0; i < invoiceList.size(); i++) {
      T actualInvoiceData = invoiceList.get(i);
      // Check if the document id is the same and if the title is not null and not empty
      if (documentId.equals(actualInvoiceData.getDocumentId())
          && actualInvoiceData.getTitle() != null &&
          !actualInvoiceData.getTitle().isEmpty()) {
        return actualInvoiceData.getTitle();
      }
    }

    // No item with this id has a title, so the header title becomes empty.
    return "";
  }
}
