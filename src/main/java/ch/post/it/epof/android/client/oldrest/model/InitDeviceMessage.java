package ch.post.it.epof.android.client.oldrest.model;

/**
 * A message shown at startup. A maintenance message blocks the app; system messages are shown
 * once and then remembered as read by their id. type is sent by ordinal.
 */
public class InitDeviceMessage {

    public enum Type {
        SystemMessage,
        MaintenanceMessage
    }

    private String id;
    private String text;
    private String description;
    private Type type;

    public InitDeviceMessage(String id, String text, Type type) {
        this.id = id;
        this.text = text;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Type getType() {
        return type;
    }
}
