/*
 * Opens an SQLCipher-encrypted SQLite database through ORMLite, keyed by the app pin from
 * AppPinProvider. It builds every entity table on first creation and migrates older schemas in
 * ordered per-version steps. On every writable open it switches on SQLite foreign key checks.
 * Callers reach it for transaction control, bulk clearing of all tables, a raw query helper
 * returning cursors, and DAOs that are built on first request and then reused.
 */
package ch.post.it.epof.android.client.persistence.dao;

import android.content.Context;
import android.os.Build;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentAttachment;
import ch.post.it.epof.android.client.domain.model.DocumentTag;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.SenderRecommended;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.WebServiceRequest;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxAccount;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxProfile;
import ch.post.it.epof.android.client.persistence.dao.spb.SwissPostBoxAccountDAO;
import ch.post.it.epof.android.client.persistence.dao.spb.SwissPostBoxProfileDAO;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.sqlcipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.MatrixCursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database helper class used to manage the creation and upgrading of your database. This class also usually provides the DAOs used by the other classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseHelper.class);
    /**
     * File name of the encrypted database that the constructor hands to the open helper.
     */
    public static final String DATABASE_NAME = "epostoffice-encrypted.db";

    /**
     * File name of the database used before version 4. The upgrade to version 4 deletes this file
     * from the app's database directory.
     */
    private static final String OLD_DATABASE_NAME = "epostoffice.db";
    /**
     * Schema version passed to the open helper. onUpgrade has one block per step up to 10, so
     * raising this needs a matching new block there.
     */
    private static final int DATABASE_VERSION = 10;

	private final Context context;
	/**
	 * These DAO fields stay null until their getter first runs. After that the same instance is
	 * returned on every later call.
	 */
	private TagDAO tagDao;
	private UserDAO userDao;

	private Dao<Attachment, String> attachmentDao;

	private Dao<Contact, String> contactDao;

	private DocumentAttachmentDAO documentAttachmentDao;

	private SwissPostBoxAccountDAO swissPostBoxAccountDao;

	private DocumentDAO documentDao;

	private DocumentTagDAO documentTagDao;

	private FolderDAO folderDao;

	private SenderRecommendedDAO senderRecommendedDao;

	private SwissPostBoxProfileDAO swissPostBoxProfileDao;

	private WebServiceRequestDAO webServiceRequestDao;

	public DatabaseHelper(Context context) {
		// Passes the app pin as the database password and the raw resource as ORMLite's table
		// configuration, so the entity classes are described by that file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.my_ormlite_config, AppPinProvider.getAppPin(context));
		this.context = context;
		// Loads the SQLCipher native libraries, which must be present before any database access
		// goes through this helper.
		SQLiteDatabase.loadLibs(context);
		EpofLog.d(LOGGER, " >>>>> DatabaseHelper INIT <<<<<");
	}

	/**
	 * This callback is used to create tables and initial set of data used when the database is first created (i.e. the first time the app is run on the Android device).
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		EpofLog.i(LOGGER, "on create database");
        createTables(connectionSource);
    }

    /**
     * create all tables
     */
    private void createTables(ConnectionSource connectionSource) {
        EpofLog.d(LOGGER, "--> createTables( ");

        try {
            // Tables are created one after another. An SQLException stops at the failing table and
            // leaves the earlier ones in place.
            TableUtils.createTable(connectionSource, SenderRecommended.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, SwissPostBoxAccount.class);
            TableUtils.createTable(connectionSource, SwissPostBoxProfile.class);
            TableUtils.createTable(connectionSource, WebServiceRequest.class);
            TableUtils.createTable(connectionSource, Folder.class);
            TableUtils.createTable(connectionSource, Contact.class);
            TableUtils.createTable(connectionSource, Document.class);
            TableUtils.createTable(connectionSource, Tag.class);
            TableUtils.createTable(connectionSource, Attachment.class);
            TableUtils.createTable(connectionSource, DocumentTag.class);
            TableUtils.createTable(connectionSource, DocumentAttachment.class);

            connectionSource.getReadWriteConnection().queryForLong("SELECT count(*) FROM User;");
        } catch (SQLException e) {
            EpofLog.e(LOGGER, "Can't create database", e);
            // Wraps the SQLException in an unchecked exception, because the onCreate callback
            // cannot throw the checked type.
            throw new RuntimeException(e);
        }
    }

	/**
	 * This callback is used to upgrade an existing database (from a previous version) to the next version.
	 * Database changes and data migration should normally be handled via the onUpgrade() method.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		EpofLog.i(LOGGER, "on upgrade database");

		// Each block runs when the upgrade crosses its version, so the blocks apply in sequence.
		// For example, going from 5 to 10 runs the steps for 6, 7, 8, 9 and 10.
		if (newVersion >= 4 && oldVersion < 4) {
			// Removes the pre-version-4 database file. The new encrypted file then gets a fresh,
			// empty set of tables.
			this.context.getDatabasePath(OLD_DATABASE_NAME).delete();

            createTables(connectionSource);
        }

		if (newVersion >= 5 && oldVersion < 5) {
			try {
				// Uses createTableIfNotExists because coming from below 4 the step above has
				// already created these tables.
				TableUtils.createTableIfNotExists(connectionSource, SwissPostBoxAccount.class);
				TableUtils.createTableIfNotExists(connectionSource, SwissPostBoxProfile.class);
			} catch (SQLException e) {
				EpofLog.e(LOGGER, "Can't create database", e);
				throw new RuntimeException(e);
			}
		}

		if (newVersion >= 6 && oldVersion < 6) {
			try {
				// The true flag makes each drop ignore errors, such as a table that does not
				// exist. All rows in these tables are lost and the tables are rebuilt empty.
				TableUtils.dropTable(connectionSource, Document.class, true);
				TableUtils.dropTable(connectionSource, Folder.class, true);
				TableUtils.dropTable(connectionSource, DocumentTag.class, true);
				TableUtils.dropTable(connectionSource, Attachment.class, true);
				TableUtils.dropTable(connectionSource, DocumentAttachment.class, true);
				TableUtils.createTable(connectionSource, Document.class);
				TableUtils.createTable(connectionSource, Folder.class);
				TableUtils.createTable(connectionSource, DocumentTag.class);
				TableUtils.createTable(connectionSource, Attachment.class);
				TableUtils.createTable(connectionSource, DocumentAttachment.class);
			} catch (SQLException e) {
				EpofLog.e(LOGGER, "Can't re-create Document table", e);
				throw new RuntimeException(e);
			}
		}

		if (newVersion >= 7 && oldVersion < 7) {
			try {
				// Drops dependent link tables before the tables they point to, then recreates the
				// referenced tables (Folder, Document, Tag) before the link tables.
				TableUtils.dropTable(connectionSource, WebServiceRequest.class, true);
				TableUtils.dropTable(connectionSource, DocumentAttachment.class, true);
				TableUtils.dropTable(connectionSource, DocumentTag.class, true);
				TableUtils.dropTable(connectionSource, Attachment.class, true);
				TableUtils.dropTable(connectionSource, Tag.class, true);
				TableUtils.dropTable(connectionSource, Document.class, true);
				TableUtils.dropTable(connectionSource, Folder.class, true);

				TableUtils.createTable(connectionSource, Folder.class);
				TableUtils.createTable(connectionSource, Document.class);
				TableUtils.createTable(connectionSource, Tag.class);
				TableUtils.createTable(connectionSource, Attachment.class);
				TableUtils.createTable(connectionSource, DocumentTag.class);
				TableUtils.createTable(connectionSource, DocumentAttachment.class);
				TableUtils.createTable(connectionSource, WebServiceRequest.class);
			} catch (SQLException e) {
				EpofLog.e(LOGGER, "Can't re-create tables", e);
				throw new RuntimeException(e);
			}
		}

		if (newVersion >= 8 && oldVersion < 8) {
			// Order matters: existing Offer rows become Proposal first, then Promotion rows become
			// Offer. Swapped, Promotion rows would end up as Proposal.
			db.execSQL("Update Document set documentType = 'Proposal' where documentType='Offer'");
			db.execSQL("Update Document set documentType = 'Offer' where documentType='Promotion'");
		}

		if (newVersion >= 9 && oldVersion < 9) {
			try {
				// Rebuilds the User table empty, so stored user rows do not survive this step.
				TableUtils.dropTable(connectionSource, User.class, true);
				TableUtils.createTable(connectionSource, User.class);
			} catch (SQLException e) {
				EpofLog.e(LOGGER, "Can't re-create tables", e);
				throw new RuntimeException(e);
			}
		}

        if (newVersion >= 10 && oldVersion < 10) {
            try {
                // createTableIfNotExists, because createTables in the step to 4 already creates
                // SenderRecommended.
                TableUtils.createTableIfNotExists(connectionSource, SenderRecommended.class);
            } catch (SQLException e) {
                EpofLog.e(LOGGER, "Can't re-create tables", e);
                throw new RuntimeException(e);
            }
        }
    }

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (Build.VERSION.SDK_INT >= 16 && !db.isReadOnly()) {
			// Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
			Cursor c = db.rawQuery("PRAGMA foreign_keys", new String[] {});
			c.moveToFirst();
			// Guards against an empty result before reading column 0.
			if (!c.isAfterLast()) {
				EpofLog.i(LOGGER, "foreign_keys = " + c.getString(0));
			}
			c.close();
		}
	}

	/**
	 * Each transaction call fetches the writable database with the app pin. Callers pair
	 * beginTransaction with endTransaction and call setTransactionSuccessful between them to
	 * commit; without it, endTransaction rolls the work back.
	 */
	public void beginTransaction() {
        getWritableDatabase(AppPinProvider.getAppPin(context)).beginTransaction();
    }

	public void setTransactionSuccessful() {
        getWritableDatabase(AppPinProvider.getAppPin(context)).setTransactionSuccessful();
    }

	public void endTransaction() {
        getWritableDatabase(AppPinProvider.getAppPin(context)).endTransaction();
    }

	public void clearDatabase() throws SQLException {
		EpofLog.i(LOGGER, "clear database");
		// Deletes the rows of every entity table while keeping the tables themselves. There is no
		// transaction here, so if one table fails, the earlier ones stay cleared and the
		// SQLException reaches the caller.
		TableUtils.clearTable(getConnectionSource(), Contact.class);
		TableUtils.clearTable(getConnectionSource(), WebServiceRequest.class);
		TableUtils.clearTable(getConnectionSource(), Folder.class);
		TableUtils.clearTable(getConnectionSource(), DocumentTag.class);
		TableUtils.clearTable(getConnectionSource(), Tag.class);
		TableUtils.clearTable(getConnectionSource(), Attachment.class);
		TableUtils.clearTable(getConnectionSource(), DocumentAttachment.class);
		TableUtils.clearTable(getConnectionSource(), Document.class);
		TableUtils.clearTable(getConnectionSource(), SwissPostBoxProfile.class);
		TableUtils.clearTable(getConnectionSource(), SwissPostBoxAccount.class);
		TableUtils.clearTable(getConnectionSource(), User.class);
        TableUtils.clearTable(getConnectionSource(), SenderRecommended.class);
    }

	/**
	 * {@link UserDAO} manages the Users of this application
	 * @throws java.sql.SQLException
	 */
	public UserDAO getUserDao() throws SQLException {
		// The DAO type comes from ORMLite's getDao for the entity class. The result is stored so
		// later calls skip the lookup.
		if (this.userDao == null) {
			this.userDao = getDao(User.class);
		}
		return userDao;
	}

	/**
	 * {@link SwissPostBoxAccountDAO} manages the SwissPostBoxAccounts of this application
	 * @throws java.sql.SQLException
	 */
	public SwissPostBoxAccountDAO getSwissPostBoxAccountDao() throws SQLException {
		if (this.swissPostBoxAccountDao == null) {
			this.swissPostBoxAccountDao = getDao(SwissPostBoxAccount.class);
		}
		return swissPostBoxAccountDao;
	}

	/**
	 * {@link SwissPostBoxProfileDAO} manages the SwissPostBoxProfiles of this application
	 * @throws java.sql.SQLException
	 */
	public SwissPostBoxProfileDAO getSwissPostBoxProfileDao() throws SQLException {
		if (this.swissPostBoxProfileDao == null) {
			this.swissPostBoxProfileDao = getDao(SwissPostBoxProfile.class);
		}
		return swissPostBoxProfileDao;
	}

	/**
	 * {@link WebServiceRequestDAO} manages the WebServiceRequests of this application
	 * @throws java.sql.SQLException
	 */
	public WebServiceRequestDAO getWebServiceRequestDao() throws SQLException {
		if (this.webServiceRequestDao == null) {
			this.webServiceRequestDao = getDao(WebServiceRequest.class);
		}
		return webServiceRequestDao;
	}

	/**
	 * {@link FolderDAO} manages the Folders of this application
	 * @throws java.sql.SQLException
	 */
	public FolderDAO getFolderDao() throws SQLException {
		if (this.folderDao == null) {
			this.folderDao = getDao(Folder.class);
		}
		return folderDao;
	}

	/**
	 * {@link DocumentDAO} manages the Documents of this application
	 * @throws java.sql.SQLException
	 */
	public DocumentDAO getDocumentDao() throws SQLException {
		if (this.documentDao == null) {
			this.documentDao = getDao(Document.class);
		}
		return documentDao;
	}

	/**
	 * {@link TagDAO} manages the Tags of this application
	 * @throws java.sql.SQLException
	 */
	public TagDAO getTagDao() throws SQLException {
		if (this.tagDao == null) {
			this.tagDao = getDao(Tag.class);
		}
		return tagDao;
	}

	/**
	 * {@link DocumentTagDAO} manages the DocumentTags of this application
	 * @throws java.sql.SQLException
	 */
	public DocumentTagDAO getDocumentTagDao() throws SQLException {
		if (this.documentTagDao == null) {
			this.documentTagDao = getDao(DocumentTag.class);
		}
		return documentTagDao;
	}

	/**
	 * Manages the Attachments of this application
	 * @throws java.sql.SQLException
	 */
	public Dao<Attachment, String> getAttachmentDao() throws SQLException {
		if (this.attachmentDao == null) {
			this.attachmentDao = getDao(Attachment.class);
		}
		return attachmentDao;
	}

	/**
	 * {@link DocumentAttachmentDAO} manages the DocumentAttachments of this application
	 * @throws java.sql.SQLException
	 */
	public DocumentAttachmentDAO getDocumentAttachmentDao() throws SQLException {
		if (this.documentAttachmentDao == null) {
			this.documentAttachmentDao = getDao(DocumentAttachment.class);
		}
		return documentAttachmentDao;
	}

	/**
	 * Manages the Contacts of this application
	 * @throws java.sql.SQLException
	 */
	public Dao<Contact, String> getContactDao() throws SQLException {
		if (this.contactDao == null) {
			this.contactDao = getDao(Contact.class);
		}
		return contactDao;
	}

    /**
     * {@link SenderRecommendedDAO} manages the recommended senders of this application
     * @throws java.sql.SQLException
     */
    public SenderRecommendedDAO getSenderRecommendedDao() throws SQLException {
        if (this.senderRecommendedDao == null) {
            this.senderRecommendedDao = getDao(SenderRecommended.class);
        }
        return senderRecommendedDao;
    }



    /**
     * Runs any SQL text on the writable database and returns two cursors. Index 0 holds the query
     * result positioned on its first row, or null when there are no rows. Index 1 is a one-column
     * status cursor holding "Success" or the exception message.
     */
    public ArrayList<Cursor> getData(String Query){
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase(AppPinProvider.getAppPin(context));
        // The status cursor's single column name, used as it stands.
        String[] columns = new String[] { "mesage" };
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<>(2);
        MatrixCursor Cursor2= new MatrixCursor(columns);
        // Both slots are filled with null up front so the set calls below can replace them by
        // index.
        alc.add(null);
        alc.add(null);


        try{
            String maxQuery = Query ;
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(maxQuery, null);
            
            //add value to cursor2
            Cursor2.addRow(new Object[] { "Success" });
            
            alc.set(1,Cursor2);
            // Only a non-empty result is handed back, and the caller takes over closing it. An
            // empty cursor is closed here and slot 0 stays null.
            if (null != c && c.getCount() > 0) {

                alc.set(0,c);
                c.moveToFirst();
                
                return alc ;
            }
            if (null != c) {
                c.close();
            }
            return alc;
        } catch(Exception ex){

            EpofLog.d(LOGGER,ex.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[] { "" + ex.getMessage() });
            alc.set(1,Cursor2);
            return alc;
        }


    }

}
