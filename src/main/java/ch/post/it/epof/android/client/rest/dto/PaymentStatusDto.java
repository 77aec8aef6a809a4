package ch.post.it.epof.android.client.rest.dto;

/**
 * A payment status filter option. statusService is the value sent in the invoice search,
 * statusText the label shown; selected is the user's choice in the filter.
 */
public class PaymentStatusDto {

    private Integer id;
    private Integer order;
    private String statusService;
    private String statusText;
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public Integer getOrder() {
        return order;
    }

    public String getStatusService() {
        return statusService;
    }

    public String getStatusText() {
        return statusText;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
