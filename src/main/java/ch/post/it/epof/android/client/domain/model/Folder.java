/*
 * Persists a folder row through ORMLite and derives display data from it. Each folder points to
 * its owning user and optionally to a parent folder. getPath climbs that parent chain for as long
 * as the parents are user folders. getNameForPresentation and getIconResourceId pick localized
 * text and an icon by switching on the type, so the type must be set before either is called.
 */
package ch.post.it.epof.android.client.domain.model;

import android.content.Context;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "Folder", daoClass = FolderDAO.class)
public class Folder extends PersistentObject implements Item, Serializable {

    /**
     * Column-name constants: the annotations below take the name, type, lastUpdate and parent
     * column names from them, so renaming a constant renames the column.
     */
    public static final String CN_NAME = "name";
    public static final String CN_TYPE = "type";
    public static final String CN_LAST_UPDATE = "lastUpdate";
    public static final String PARENT_FOLDER_ID = "parentFolder_id";

    /**
     * Attribut contenant la référence à l'utilisateur connecté
     */
    @DatabaseField(foreign = true,
                   columnDefinition = "string references User(ID) on delete cascade")
    private User user;

    /**
     * Plain string primary key, not generated by the database, so it must be set before the row is
     * created.
     */
    @DatabaseField(columnName = "ID", id = true)
    private String id;

    @DatabaseField(columnName = CN_NAME)
    private String name;

    /**
     * ENUM_INTEGER stores the constant's ordinal, not FolderType's key, so reordering the
     * FolderType constants would change what stored rows mean; today ordinal and key coincide, for
     * example INBOX is 1 in both.
     */
    @DatabaseField(columnName = CN_TYPE, dataType = DataType.ENUM_INTEGER)
    private FolderType type;

    @DatabaseField
    private int size;

    @DatabaseField
    private int docCount;

    @DatabaseField
    private int docUnread;

    /**
     * Parent link. foreignAutoRefresh loads the parent row when this folder is read and repeats
     * that up the chain for at most 10 levels, which is how getPath sees loaded parent names and
     * types.
     */
    @DatabaseField(foreign = true,
                   columnName = PARENT_FOLDER_ID,
                   columnDefinition = "string references Folder(id) on delete cascade",
                   foreignAutoRefresh = true,
                   maxForeignAutoRefreshLevel = 10)
    private Folder parentFolder;

    /**
     * Stored as a long of epoch milliseconds in the lastUpdate column.
     */
    @DatabaseField(columnName = CN_LAST_UPDATE, dataType = DataType.DATE_LONG)
    private Date lastCompleteUpdateOfDocuments;

    public Folder() {
        super();
    }

    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public FolderType getType() {
        return this.type;
    }

    public void setType(final FolderType type) {
        this.type = type;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(final int size) {
        this.size = size;
    }

    public int getDocCount() {
        return this.docCount;
    }

    public void setDocCount(final int docCount) {
        this.docCount = docCount;
    }

    public int getDocUnread() {
        return this.docUnread;
    }

    public void setDocUnread(final int docUnread) {
        this.docUnread = docUnread;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    public Folder getParentFolder() {
        return this.parentFolder;
    }

    public void setParentFolder(final Folder parentFolder) {
        this.parentFolder = parentFolder;
    }

    /**
     * Builds the path by recursion: a USER_FOLDER parent contributes its own path, and any other
     * parent or no parent ends the chain. Example: user folder A sits under the USER_ROOT and B
     * sits under A; A gives "/A" and B gives "/A/B", and the root's name is not part of either.
     */
    public String getPath() {
        StringBuilder buffer = new StringBuilder();

        if (getParentFolder() != null && getParentFolder().getType() == FolderType.USER_FOLDER) {
            buffer.append(getParentFolder().getPath()).append('/').append(getName());
        }
        else {
            buffer.append('/').append(getName());
        }

        return buffer.toString();
    }

    /**
     * Returns last update time of documents within this folder.
     *
     * @return
     *  date and time of the update, if a complete update was already performed. Returns null if update was not performed so far.
     */
    public Date getLastCompleteUpdateOfDocuments()
    {
        return lastCompleteUpdateOfDocuments;
    }

    public void setLastCompleteUpdateOfDocuments(Date lastCompleteUpdateOfDocuments)
    {
        this.lastCompleteUpdateOfDocuments = lastCompleteUpdateOfDocuments;
    }

    /**
     * Returns the stored name whatever folder type is passed, without the localization that
     * getNameForPresentation applies.
     */
    @Override
    public String getItemTitle(final FolderType folderType) {
        return getName();
    }

    /**
     * The five system types get a fixed localized label. Every other type, including USER_FOLDER,
     * UNKNOWN and OUTBOX, gets the archive label followed by getPath; for example, folder B under
     * A yields the archive text plus "/A/B".
     */
    public String getNameForPresentation(Context context) {
        String name;
        switch (this.getType()) {
            case USER_ROOT:
                name = context.getString(R.string.archive);
                break;
            case INBOX:
                name = context.getString(R.string.inbox);
                break;
            case DRAFTS:
                name = context.getString(R.string.drafts);
                break;
            case SENT:
                name = context.getString(R.string.sent);
                break;
            case RECYCLE_BIN:
                name = context.getString(R.string.trash);
                break;
            default:
                name = context.getText(R.string.archive) + this.getPath();
                break;
        }
        return name;
    }

    /**
     * Only INBOX and RECYCLE_BIN have their own icons; all other types, including DRAFTS and SENT,
     * share the grey folder icon.
     */
    public int getIconResourceId() {
        switch (getType()) {
            case INBOX:
                return R.drawable.ic_inbox;

            case RECYCLE_BIN:
                return R.drawable.ic_trash;

            default:
                return R.drawable.ic_folder_gray;
        }
    }
}
