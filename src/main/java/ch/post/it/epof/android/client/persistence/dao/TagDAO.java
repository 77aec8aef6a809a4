/*
 * Provides ORMLite data access for Tag rows keyed by Long, adding only a full listing on top of
 * the inherited DAO operations.
 */
package ch.post.it.epof.android.client.persistence.dao;

import ch.post.it.epof.android.client.domain.model.Tag;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

public class TagDAO extends BaseDaoImpl<Tag, Long> {

    public TagDAO(Class<Tag> dataClass) throws SQLException {
        super(dataClass);
    }

    public TagDAO(ConnectionSource connectionSource, Class<Tag> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public TagDAO(ConnectionSource connectionSource, DatabaseTableConfig<Tag> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Applies no filter or ordering, so the rows come back in database order.
     */
    public List<Tag> getTags() throws SQLException {
        return queryForAll();
    }
}
