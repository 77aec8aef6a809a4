package ch.post.it.epof.android.client.rest.dto.spb;

/**
 * Extends the items action request with a shipping order id and type.
 */
public class SwissPostBoxShipActionDto extends SwissPostBoxItemsActionDto {
    Integer shippingOrderId;
    SwissPostBoxShippingOrderType shippingOrderType;

    public SwissPostBoxShipActionDto(String[] documentIds, String[] documentEtags, String[] folderIds, Boolean checkOnly, Integer shippingOrderId, SwissPostBoxShippingOrderType mailShippingOrderType) {
        super(documentIds, documentEtags, folderIds, checkOnly);
        this.shippingOrderId = shippingOrderId;
        this.shippingOrderType = mailShippingOrderType;
    }

    /**
     * Sends only document ids, checkOnly and the order id. ETags, folder ids and shippingOrderType
     * stay null.
     */
    public SwissPostBoxShipActionDto(String[] documentIds, Boolean checkOnly, Integer shippingOrderId){
        super(documentIds, null, null, checkOnly);
        this.shippingOrderId = shippingOrderId;
    }


    /**
     * Leaves every field null.
     */
    public SwissPostBoxShipActionDto() {
    }

}
