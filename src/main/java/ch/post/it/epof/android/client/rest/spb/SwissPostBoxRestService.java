/*
 * Wraps the SwissPostBox endpoints for callers. Each public method builds a Retrofit proxy of
 * SwissPostBoxRetrofitRestService through the inherited createRestService, calls one endpoint
 * method, and passes the resulting Call to the inherited doRestCall, returning its converted body.
 * Only two methods add logic of their own: getCurrentAccount turns three business exceptions into
 * a null result, and getOthersProfilesForCurrentAccount combines the profile-list and
 * current-profile calls and filters the list. The class itself holds only a static logger; all
 * other state comes from BaseRestService.
 */
package ch.post.it.epof.android.client.rest.spb;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.ForbiddenException;
import ch.post.it.epof.android.client.exception.business.ItemNotFoundException;
import ch.post.it.epof.android.client.exception.business.NotAllowedException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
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
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileStatus;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxRejectActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShipActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderCostDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderRequestDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionResponseDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxTransferShipmentDto;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwissPostBoxRestService extends BaseRestService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxRestService.class);

    /**
     * Returns null instead of throwing when doRestCall raises ItemNotFoundException,
     * ForbiddenException or NotAllowedException, so callers must handle null as "no account
     * available"; any other BusinessException or IOException still propagates.
     */
    public SwissPostBoxAccountDto getCurrentAccount() throws IOException, BusinessException {
        try {
            return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getCurrentAccount());
        } catch (ItemNotFoundException | ForbiddenException | NotAllowedException e) {
            return null;
        }
    }

    public SwissPostBoxProfileDto getCurrentProfile() throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getCurrentProfile());
    }

    /**
     * get all profiles including the current
     */
    public List<SwissPostBoxProfileDto> getProfilesForCurrentAccount() throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getProfilesForCurrentAccount());
    }

    /**
     * Scan, rescan, destroy, scan-and-destroy and cancel all send the same
     * SwissPostBoxItemsActionDto type; only the endpoint they reach differs.
     */
    public SwissPostBoxItemsActionResultDto doItemsActionScan(SwissPostBoxItemsActionDto itemsAction) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).doItemsActionScan(itemsAction));
    }

    public SwissPostBoxItemsActionResultDto doItemsActionReScan(SwissPostBoxItemsActionDto itemsAction) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).doItemsActionReScan(itemsAction));
    }

    public SwissPostBoxItemsActionResultDto doItemsActionDestroy(SwissPostBoxItemsActionDto itemsAction) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).doItemsActionDestroy(itemsAction));
    }

    public SwissPostBoxItemsActionResultDto doItemsActionScanDestroy(SwissPostBoxItemsActionDto itemsAction) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).doItemsActionScanDestroy(itemsAction));
    }

    /**
     * Reject, ship and transfer differ from the other item actions only in the request DTO type;
     * the result type is the same.
     */
    public SwissPostBoxItemsActionResultDto doItemsActionReject(SwissPostBoxRejectActionDto rejectActionDto) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).doItemsActionReject(rejectActionDto));
    }

    public SwissPostBoxItemsActionResultDto doItemsActionCancel(SwissPostBoxItemsActionDto itemsAction) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).doItemsActionCancel(itemsAction));
    }

    public SwissPostBoxItemsActionResultDto doItemsActionShip(SwissPostBoxShipActionDto shipActionDto) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).doItemsActionShip(shipActionDto));
    }

    public SwissPostBoxItemsActionResultDto doItemsActionTransfer(SwissPostBoxTransferShipmentDto shipActionDto) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).doItemsActionTransfer(shipActionDto));
    }

    /**
     * Returns the raw OkHttp ResponseBody of the envelope-front image without decoding it; the
     * caller owns the body and must close it, as OkHttp requires, to release the connection.
     */
    public ResponseBody getThumbnail(String documentId, int maxWidth, int maxHeight) throws IOException, BusinessException, GeneralSecurityException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getThumbnail(documentId, maxWidth, maxHeight));
    }

    /**
     * only other profiles (different from current). None if only one profile (current)
     */
    public List<SwissPostBoxProfileDto> getOthersProfilesForCurrentAccount() throws IOException, BusinessException {
        // All profiles are fetched first; a single profile short-circuits to a new empty list
        // without the second request, whatever that profile's status or id.
        List<SwissPostBoxProfileDto> profilesForCurrentAccount = getProfilesForCurrentAccount();
        if (profilesForCurrentAccount.size() == 1) {
            return new ArrayList<>();
        } else {
            // Reached with zero or several profiles; the current profile supplies the user profile
            // id to exclude. With zero profiles the loop does nothing and the empty list is
            // returned.
            SwissPostBoxProfileDto currentProfile = getCurrentProfile();
            Iterator<SwissPostBoxProfileDto> profileDtoIterator = profilesForCurrentAccount.iterator();
            while (profileDtoIterator.hasNext()) {
                SwissPostBoxProfileDto profile = profileDtoIterator.next();
                // An entry is dropped when it is not Active or has the current profile's user
                // profile id. Example: A (current, Active), B (Active), C (not Active) leaves [B].
                if ((profile.getProfileStatus() != SwissPostBoxProfileStatus.Active) || (currentProfile.getUserProfileId().equals(profile.getUserProfileId()))) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that List.remove inside the loop would cause; the list from
                    // getProfilesForCurrentAccount is changed in place and returned.
                    profileDtoIterator.remove();
                }
            }
        }
        return profilesForCurrentAccount;
    }

    /**
     * direction is sent as the orderBy query parameter and getCurrentItemsCount as
     * calculateItemsCount; page and pageSize pass through unchanged.
     */
    public GridResponseOfSwissPostBoxShippingOrderDto getShippingOrders(int page, int pageSize, String direction, boolean getCurrentItemsCount) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getShippingOrders(page, pageSize, direction, getCurrentItemsCount));
    }

    /**
     * Takes no paging or sorting arguments, unlike getShippingOrders.
     */
    public GridResponseOfSwissPostBoxShippingOrderDto getCurrentShippingOrders() throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getCurrentShippingOrders());
    }

    /**
     * The raw reply returned by doRestCall is not used, so the outcome reaches the caller only
     * through exceptions from doRestCall.
     */
    public void addNewShippingOrder(SwissPostBoxShippingOrderRequestDto shippingDto) throws IOException, BusinessException {
        doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).addsNewShippingOrder(shippingDto));
    }

    /**
     * Sends the same request DTO type to the same path as addNewShippingOrder; only the HTTP
     * method, PUT, makes it a modification.
     */
    public void modifiesShippingOrder(SwissPostBoxShippingOrderRequestDto shippingOrderRequestDto) throws IOException, BusinessException {
        doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).modifiesShippingOrder(shippingOrderRequestDto));
    }

    /**
     * getShippingOrderCost and getShippingOrderDates post a SwissPostBoxShippingOrderRequestDto,
     * the type addNewShippingOrder sends, and read back a computed DTO.
     */
    public SwissPostBoxShippingOrderCostDto getShippingOrderCost(SwissPostBoxShippingOrderRequestDto shippingDto) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getShippingOrderCost(shippingDto));
    }

    public SwissPostBoxDatesShippingOrderResponseDto getShippingOrderDates(SwissPostBoxShippingOrderRequestDto shippingDto) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getShippingOrderDates(shippingDto));
    }

    public SwissPostBoxShippingOrderDto getShippingOrder(int shippingOrderId) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getShippingOrder(shippingOrderId));
    }

    /**
     * Deleting returns an action response DTO rather than nothing, unlike addNewShippingOrder.
     */
    public SwissPostBoxShippingOrdersActionResponseDto deleteShippingOrder(int shippingOrderId) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).deleteShippingOrder(shippingOrderId));
    }

    /**
     * Assign and unassign target the same items path of the given order with a
     * SwissPostBoxShippingOrdersActionDto; assign uses POST, unassign a DELETE that carries a
     * body.
     */
    public SwissPostBoxShippingOrdersActionResponseDto assignDocumentToShippingOrder(int shippingOrderId, SwissPostBoxShippingOrdersActionDto itemsAction) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).assignDocumentToShippingOrder(shippingOrderId, itemsAction));
    }

    public SwissPostBoxShippingOrdersActionResponseDto unAssignDocumentToShippingOrder(int shippingOrderId, SwissPostBoxShippingOrdersActionDto itemsAction) throws IOException, BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).unAssignDocumentToShippingOrder(shippingOrderId, itemsAction));
    }

    /**
     * From here on the methods declare only BusinessException, not IOException.
     */
    public CountriesDto getCountries() throws BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getCountries());
    }

    /**
     * The reply body is not used, so the outcome reaches the caller only through exceptions from
     * doRestCall; checkAddressAllowed returns a SwissPostBoxAddressCheckDto instead.
     */
    public void validateAddress(SwissPostBoxAddressDto address) throws BusinessException {
        doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).validateAddress(address));
    }

    /**
     * The three address checks requested are fixed in the endpoint URL, so callers cannot turn
     * them off.
     */
    public SwissPostBoxAddressCheckDto checkAddressAllowed(SwissPostBoxAddressDto address) throws BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).checkAddressAllowed(address));
    }

    /**
     * The id fills the same items path used for assigning and unassigning documents, read here
     * with GET.
     */
    public GridResponseOfDocumentSwissPostBoxDto getDocumentsInShipping(int swissPostBoxShippingId) throws BusinessException {
        return doRestCall(createRestService(SwissPostBoxRetrofitRestService.class).getDocumentsInShipping(swissPostBoxShippingId));
    }
}
