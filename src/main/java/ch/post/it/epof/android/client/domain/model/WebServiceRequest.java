package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.persistence.dao.WebServiceRequestDAO;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * The etag and last modification of the last answer of one service (by name, e.g.
 * "folderStructure") for one user, sent back on the next call. Looked up by user and name;
 * ORMLite gives a new record a random UUID id.
 */
@DatabaseTable(daoClass = WebServiceRequestDAO.class, tableName = "WebServiceRequest")
public class WebServiceRequest extends PersistentObject implements Serializable {

    @DatabaseField(generatedId = true, columnName = ID)
    private UUID id;

    @DatabaseField
    private String name;

    @DatabaseField(columnDefinition = "string references User(ID) on delete cascade", foreign = true)
    private User user;

    @DatabaseField
    private String etag;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date lastmod;

    public WebServiceRequest() {
        // Empty constructor needed by ORMLite
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public Date getLastmod() {
        return lastmod;
    }

    public void setLastmod(Date lastmod) {
        this.lastmod = lastmod;
    }

    @Override
    public String toString() {
        return "WebServiceRequest{"
                + "name='" + name + '\''
                + ", etag='" + etag + '\''
                + ", lastmod=" + lastmod
                + "}";
    }
}
