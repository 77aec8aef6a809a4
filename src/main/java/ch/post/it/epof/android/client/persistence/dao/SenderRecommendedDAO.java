/*
 * Provides ORMLite data access for SenderRecommended rows keyed by Long, with a full listing, a
 * lookup by id and a bulk update that marks every unvisited entry as visited.
 */
package ch.post.it.epof.android.client.persistence.dao;

import ch.post.it.epof.android.client.domain.model.SenderRecommended;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

public class SenderRecommendedDAO extends BaseDaoImpl<SenderRecommended, Long> {

    public SenderRecommendedDAO(Class<SenderRecommended> dataClass) throws SQLException {
        super(dataClass);
    }

    public SenderRecommendedDAO(ConnectionSource connectionSource, Class<SenderRecommended> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public SenderRecommendedDAO(ConnectionSource connectionSource, DatabaseTableConfig<SenderRecommended> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public List<SenderRecommended> getSendersRecommended() throws SQLException {
        return queryForAll();
    }

    public SenderRecommended getSendersRecommendedById(Long senderRecommendedId) throws SQLException {
        QueryBuilder<SenderRecommended, Long> queryBuilder = queryBuilder();
        queryBuilder.where().eq("ID", senderRecommendedId);
        // Returns null when no row has this id.
        return queryForFirst(queryBuilder.prepare());
    }

    public void updateSendersRecommendedAsVisited() throws SQLException {
        UpdateBuilder<SenderRecommended, Long> updateBuilder = updateBuilder();
        updateBuilder.updateColumnValue("visited", true);
        // Only rows still false are rewritten, so calling this again with nothing new to mark
        // updates zero rows; the count that update() returns is discarded.
        updateBuilder.where().eq("visited", false);
        updateBuilder.update();
    }
}
