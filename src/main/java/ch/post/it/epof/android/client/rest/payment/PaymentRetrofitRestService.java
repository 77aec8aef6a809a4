/*
 * Declares the payment endpoints under "master/api/" as a Retrofit interface. Retrofit builds the
 * implementation, and each method returns an unexecuted Call that the caller must execute or
 * enqueue. Several paths are shared by more than one method, and the HTTP verb, query parameter or
 * body type picks which server operation runs. For example, ClxContracts and ClxPayments each take
 * a query-only POST and a body POST, and MdpPayments is POSTed to start and fetched with GET by
 * id.
 */
package ch.post.it.epof.android.client.rest.payment;

import ch.post.it.epof.android.client.domain.model.MdpPaymentProgress;
import ch.post.it.epof.android.client.domain.model.MdpRegistration;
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

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Suppresses the static-analysis rule on repeated string literals, because every path repeats the
 * "master/api/" prefix and several full paths appear twice.
 */
@SuppressWarnings("squid:S1192")
public interface PaymentRetrofitRestService {

    /**
     * Sends the whole array in one request, and the server answers with an array of the same DTO
     * type.
     */
    @POST("master/api/UserPayments/InvoiceMetaData/ ")
    Call<UserPaymentWithAdditionalDataDto[]> saveUserPayment(@Body UserPaymentWithAdditionalDataDto[] userPayments);

    /**
     * The URL segment carries the id of the account being patched, which here is the previous
     * default, while the body names the new default; the reply is the updated contract list.
     */
    @PATCH("master/api/UserBankAccounts/{defaultAccountId}")
    Call<List<PaymentContractCompositionDto>> setDefaultUserBankAccount(
            @Path("defaultAccountId") long oldDefaultAccountId, @Body DefaultUserBankAccountDto newDefaultAccount);

    /**
     * Same PATCH path as setDefaultUserBankAccount, told apart only by body type, and this variant
     * decodes the reply as an array rather than a List.
     */
    @PATCH("master/api/UserBankAccounts/{defaultAccountId}")
    Call<PaymentContractCompositionDto[]> updateUserBankAccount(
            @Path("defaultAccountId") long oldDefaultAccountId, @Body UpdateUserBankAccountDto newDefaultAccount);

    @GET("master/api/UserPayments/DetectInvoiceType")
    Call<DetectInvoiceDto> detectInvoiceType(@Query("beneficiaryAccount") String beneficiaryAccount);

    @POST("master/api/UpdatePaymentStatus")
    Call<UpdatePaymentStatusResponseDto> updatePaymentStatus(@Body UpdatePaymentStatusRequestDto requestDto);

    /**
     * The clearing number travels as a path segment, so it must be a plain number and cannot carry
     * leading zeros.
     */
    @GET("master/api/FinancialInstituteAdditionalData/{clearingNumber}")
    Call<FinancialInstituteAdditionalDataDto> financialInstituteAdditionalData(
            @Path("clearingNumber") long clearingNumber);

    @POST("master/api/MdpRegistrations")
    Call<MdpRegistration> addMdpRegistration(@Body MdqRegistrationRequestDto mdqRegisterBody);

    /**
     * Same endpoint as getFinancialInstitute: a name search returns a list, and help texts are
     * included only when the flag is true.
     */
    @GET("master/api/FinancialInstitutes")
    Call<List<FinancialInstituteDto>> searchFinancialInstitutes(@Query("searchName") String searchName,
        @Query("includeHelpText") boolean includeHelpText);

    /**
     * Looks up one institute by clearing number, passed as a String query value, and decodes a
     * single object rather than a list.
     */
    @GET("master/api/FinancialInstitutes")
    Call<FinancialInstituteDto> getFinancialInstitute(@Query("clearingNumber") String clearingNumber);

    @GET("master/api/AuthenticationOptions")
    Call<List<AuthenticationOptionDto>> getAuthenticationOptions(@Query("clearingNumber") String clearingNumber);

    @GET("master/api/MdpRegistrations")
    Call<MdpRegistration> getMdpRegistration(@Query("mdpTransactionId") String mdpTransactionId);

    /**
     * The caller joins all ids to delete into one comma-separated string, which fills a single
     * path segment, so one request can remove several accounts.
     */
    @DELETE("master/api/UserBankAccounts/{ids}")
    Call<List<PaymentContractCompositionDto>> deleteUserBankAccount(@Path("ids") String bankAccountIdsToDeleteWithComma);

    /**
     * Retrofit skips null query values, so passing null sends no includeBankAccounts parameter at
     * all. A bare null literal would not compile, because the Integer overload below matches it
     * too.
     */
    @GET("master/api/PaymentsContracts")
    Call<List<PaymentContractCompositionDto>> getPaymentContracts(@Query("includeBankAccounts")Boolean includeBankAccounts);

