/*
 * Carries the cost figures for a shipping order. These are the per-document cost and the total for
 * all documents, each with and without discount, plus the discount percentage, its expiry date and
 * the document count. All values are boxed, and a setter stores each one as given. The only
 * derived answer is thereIsDiscount.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;
import java.util.Date;

public class SwissPostBoxShippingOrderCostDto implements Serializable {

    private Double costPerDocument;
    private Double costPerDocumentWithoutDiscount;
    /**
     * Totals are stored as received; nothing here multiplies costPerDocument by numberOfDocuments
     * or checks that the figures agree.
     */
    private Double totalCostForAllDocuments;
    private Double totalCostForAllDocumentsWithoutDiscount;
    private Double discountPercentage;
    /**
     * Expiry of the discount. thereIsDiscount looks only at the percentage, not at this date.
     */
    private Date discountValidUntil;
    private Integer numberOfDocuments;


    public Double getCostPerDocument() {
        return costPerDocument;
    }

    public void setCostPerDocument(Double costPerDocument) {
        this.costPerDocument = costPerDocument;
    }

    public Double getCostPerDocumentWithoutDiscount() {
        return costPerDocumentWithoutDiscount;
    }

    public void setCostPerDocumentWithoutDiscount(Double costPerDocumentWithoutDiscount) {
        this.costPerDocumentWithoutDiscount = costPerDocumentWithoutDiscount;
    }

    public Double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(Double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public Date getDiscountValidUntil() {
        return discountValidUntil;
    }

    public void setDiscountValidUntil(Date discountValidUntil) {
        this.discountValidUntil = discountValidUntil;
    }

    public Integer getNumberOfDocuments() {
        return numberOfDocuments;
    }

    public void setNumberOfDocuments(Integer numberOfDocuments) {
        this.numberOfDocuments = numberOfDocuments;
    }

    public Double getTotalCostForAllDocuments() {
        return totalCostForAllDocuments;
    }

    public void setTotalCostForAllDocuments(Double totalCostForAllDocuments) {
        this.totalCostForAllDocuments = totalCostForAllDocuments;
    }

    public Double getTotalCostForAllDocumentsWithoutDiscount() {
        return totalCostForAllDocumentsWithoutDiscount;
    }

    public void setTotalCostForAllDocumentsWithoutDiscount(Double totalCostForAllDocumentsWithoutDiscount) {
        this.totalCostForAllDocumentsWithoutDiscount = totalCostForAllDocumentsWithoutDiscount;
    }

    /**
     * Unboxes the percentage and compares it numerically with 0, so it must be set before this is
     * called. A value of 0.0 or -0.0 gives false, and 15.0 gives true. NaN also gives true,
     * because NaN == 0 is false.
     */
    public boolean thereIsDiscount() {
        return !(this.getDiscountPercentage() == 0);
    }
}
