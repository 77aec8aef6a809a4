package ch.post.it.epof.android.client.process.synchronisation;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxAccount;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.persistence.dao.DocumentDAO;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxRules;
import ch.post.it.epof.android.client.rest.dto.spb.GridResponseOfSwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * Mirrors the server's SPB shipping order state onto the local Document rows.
 */
public class SpbShippingOrdersSynchronizer2
    extends BaseSynchronizer2
{

    /**
     * Synchronize open SPB Shipping Orders records with webservice request, update local Document data...
     *
     * @return List of SPB shipping orders dto records.
     *
     * @throws BusinessException
     *             - business exception on synchronization process
     * @throws SQLException
     *             - database exception on synchronization process
     */
    public GridResponseOfSwissPostBoxShippingOrderDto synchronizeShippingOrders()
        throws BusinessException, SQLException, IOException, EpofException
    {

        // Stays null when the account is inactive, so the method returns null and the update
        // branch below is skipped.
        GridResponseOfSwissPostBoxShippingOrderDto dto = null;
        try
        {
            SwissPostBoxAccount currentAccount = swissPostBoxService.readSwissPostBoxCurrentAccount();

            // For an inactive account the local shipping-order fields are only cleared and nothing
            // is requested.
            if (SwissPostBoxRules.spbAccountActive(currentAccount))
            {
                dto = swissPostBoxRestService.getShippingOrders(0, 999, "none", true);
            }
            else
            {
                // Set all SPB shipping orders to null in case SPB account no longer exists / active
                getDatabaseHelper().getDocumentDao().resetAllSpbShippingOrderFields();
            }
        }
        catch (IOException lIoEx)
        {
            // Rethrow, in order to the caller can handle the problem
            throw lIoEx;
        }

        // Everything is reset before the response is applied, so documents that no DTO matches
        // keep the reset values instead of stale state.
        if (dto != null)
        {
            // First reset all local data before the sync:
            getDatabaseHelper().getDocumentDao().resetAllSpbShippingOrderFields();

            // Update all local SPB Shipping Order related data by the webservice items
            updateDocumentsWithDtos(dto);
        }

        return dto;
    }

    /**
     * Update local Document SPB shipping order fields with WS data
     *
     * @param pSwissPostBoxShippingOrderDtoList
     *            pSwissPostBoxShippingOrderDtoList
     * @throws SQLException
     *             db exception
     */
    private void updateDocumentsWithDtos(GridResponseOfSwissPostBoxShippingOrderDto pSwissPostBoxShippingOrderDtoList)
        throws SQLException
    {

        DocumentDAO lDocDao = getDatabaseHelper().getDocumentDao();

        // Loaded once. Every DTO is compared with every document, so the cost is DTOs × documents.
        // A document matched by several DTOs ends with the last one's values.
        List<Document> lDocList = lDocDao.searchSpbDocumentsWithShippingOrders();

        for (SwissPostBoxShippingOrderDto lSwissPostBoxShippingOrderDto : pSwissPostBoxShippingOrderDtoList.getData())
        {
            for (Document lDoc : lDocList)
            {
                // The DTO ID is unboxed to int for the comparison.
                if (lDoc.getShippingOrderId() == lSwissPostBoxShippingOrderDto.getShippingOrderId().intValue())
                {
                    lDoc.setShippingOrderState(lSwissPostBoxShippingOrderDto.getState());
                    lDoc.setShippingOrderType(lSwissPostBoxShippingOrderDto.getType());

                    lDocDao.createOrUpdate(lDoc);
                }
            }

        }
    }
}
