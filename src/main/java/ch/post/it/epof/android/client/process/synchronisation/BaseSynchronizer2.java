/*
 * Base for synchronizers that records, per user and service name, the last ETag and modification
 * date of a web service call in a local database table, and reads that record back. Subclasses
 * combine these records with the injected synchronization REST service. For example,
 * DocumentSynchronizer2 reads the "folderStructure" record to decide from when to ask for deleted
 * documents.
 */
package ch.post.it.epof.android.client.process.synchronisation;

import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.WebServiceRequest;
import ch.post.it.epof.android.client.persistence.dao.WebServiceRequestDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService;

import java.sql.SQLException;
import java.util.Date;

public abstract class BaseSynchronizer2 extends BaseManager {
  protected SynchronizationRestService mSynchronizationRestService;

  protected SwissPostBoxRestService  swissPostBoxRestService;
  protected SwissPostBoxManager      swissPostBoxService;

  /**
   * Looks up the record for this user and name, or makes a new one carrying the name if none
   * exists. It then overwrites user, ETag and date and writes the record with createOrUpdate, so
   * an existing record is updated in place rather than duplicated.
   */
  protected void traceWebServiceRequest(String serviceName, User user, String lastEtag, Date lastMod)
      throws SQLException {
    WebServiceRequestDAO webServiceRequestDAO = getDatabaseHelper().getWebServiceRequestDao();

    // update infos
    WebServiceRequest webServiceRequest = webServiceRequestDAO.queryForFirstWithUserAndName(user,
        serviceName);
    if (webServiceRequest == null) {
      webServiceRequest = new WebServiceRequest();
      webServiceRequest.setName(serviceName);
    }
    webServiceRequest.setUser(user);
    webServiceRequest.setEtag(lastEtag);
    webServiceRequest.setLastmod(lastMod);

    // save
    webServiceRequestDAO.createOrUpdate(webServiceRequest);
  }

  /**
   * Returns null when no record exists for this user and name, so callers must check for it, as
   * purgeOfRemovedDocuments does.
   */
  protected WebServiceRequest readWebServiceRequest(String serviceName, User user)
      throws SQLException {
    WebServiceRequestDAO webServiceRequestDAO = getDatabaseHelper().getWebServiceRequestDao();

    // read infos
    WebServiceRequest webServiceRequest = webServiceRequestDAO.queryForFirstWithUserAndName(user,
        serviceName);

    return webServiceRequest;
  }

  public void setSynchronizationRestService(SynchronizationRestService mSynchronizationRestService) {
    this.mSynchronizationRestService = mSynchronizationRestService;
  }
}
