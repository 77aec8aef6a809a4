/*
 * Describes one shipping order as the client receives it: state, type, tarif, customs data, dates,
 * and the linked profile and account. Besides plain getters and setters, two derived checks find
 * the address an order ships to. The standard address is resolved from the order type through the
 * profile and then the account. The standard-address flag decides whether that address or the
 * entered addressFrom is tested for being Swiss. Editability is derived from state and type
 * together.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;
import java.util.Date;

public class SwissPostBoxShippingOrderDto implements Serializable {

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
	private SwissPostBoxAddressDto addressFrom;
	/**
	 * Chooses which address isSwissDeliveryAddress tests: true means the one derived from type,
	 * profile and account, false means addressFrom.
	 */
	private boolean isStandardAddress;
	private SwissPostBoxProfileDto profile;
	private SwissPostBoxAccountDto account;
	private Integer itemCount;
	private String[] documentIdsToAdd;

	// convenience method
	public SwissPostBoxAddressDto getStandardDeliveryAddress() {
		// Stays null for a null type or any type other than Collection and Extra, so callers must
		// be ready for a null address.
		SwissPostBoxAddressDto deliveryAddress = null;
		// A Collection order uses only the account's delivery address, and with no account the
		// result is null.
		if (SwissPostBoxShippingOrderType.Collection.equals(type)) {
			if (account == null) {
				return deliveryAddress;
			}
			deliveryAddress = account.getDeliveryAddress();
		} else if (SwissPostBoxShippingOrderType.Extra.equals(type)) {
			// An Extra order looks at the profile first; a missing profile is treated like a
			// profile without an address.
			if (profile == null) {
				deliveryAddress = null;
			} else {
				deliveryAddress = profile.getDeliveryAddress();
			}
			// if we don't have a profile specific address, use the general address
			if (deliveryAddress == null) {
				// Fallback example: a profile with a null address and a present account give the
				// account's address, while a missing profile and a missing account give null.
				if (account == null) {
					return deliveryAddress;
				}
				deliveryAddress = account.getDeliveryAddress();
			}
		}
		return deliveryAddress;
	}

	// convenience method
	public boolean isSwissDeliveryAddress() {
		// If the standard address is used, the standard delivery address is checked, otherwise
		// the explicitly entered addressFrom. A null address counts as not Swiss.
		SwissPostBoxAddressDto deliveryAddresss = null;
		if (isStandardAddress()) {
			deliveryAddresss = getStandardDeliveryAddress();
		} else {
			deliveryAddresss = getAddressFrom();
		}
		// The null check comes first, so a Collection order without an account, or a missing
		// addressFrom, yields false instead of throwing.
		return deliveryAddresss != null && deliveryAddresss.isSwiss();
	}

	public Integer getShippingOrderId() {
		return shippingOrderId;
	}

	public void setShippingOrderId(Integer shippingOrderId) {
		this.shippingOrderId = shippingOrderId;
	}

	public SwissPostBoxShippingOrderState getState() {
		return state;
	}

	public void setState(SwissPostBoxShippingOrderState state) {
		this.state = state;
	}

	public SwissPostBoxShippingOrderType getType() {
		return type;
	}

	public void setType(SwissPostBoxShippingOrderType type) {
		this.type = type;
	}

	public SwissPostBoxShippingOrderTarif getTarif() {
		return tarif;
	}

	public void setTarif(SwissPostBoxShippingOrderTarif tarif) {
		this.tarif = tarif;
	}

	public String getBorderDeclaration() {
		return borderDeclaration;
	}

	public void setBorderDeclaration(String borderDeclaration) {
		this.borderDeclaration = borderDeclaration;
	}

	public String getValueOfGoods() {
		return valueOfGoods;
	}

	public void setValueOfGoods(String valueOfGoods) {
		this.valueOfGoods = valueOfGoods;
	}

	public String getOrderDescription() {
		return orderDescription;
	}

	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}

	public boolean isCustomsConfirmationAccepted() {
		return customsConfirmationAccepted;
	}

	public void setCustomsConfirmationAccepted(boolean customsConfirmationAccepted) {
		this.customsConfirmationAccepted = customsConfirmationAccepted;
	}

	public String getReceiverTelephoneNumber() {
		return receiverTelephoneNumber;
	}

	public void setReceiverTelephoneNumber(String receiverTelephoneNumber) {
		this.receiverTelephoneNumber = receiverTelephoneNumber;
	}

	public Date getShippingDate() {
		return shippingDate;
	}

	public void setShippingDate(Date shippingDate) {
		this.shippingDate = shippingDate;
	}

	public Date getCommunicatedShippingDate() {
		return communicatedShippingDate;
	}

	public void setCommunicatedShippingDate(Date communicatedShippingDate) {
		this.communicatedShippingDate = communicatedShippingDate;
	}

	public String getTrackingInfo() {
		return trackingInfo;
	}

	public void setTrackingInfo(String trackingInfo) {
		this.trackingInfo = trackingInfo;
	}

	public SwissPostBoxAddressDto getAddressFrom() {
		return addressFrom;
	}

	public void setAddressFrom(SwissPostBoxAddressDto addressFrom) {
		this.addressFrom = addressFrom;
	}

	public boolean isStandardAddress() {
		return isStandardAddress;
	}

	public void setStandardAddress(boolean isStandardAddress) {
		this.isStandardAddress = isStandardAddress;
	}

	public SwissPostBoxProfileDto getProfile() {
		return profile;
	}

	public void setProfile(SwissPostBoxProfileDto profile) {
		this.profile = profile;
	}

	public SwissPostBoxAccountDto getAccount() {
		return account;
	}

	public void setAccount(SwissPostBoxAccountDto account) {
		this.account = account;
	}

	public Integer getItemCount() {
		return itemCount;
	}

	public void setItemCount(Integer itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up in this order.
	 */
	public String[] getDocumentIdsToAdd() {
		return documentIdsToAdd;
	}

	public void setDocumentIdsToAdd(String[] documentIdsToAdd) {
		this.documentIdsToAdd = documentIdsToAdd;
	}

	/**
	 * Only Extra orders can be edited, and only in the Planned state or with no state at all.
	 * Example: Extra with a null or Planned state gives true; Extra with Ordered, or Collection in
	 * any state, gives false.
	 */
	public boolean isEditable() {
		return (state == null || SwissPostBoxShippingOrderState.Planned.equals(state)) && SwissPostBoxShippingOrderType.Extra.equals(type);
	}
	
}
