/*
 * Declares the Retrofit HTTP contract for the SwissPostBox API: each method maps one endpoint to a
 * Call whose body is converted into the named DTO or left as a raw ResponseBody.
 * SwissPostBoxRestService builds proxies of this interface and runs each Call. All paths are
 * relative, with no leading slash, so Retrofit resolves them against the base URL of the instance
 * that builds the proxy.
 */
package ch.post.it.epof.android.client.rest.spb;

import ch.post.it.epof.android.client.rest.dto.CountriesDto;
import ch.post.it.epof.android.client.rest.dto.spb.GridResponseOfDocumentSwissPostBoxDto;
import ch.post.it.epof.android.client.rest.dto.spb.GridResponseOfSwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAccountDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressCheckDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDatesShippingOrderResponseDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionResultDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxRejectActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShipActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderCostDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderRequestDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionResponseDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxTransferShipmentDto;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SwissPostBoxRetrofitRestService {

    /**
     * These three reads take no parameters, so which account or profile comes back is not chosen
     * by any request argument.
     */
    @GET("master/api/swissPostBox/account")
    Call<SwissPostBoxAccountDto> getCurrentAccount();

    @GET("master/api/swissPostBox/profile")
    Call<SwissPostBoxProfileDto> getCurrentProfile();

    @GET("master/api/swissPostBox/account/profiles")
    Call<List<SwissPostBoxProfileDto>> getProfilesForCurrentAccount();

    /**
     * Each item action is a POST to itemsAction/ followed by an action name, with the action DTO
     * as the request body.
     */
    @POST("master/api/swissPostBox/itemsAction/Scan")
    Call<SwissPostBoxItemsActionResultDto> doItemsActionScan(@Body SwissPostBoxItemsActionDto swissPostBoxItemsAction);

    @POST("master/api/swissPostBox/itemsAction/Rescan")
    Call<SwissPostBoxItemsActionResultDto> doItemsActionReScan(@Body SwissPostBoxItemsActionDto swissPostBoxItemsAction);

    @POST("master/api/swissPostBox/itemsAction/Destroy")
    Call<SwissPostBoxItemsActionResultDto> doItemsActionDestroy(@Body SwissPostBoxItemsActionDto swissPostBoxItemsAction);

    @POST("master/api/swissPostBox/itemsAction/ScanAndDestroy")
    Call<SwissPostBoxItemsActionResultDto> doItemsActionScanDestroy(@Body SwissPostBoxItemsActionDto swissPostBoxItemsAction);

    /**
     * Reject, Ship and Transfer take their own DTO types but share the result type with the other
     * item actions.
     */
    @POST("master/api/swissPostBox/itemsAction/Reject")
    Call<SwissPostBoxItemsActionResultDto> doItemsActionReject(@Body SwissPostBoxRejectActionDto swissPostBoxRejectAction);

    @POST("master/api/swissPostBox/itemsAction/Cancel")
    Call<SwissPostBoxItemsActionResultDto> doItemsActionCancel(@Body SwissPostBoxItemsActionDto swissPostBoxItemsAction);

    @POST("master/api/swissPostBox/itemsAction/Ship")
    Call<SwissPostBoxItemsActionResultDto> doItemsActionShip(@Body SwissPostBoxShipActionDto swissPostBoxShipAction);

    @POST("master/api/swissPostBox/itemsAction/Transfer")
    Call<SwissPostBoxItemsActionResultDto> doItemsActionTransfer(@Body SwissPostBoxTransferShipmentDto swissPostBoxShipAction);

    /**
     * The literal segment current selects this endpoint rather than the paged shippingOrders one
     * below, and it takes no query parameters.
     */
    @GET("master/api/swissPostBox/shippingOrders/current")
    Call<GridResponseOfSwissPostBoxShippingOrderDto> getCurrentShippingOrders();

    /**
     * Show ShippingOrders
     *
     * @param page                Integer contains the page offset
     * @param pageSize            Integer contains the page size
     * @param orderBy             Optional String contains the grid order option
     * @param calculateItemsCount Boolean included the total items count
     */
    @GET("master/api/swissPostBox/shippingOrders")
    Call<GridResponseOfSwissPostBoxShippingOrderDto> getShippingOrders(@Query("page") int page, @Query("pageSize") int pageSize,
                                                                       @Query("orderBy") String orderBy, @Query("calculateItemsCount") boolean calculateItemsCount);

    /**
     * Creation and modification share one path and one body type; only POST versus PUT tells them
     * apart. Both replies are kept as raw ResponseBody and not parsed.
     */
    @POST("master/api/swissPostBox/shippingOrder")
    Call<ResponseBody> addsNewShippingOrder(@Body SwissPostBoxShippingOrderRequestDto shippingDto);

    @PUT("master/api/swissPostBox/shippingOrder")
    Call<ResponseBody> modifiesShippingOrder(@Body SwissPostBoxShippingOrderRequestDto shippingDto);

    /**
     * The three values fill the path segments in order; for example document abc with 200 and 100
     * gives item/abc/envelope/front/200/100.
     */
    @GET("master/api/swissPostBox/item/{documentId}/envelope/front/{maxWidth}/{maxHeight}")
    Call<ResponseBody> getThumbnail(@Path("documentId") String documentId, @Path("maxWidth") int maxWidth, @Path("maxHeight") int maxHeight);

    /**
     * Cost and date queries use POST because they send a full request DTO as body, which Retrofit
     * does not allow on GET.
     */
    @POST("master/api/swissPostBox/shippingOrder/costs")
    Call<SwissPostBoxShippingOrderCostDto> getShippingOrderCost(@Body SwissPostBoxShippingOrderRequestDto shippingDto);

    @POST("master/api/swissPostBox/shippingOrder/shippingDates")
    Call<SwissPostBoxDatesShippingOrderResponseDto> getShippingOrderDates(@Body SwissPostBoxShippingOrderRequestDto shippingDto);

    /**
     * GET and DELETE share the shippingOrder/{shippingOrderId} path; the int id is written into
     * the path.
     */
    @GET("master/api/swissPostBox/shippingOrder/{shippingOrderId}")
    Call<SwissPostBoxShippingOrderDto> getShippingOrder(@Path("shippingOrderId") int shippingOrderId);

    @DELETE("master/api/swissPostBox/shippingOrder/{shippingOrderId}")
    Call<SwissPostBoxShippingOrdersActionResponseDto> deleteShippingOrder(@Path("shippingOrderId") int shippingOrderId);

    /**
     * POST adds the documents named in the body to the order given in the path.
     */
    @POST("master/api/swissPostBox/shippingOrder/{shippingOrderId}/items")
    Call<SwissPostBoxShippingOrdersActionResponseDto> assignDocumentToShippingOrder(@Path("shippingOrderId") int shippingOrderId,
                                                                                    @Body SwissPostBoxShippingOrdersActionDto shippingDto);

    @HTTP(method = "DELETE", path = "master/api/swissPostBox/shippingOrder/{shippingOrderId}/items", hasBody = true)
    Call<SwissPostBoxShippingOrdersActionResponseDto> unAssignDocumentToShippingOrder(@Path("shippingOrderId") int shippingOrderId,
                                                                                      @Body SwissPostBoxShippingOrdersActionDto shippingDto);

    @GET("master/api/swissPostBox/address/countries")
    Call<CountriesDto> getCountries();

    @POST("master/api/swissPostBox/address/validate")
    Call<ResponseBody> validateAddress(@Body SwissPostBoxAddressDto address);

    /**
     * The query string is fixed in the annotation, so every call asks for all three checks set to
     * True; Retrofit keeps these literal parameters when it builds the URL.
     */
    @POST("master/api/swissPostBox/address/check?checkAmp=True&checkNoSwissPostBox=True&checkNoNsa=True")
    Call<SwissPostBoxAddressCheckDto> checkAddressAllowed(@Body SwissPostBoxAddressDto address);

    @GET("master/api/swissPostBox/shippingOrder/{shippingOrderId}/items")
    Call<GridResponseOfDocumentSwissPostBoxDto> getDocumentsInShipping(@Path("shippingOrderId") int swissPostBoxShippingId);
}
