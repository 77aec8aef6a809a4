/*
 * Holds shipping-order results as an array with a total; unlike the document and profile grids it
 * also offers setters, so it can be filled in place.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;

public class GridResponseOfSwissPostBoxShippingOrderDto implements Serializable {

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setData(SwissPostBoxShippingOrderDto[] data) {
        this.data = data;
    }

    public SwissPostBoxShippingOrderDto[] getData() {
        return data;
    }

    public Integer getTotal() {
        return total;
    }

    SwissPostBoxShippingOrderDto[] data;
    Integer total;

}
