/*
 * Gives SwissPostBoxProfile rows, keyed by a String id, an ORMLite DAO with only the inherited
 * operations and the three standard constructors, which pass their arguments straight through to
 * BaseDaoImpl.
 */
package ch.post.it.epof.android.client.persistence.dao.spb;

import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxProfile;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class SwissPostBoxProfileDAO extends BaseDaoImpl<SwissPostBoxProfile, String> {

    public SwissPostBoxProfileDAO(Class<SwissPostBoxProfile> dataClass) throws SQLException {
        super(dataClass);
    }

    public SwissPostBoxProfileDAO(ConnectionSource connectionSource, Class<SwissPostBoxProfile> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public SwissPostBoxProfileDAO(ConnectionSource connectionSource, DatabaseTableConfig<SwissPostBoxProfile> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
