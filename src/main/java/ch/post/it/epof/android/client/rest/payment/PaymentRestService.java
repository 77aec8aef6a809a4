/*
 * Client facade for the payment endpoints: bank accounts, IBAN and financial institute lookups,
 * the MDP and CLX payment flows, user payments, payment status history, contracts and settings.
 * Every public method gets a new Retrofit proxy from createPaymentRestService and hands the
 * resulting call to the inherited doRestCall, so failures surface as that method reports them. A
 * few methods prepare their arguments first. They check for null ids, join ids into
 * comma-separated strings, or turn null arrays into empty ones.
 */
package ch.post.it.epof.android.client.rest.payment;

import ch.post.it.epof.android.client.domain.model.EPostPayItem;
import ch.post.it.epof.android.client.domain.model.MdpPaymentProgress;
import ch.post.it.epof.android.client.domain.model.MdpRegistration;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.ClxUserBankAccountDto;
import ch.post.it.epof.android.client.rest.dto.CreateBankAccountResponseDto;
import ch.post.it.epof.android.client.rest.dto.DefaultUserBankAccountDto;
import ch.post.it.epof.android.client.rest.dto.DetectInvoiceDto;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.rest.dto.IbanValidationRequestDto;
import ch.post.it.epof.android.client.rest.dto.IbanValidationResultDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.MdpUserBankAccountDto;
import ch.post.it.epof.android.client.rest.dto.MdqRegistrationRequestDto;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.dto.PaymentSettingDto;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusHistoryDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentIdsDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.clx.AuthenticationOptionDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractRequestDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxPaymentRequestDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxPaymentResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.ContractBaseDto;
import ch.post.it.epof.android.client.rest.dto.clx.UpdatePaymentStatusRequestDto;
import ch.post.it.epof.android.client.rest.dto.clx.UpdatePaymentStatusResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.UpdateUserBankAccountDto;
import ch.post.it.epof.android.client.rest.system.SystemRestService;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;