    /**
     * Same path as the Boolean overload, but filtered by contract id and decoded as base contract
     * DTOs.
     */
    @GET("master/api/PaymentsContracts")
    Call<List<ContractBaseDto>> getPaymentContracts(@Query("contractId")Integer contractId);

    /**
     * The path variable is named invoiceId but is filled from the documentId argument.
     */
    @GET("master/api/Invoices/{invoiceId}")
    Call<InvoiceWithAdditionalDataDto> getSingleInvoiceData(@Path("invoiceId") long documentId);

    @GET("master/api/Invoices/{invoiceId}/UserPayment")
    Call<UserPaymentWithAdditionalDataDto> getUserPaymentFromInvoiceIdWithAdditionalData(
        @Path("invoiceId") long invoiceId, @Query("includeInvoiceData") boolean includeInvoiceData);

    /**
     * History is queried either by numeric invoice id here or by String document id below, on the
     * same endpoint.
     */
    @GET("master/api/PaymentStatusHistory")
    Call<List<PaymentStatusHistoryDto>> getPaymentStatusHistoryForInvoice(@Query("invoiceId") Long invoiceId);

    @GET("master/api/PaymentStatusHistory")
    Call<List<PaymentStatusHistoryDto>> getPaymentStatusHistoryForDocument(@Query("documentId") String documentId);

    @POST("master/api/PaymentStatusHistory")
    Call<JSONObject> addPaymentStatusHistory(@Body PaymentStatusHistoryDto paymentStatusHistoryDto);

    /**
     * Starts a CLX contract using only query values and no body; continueClxContract posts to the
     * same path with a body instead.
     */
    @POST("master/api/ClxContracts")
    Call<ClxContractResponseDto> createClxContract(
            @Query("clearingNumber") int clearingNumber,
            @Query("protocol") String protocol,
            @Query("authMethod") String authMethod
    );

    @POST("master/api/ClxContracts")
    Call<ClxContractResponseDto> continueClxContract(@Body ClxContractRequestDto clxContractRequestDto);

    @GET("master/api/PaymentSettings")
    Call<PaymentSettingDto> getPaymentSettings();

    /**
     * All payment ids to send go in one query string under the name "paymentsIds".
     */
    @POST("master/api/ClxPayments")
    Call<ClxPaymentResponseDto> sendClxPayments(@Query("paymentsIds") String paymentsToSend);


    @POST("master/api/IbanValidator")
    Call<IbanValidationResultDto> validateIban(@Body IbanValidationRequestDto ibanRequestDto);


    /**
     * Same path as sendClxPayments, but the request state travels in the body instead of a query
     * value.
     */
    @POST("master/api/ClxPayments")
    Call<ClxPaymentResponseDto> continueClxPayments(@Body ClxPaymentRequestDto clxPaymentRequestDto);

    /**
     * Both createUserBankAccount overloads POST to the same path; the compile-time type of the
     * argument picks the overload and so the JSON body shape.
     */
    @POST("master/api/UserBankAccounts")
    Call<CreateBankAccountResponseDto> createUserBankAccount(
        @Body MdpUserBankAccountDto mdpUserBankAccountDto
    );

    @POST("master/api/UserBankAccounts")
    Call<CreateBankAccountResponseDto> createUserBankAccount(
        @Body ClxUserBankAccountDto clxUserBankAccountDto
    );

    /**
     * POST starts an MDP payment for a user payment id; the GET on the same path below reads
     * progress by the MDP payment id instead.
     */
    @POST("master/api/MdpPayments")
    Call<MdpPaymentProgress> payMdpInvoice(@Query("userPaymentId") String userPaymentId);

    @GET("master/api/MdpPayments")
    Call<MdpPaymentProgress> pollMdpInvoice(@Query("mdpPaymentId") Long mdpPaymentId);

    /**
     * Posts to the Callback sub-path of the given user payment and returns the resulting progress.
     */
    @POST("master/api/MdpPayments/{userPaymentId}/Callback")
    Call<MdpPaymentProgress> revokeMdpInvoice(@Path("userPaymentId") Long userPaymentId);

    /**
     * Despite the get prefix this is a POST, because the ids travel in the request body; the reply
     * is an array of user payments.
     */
    @POST("master/api/UserPayments/InitUserPayments")
    Call<UserPaymentWithAdditionalDataDto[]> getUserPayment(
        @Body UserPaymentIdsDto userPaymentForInvoiceIds);

    /**
     * POSTs to the invoice's Clone sub-path and returns the invoice DTO from the reply.
     */
    @POST("master/api/Invoices/{invoiceId}/Clone")
    Call<InvoiceWithAdditionalDataDto> copyPayment(@Path("invoiceId") long invoiceId);
}
