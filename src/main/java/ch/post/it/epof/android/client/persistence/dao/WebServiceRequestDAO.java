/*
 * Provides ORMLite data access for WebServiceRequest rows keyed by a String id, adding one lookup
 * that finds a request by its user and service name and logs database errors instead of throwing
 * them.
 */
package ch.post.it.epof.android.client.persistence.dao;

import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.WebServiceRequest;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServiceRequestDAO extends BaseDaoImpl<WebServiceRequest, String> {
    private static final Logger LOGGER = LoggerFactory.getLogger(WebServiceRequestDAO.class);

    public WebServiceRequestDAO(Class<WebServiceRequest> dataClass) throws SQLException {
        super(dataClass);
    }

    public WebServiceRequestDAO(ConnectionSource connectionSource, Class<WebServiceRequest> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public WebServiceRequestDAO(ConnectionSource connectionSource, DatabaseTableConfig<WebServiceRequest> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Returns null both when no row matches and when the query fails, because the SQLException is
     * logged and swallowed, so callers cannot tell the two cases apart; user must be non-null.
     */
    public WebServiceRequest queryForFirstWithUserAndName(User user, String nameService) {
        WebServiceRequest request = null;
        QueryBuilder<WebServiceRequest, String> queryBuilder = queryBuilder();
        Where<WebServiceRequest, String> where = queryBuilder.where();
        try {
            where.eq("user_id", user.getId());
            where.and().eq("name", nameService);
            request = queryForFirst(queryBuilder.prepare());
        } catch (SQLException lThrowable) {
            EpofLog.e(LOGGER, lThrowable.getMessage());
        }

        return request;
    }
}
