/*
 * Reads per-user request records from the local database to give back cached ETags and the last
 * sync date, and can log every stored record. Each lookup takes the current user from mUserService
 * and a fixed request name, then fetches the first matching WebServiceRequest through the DAO.
 * Database access goes through getWebServiceRequestDAO, which turns SQLException into
 * EpofException. mUserService must be assigned before any lookup runs. WebRequestManager_.init_
 * assigns it right after construction.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.WebServiceRequest;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.persistence.dao.WebServiceRequestDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebRequestManager extends BaseManager {
    protected static final Logger LOGGER = LoggerFactory.getLogger(WebRequestManager.class);
    
    Context mRootContext;
    UserManager mUserService;
    Context mInitContext;

    /**
     * Wraps SQLException in EpofException so callers handle a single checked exception type. A
     * fresh DAO is fetched from the database helper on each call.
     */
    private WebServiceRequestDAO getWebServiceRequestDAO() throws EpofException {
        WebServiceRequestDAO webServiceRequestDAO;
        try {
            webServiceRequestDAO = getDatabaseHelper().getWebServiceRequestDao();
        } catch (SQLException e) {
            throw new EpofException(e);
        }
        return webServiceRequestDAO;
    }

    /**
     * Stores only the given context. mUserService and mRootContext are left unset here, and
     * WebRequestManager_.init_ fills them after construction.
     */
    public WebRequestManager(Context initContext){
    	mInitContext = initContext;
    }

    /**
     * Looks up the record named "tagRepository" for the current user. If no such request was
     * stored yet, it returns an empty string rather than null.
     */
    public String getTagRepositoryEtag() throws EpofException {

        // Retrieve previous request for the same user
        WebServiceRequest request = getWebServiceRequestDAO().queryForFirstWithUserAndName(//
        		mUserService.getCurrentUser(), //
                "tagRepository");
        // Getting Etag
        String etag = request == null ? "" : request.getEtag();

        return etag;
    }

    /**
     * Works the same way as getTagRepositoryEtag, but reads the record named "folderStructure".
     */
    public String getFolderStructureEtag() throws EpofException {

        // Retrieve previous request for the same user
        WebServiceRequest request = getWebServiceRequestDAO().queryForFirstWithUserAndName(mUserService.getCurrentUser(),
                "folderStructure");

        // Getting Etag
        String etag = request == null ? "" : request.getEtag();

        return etag;
    }

    /**
     * @return the last synchronisation Date.
     * @throws EpofException
     */
    public Date getLastSyncDate() throws EpofException {
    	// Reads the lastmod of the current user's "sync" record. It returns null when no record
    	// exists or when the user or DAO lookup throws EpofException. That exception is logged
    	// here and not passed on.
    	EpofLog.d(LOGGER, "getLastSyncDate()");
        
    	Date date = null;
    	
		try {
			User currentUser = mUserService.getCurrentUser();
			// Retrieve previous request for the same user
			WebServiceRequest request = getWebServiceRequestDAO().queryForFirstWithUserAndName(//
					currentUser, "sync");
			 
	        if (request != null) {
	            date = request.getLastmod();
	        }
	        
	        // Calls getCurrentUser a second time just for the log text.
	        EpofLog.i(LOGGER, "getLastSyncDate() user {"+ mUserService.getCurrentUser() +"} - tag {sync} :: "+date);
		} catch (EpofException e) {
			EpofLog.d(LOGGER, "User not found..."+EpofSharedPreferences.getLoggedUserProfileID().getFields() );
		}

        return date;
    }
    
	/**
	 * Logs every stored request, ordered by lastmod ascending and numbered from 1. Errors are
	 * logged and swallowed, so the method never throws a checked exception.
	 */
	public void dump(){
		EpofLog.d(LOGGER, "DUMP WebServiceRequestDAO");
		try {
			QueryBuilder<WebServiceRequest, String> queryBuilder = getWebServiceRequestDAO().queryBuilder();
			List<WebServiceRequest> queryForAll = queryBuilder.orderBy("lastmod", true).query();
			StringBuilder str = new StringBuilder();
			int count=1;
			for(WebServiceRequest obj : queryForAll){
				str.append("\n");
				str.append(count);
				str.append(") :");
				str.append(obj.toString());
				count++;
			}
			EpofLog.d(LOGGER, "...\n"+str.toString());
		} catch (SQLException e) {
			EpofLog.d(LOGGER, "DUMP WebServiceRequestDAO was error : ", e);
		} catch (EpofException e) {
			EpofLog.d(LOGGER, "DUMP WebServiceRequestDAO was error : ", e);
		}
		
		EpofLog.d(LOGGER, "END - DUMP WebServiceRequestDAO - END");
	}
    
}