public class PaymentRestService extends BaseRestService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PaymentRestService.class);

	protected SystemRestService systemService;

	/**
	 * Builds a fresh proxy on each call rather than keeping one on the instance.
	 */
	private PaymentRetrofitRestService createPaymentRestService() {
		return createRestService(PaymentRetrofitRestService.class);
	}

	/**
	 * Picks the overload by runtime subtype, with MDP checked first. Any other subtype, or null
	 * (instanceof is false for null), ends in a RuntimeException before any request is made.
	 */
	public CreateBankAccountResponseDto createUserBankAccount(UserBankAccountDto userBankAccount) throws BusinessException {
		// Support both CLX and MDP accounts
		Call<CreateBankAccountResponseDto> createAccountCall;
		if (userBankAccount instanceof MdpUserBankAccountDto) {
			final MdpUserBankAccountDto mdpUserBankAccount = (MdpUserBankAccountDto) userBankAccount;
			createAccountCall = createPaymentRestService().createUserBankAccount(mdpUserBankAccount);
		} else if (userBankAccount instanceof ClxUserBankAccountDto) {
			final ClxUserBankAccountDto clxUserBankAccountDto = (ClxUserBankAccountDto) userBankAccount;
			createAccountCall = createPaymentRestService().createUserBankAccount(clxUserBankAccountDto);
		} else {
			throw new RuntimeException("Unsupported UserBankAccountOldDto type");
		}
		return doRestCall(createAccountCall);
	}

	/**
	 * A null id is rejected with a message-less BusinessException before any network call. The
	 * account DTO is passed on unchecked.
	 */
	public PaymentContractCompositionDto[] updateUserBankAccounts(Long ePostPayId, UpdateUserBankAccountDto userBankAccount) throws BusinessException {
		if (ePostPayId == null) {
			throw new BusinessException();
		}

		PaymentRetrofitRestService paymentService = createPaymentRestService();

		return doRestCall(paymentService.updateUserBankAccount(ePostPayId, userBankAccount));
	}

	/**
	 * Throws BusinessException for a null or empty list. It also throws for any item without an
	 * account id, even partway through, before the request is sent.
	 */
	public List<PaymentContractCompositionDto> deleteAccounts(List<EPostPayItem> userAccounts) throws BusinessException {
		if (userAccounts == null || userAccounts.size() <= 0) {
			throw new BusinessException();
		}

		PaymentRetrofitRestService paymentService = createPaymentRestService();
		StringBuilder cts = new StringBuilder();
		for (EPostPayItem ePostPayItem : userAccounts) {
			if (ePostPayItem.getAccountId() == null) {
				throw new BusinessException();
			}
			// Example: ids 5 and 7 build "5,7,", and the trailing comma is then cut off to give
			// "5,7". The list is known to be non-empty here, so at least one comma exists and the
			// substring is valid.
			cts.append(ePostPayItem.getAccountId()).append(",");
		}
		String accountsIdAsString = cts.toString();
		accountsIdAsString = accountsIdAsString.substring(0, accountsIdAsString.length() - 1);

		return doRestCall(paymentService.deleteUserBankAccount(accountsIdAsString));
	}

	/**
	 * Unlike the other checks, a null id raises an unchecked NullPointerException. The id is
	 * passed as its own argument, and a new empty DefaultUserBankAccountDto is sent as the body.
	 */
	public List<PaymentContractCompositionDto> setDefaultUserBankAccount(Long ePostPayAccountId) throws BusinessException {
		if (ePostPayAccountId == null) {
			throw new NullPointerException("The parameter ePostPay cannot be null");
		}
		PaymentRetrofitRestService paymentService = createPaymentRestService();

		return doRestCall(paymentService.setDefaultUserBankAccount(ePostPayAccountId, new DefaultUserBankAccountDto()));
	}

	/**
	 * All four values are packed into one request DTO without local checks, so any of them may be
	 * null.
	 */
	public IbanValidationResultDto validateIban(String iban, String accountNumber, String countryIso2Code, Long ePostPayAccountId) throws BusinessException {

		PaymentRetrofitRestService paymentService = createPaymentRestService();

		return doRestCall(paymentService.validateIban(new IbanValidationRequestDto(iban, accountNumber, countryIso2Code, ePostPayAccountId)));
	}

	public FinancialInstituteDto getFinancialInstitute(String bic) throws BusinessException {

		PaymentRetrofitRestService paymentService = createPaymentRestService();

		return doRestCall(paymentService.getFinancialInstitute(bic));
	}

	/**
	 * Always passes true as the second argument of searchFinancialInstitutes.
	 */
	public List<FinancialInstituteDto> searchFinancialIstitute(String searchTerm) throws BusinessException {
		PaymentRetrofitRestService paymentService = createPaymentRestService();

		return doRestCall(paymentService.searchFinancialInstitutes(searchTerm, true));
	}

	public FinancialInstituteAdditionalDataDto financialInstituteAdditionalData(int bankId) throws BusinessException {
		PaymentRetrofitRestService paymentService = createPaymentRestService();
		return doRestCall(paymentService.financialInstituteAdditionalData(bankId));
	}

	public MdpPaymentProgress payMdpInvoice(String accountId) throws BusinessException {
		PaymentRetrofitRestService paymentService = createPaymentRestService();
		return doRestCall(paymentService.payMdpInvoice(accountId));
	}

	/**
	 * Declares checked exceptions beyond BusinessException, so callers must catch or rethrow them
	 * too.
	 */
	public MdpPaymentProgress pollMdpInvoice(Long invoiceId) throws BusinessException, UnsupportedEncodingException, MalformedURLException, JSONException, TechnicalException {
		PaymentRetrofitRestService paymentService = createPaymentRestService();
		return doRestCall(paymentService.pollMdpInvoice(invoiceId));
	}

	public MdpPaymentProgress revokeMdpInvoice(Long invoiceId) throws BusinessException {
		PaymentRetrofitRestService paymentService = createPaymentRestService();
		return doRestCall(paymentService.revokeMdpInvoice(invoiceId));
	}

	public MdpRegistration addMdpRegistration(MdqRegistrationRequestDto mdpRegistrationDto) throws BusinessException {
		return doRestCall(createPaymentRestService().addMdpRegistration(mdpRegistrationDto));
	}

	public MdpRegistration getMdpRegistration(String mobilePhoneNumber) throws BusinessException {
		return doRestCall(createPaymentRestService().getMdpRegistration(mobilePhoneNumber));
	}

	/**
	 * The three values are forwarded unchanged to the contract creation call.
	 */
	public ClxContractResponseDto createClxContract(int paymentContext, String returnUrl, String transactionId) throws IOException, BusinessException {
		return doRestCall(createPaymentRestService().createClxContract(paymentContext, returnUrl, transactionId));
	}

	public ClxContractResponseDto continueClxContract(ClxContractRequestDto clxContractRequest) throws IOException, BusinessException {
		return doRestCall(createPaymentRestService().continueClxContract(clxContractRequest));
	}

	/**
	 * Joins the ids with commas: {"a","b","c"} becomes "a,b,c". An empty array leaves the string
	 * null, and null is sent as is. A null array fails in the loop.
	 */
	public ClxPaymentResponseDto sendClxPayment(String[] paymentIds) throws BusinessException {

		String sPaymentIds = null;
		for (String id : paymentIds) {
			if (StringUtils.isEmpty(sPaymentIds)) {
				sPaymentIds = id;
			} else {
				sPaymentIds += "," + id;
			}
		}
		return doRestCall(createPaymentRestService().sendClxPayments(sPaymentIds));
	}

	public ClxPaymentResponseDto continueClxPayment(ClxPaymentRequestDto clxContractRequest) throws BusinessException {

		return doRestCall(createPaymentRestService().continueClxPayments(clxContractRequest));
	}

	/**
	 * The numeric account id is sent as its decimal string, so 42 becomes "42".
	 */
	public List<AuthenticationOptionDto> getAuthenticationOptions(int accountId) throws BusinessException, IOException {

		return doRestCall(createPaymentRestService().getAuthenticationOptions(String.valueOf(accountId)));
	}

	public UserPaymentWithAdditionalDataDto[] saveUserPayment(UserPaymentWithAdditionalDataDto[] userPayments) throws BusinessException {
		PaymentRetrofitRestService paymentRetrofitRestService = createPaymentRestService();
		return doRestCall(paymentRetrofitRestService.saveUserPayment(userPayments));
	}

	/**
	 * Both id lists are always sent. The one not used here is an empty list, so the request
	 * carries only document ids.
	 */
	public UserPaymentWithAdditionalDataDto[] getUserPaymentWithDocumentIds(String[] ids) throws BusinessException {
		PaymentRetrofitRestService paymentRetrofitRestService = createPaymentRestService();
		UserPaymentIdsDto userPaymentIdDto = new UserPaymentIdsDto(Arrays.asList(ids), new ArrayList<Long>());
		return doRestCall(paymentRetrofitRestService.getUserPayment(userPaymentIdDto));
	}

	/**
	 * Same endpoint as above, but here the document id list is empty and only invoice ids are set.
	 */
	public UserPaymentWithAdditionalDataDto[] getUserPaymentWithInvoiceIds(Long[] ids) throws BusinessException {
		PaymentRetrofitRestService paymentRetrofitRestService = createPaymentRestService();
		UserPaymentIdsDto userPaymentIdDto = new UserPaymentIdsDto(new ArrayList<String>(), Arrays.asList(ids));
		return doRestCall(paymentRetrofitRestService.getUserPayment(userPaymentIdDto));
	}

	/**
	 * The additionalData flag is passed straight through to the server call.
	 */
	public UserPaymentWithAdditionalDataDto getUserPaymentFromInvoiceIdWithAdditionalData(Long invoiceId, boolean additionalData) throws BusinessException {
		PaymentRetrofitRestService paymentRetrofitRestService = createPaymentRestService();
		return doRestCall(paymentRetrofitRestService.getUserPaymentFromInvoiceIdWithAdditionalData(invoiceId, additionalData));
	}

	public DetectInvoiceDto detectInvoiceType(String reference) throws BusinessException {
		return doRestCall(createPaymentRestService().detectInvoiceType(reference));
	}

	public List<PaymentStatusHistoryDto> getPaymentStatusHistoryForInvoice(Long invoiceId) throws BusinessException {
		return doRestCall(createPaymentRestService().getPaymentStatusHistoryForInvoice(invoiceId));
	}

	public void addPaymentStatusHistoryForInvoice(PaymentStatusHistoryDto paymentStatusHistory) throws BusinessException {
		doRestCall(createPaymentRestService().addPaymentStatusHistory(paymentStatusHistory));
	}

	public List<PaymentStatusHistoryDto> getPaymentStatusHistoryForDocument(String documentId) throws BusinessException {
		return doRestCall(createPaymentRestService().getPaymentStatusHistoryForDocument(documentId));
	}

	/**
	 * Goes through the copyPayment endpoint and returns the invoice the server sends back.
	 */
	public InvoiceWithAdditionalDataDto copyInvoice(long invoiceId) throws BusinessException {
		return doRestCall(createPaymentRestService().copyPayment(invoiceId));
	}

	public InvoiceWithAdditionalDataDto getSingleInvoiceData(long invoiceId) throws BusinessException {
		return doRestCall(createPaymentRestService().getSingleInvoiceData(invoiceId));
	}

	/**
	 * Null or empty arrays are replaced by empty ones, so neither id field is ever null. Example:
	 * (null, {"d1"}) sends invoicesId [] and documentsId ["d1"].
	 */
	public UpdatePaymentStatusResponseDto initUpdatePaymentStatus(Long[] invoicesId, String[] documentsId) throws BusinessException {
		UpdatePaymentStatusRequestDto request = new UpdatePaymentStatusRequestDto();
		if (invoicesId != null && invoicesId.length != 0) {
			request.setInvoicesId(invoicesId);
		} else {
			request.setInvoicesId(new Long[0]);
		}

		if (documentsId != null && documentsId.length != 0) {
			request.setDocumentsId(documentsId);
		} else {
			request.setDocumentsId(new String[0]);
		}

		return doRestCall(createPaymentRestService().updatePaymentStatus(request));
	}

	/**
	 * Uses the same endpoint as initUpdatePaymentStatus, but sends the caller's request object
	 * unchanged.
	 */
	public UpdatePaymentStatusResponseDto continueUpdatePaymentStatus(UpdatePaymentStatusRequestDto continueUpdatePayment) throws BusinessException {
		return doRestCall(createPaymentRestService().updatePaymentStatus(continueUpdatePayment));
	}

	/**
	 * Returns only the first contract from the list, or null when the list is empty. The Integer
	 * argument selects the getPaymentContracts overload that takes a contract id.
	 */
	public ContractBaseDto getPaymentContract(Integer paymentContractId) throws BusinessException {
		List<ContractBaseDto> paymentContracts = doRestCall(createPaymentRestService().getPaymentContracts(paymentContractId));
		if (paymentContracts.size() > 0) {
			return paymentContracts.get(0);
		}

		return null;
	}

	/**
	 * The Boolean argument selects the other getPaymentContracts overload, which returns
	 * compositions instead of base contracts.
	 */
	public List<PaymentContractCompositionDto> getPaymentContracts(final Boolean isActive) throws BusinessException {
		return doRestCall(createPaymentRestService().getPaymentContracts(isActive));
	}

	public PaymentSettingDto getPaymentSettings() throws BusinessException {
		return doRestCall(createPaymentRestService().getPaymentSettings());
	}
}
