/*
 * Carries the fields of a shipping order to be sent, matching the order DTO's fields but without
 * its profile, account and standard-address flag. Almost every member is a setter; only the type
 * and shipping date can be read back. Callers therefore fill an instance field by field and pass
 * it on whole.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;
import java.util.Date;

public class SwissPostBoxShippingOrderRequestDto implements Serializable {

	private Integer shippingOrderId;
	private SwissPostBoxShippingOrderState state;
	private SwissPostBoxShippingOrderType type;
	private SwissPostBoxShippingOrderTarif tarif;
	private String borderDeclaration;
	private String valueOfGoods;
	private String orderDescription;
	private boolean customsConfirmationAccepted;
	private String receiverTelephoneNumber;
	private Date shippingDate;
	private Date communicatedShippingDate;
	private String trackingInfo;
	/**
	 * Only the explicit address travels with this object; the order DTO's address resolution
	 * through profile and account has no counterpart here.
	 */
	private SwissPostBoxAddressDto addressFrom;
	private Integer itemCount;
	/**
	 * Keeps the caller's array as given, so later changes to that array show up in this object.
	 */
	private String[] documentIdsToAdd;

	public void setShippingOrderId(Integer shippingOrderId) {
		this.shippingOrderId = shippingOrderId;
	}

	public void setState(SwissPostBoxShippingOrderState state) {
		this.state = state;
	}

	public void setType(SwissPostBoxShippingOrderType type) {
		this.type = type;
	}

	public void setTarif(SwissPostBoxShippingOrderTarif tarif) {
		this.tarif = tarif;
	}

	public void setBorderDeclaration(String borderDeclaration) {
		this.borderDeclaration = borderDeclaration;
	}

	public void setValueOfGoods(String valueOfGoods) {
		this.valueOfGoods = valueOfGoods;
	}

	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}

	public void setCustomsConfirmationAccepted(boolean customsConfirmationAccepted) {
		this.customsConfirmationAccepted = customsConfirmationAccepted;
	}

	public void setReceiverTelephoneNumber(String receiverTelephoneNumber) {
		this.receiverTelephoneNumber = receiverTelephoneNumber;
	}

	public void setShippingDate(Date shippingDate) {
		this.shippingDate = shippingDate;
	}

	public void setCommunicatedShippingDate(Date communicatedShippingDate) {
		this.communicatedShippingDate = communicatedShippingDate;
	}

	public void setTrackingInfo(String trackingInfo) {
		this.trackingInfo = trackingInfo;
	}

	public void setAddressFrom(SwissPostBoxAddressDto addressFrom) {
		this.addressFrom = addressFrom;
	}

	public SwissPostBoxShippingOrderType getType() {
		return type;
	}

	public void setItemCount(Integer itemCount) {
		this.itemCount = itemCount;
	}

	public void setDocumentIdsToAdd(String[] documentIdsToAdd) {
		this.documentIdsToAdd = documentIdsToAdd;
	}

	/**
	 * Returns the stored Date object, so changing it alters this request.
	 */
	public Date getShippingDate() {
		return shippingDate;
	}

}
