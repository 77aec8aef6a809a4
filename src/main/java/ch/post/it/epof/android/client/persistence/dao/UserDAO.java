/*
 * Gives User rows, keyed by a String id, an ORMLite DAO with only the inherited operations and the
 * three standard constructors, which pass their arguments through to BaseDaoImpl.
 */
package ch.post.it.epof.android.client.persistence.dao;

import ch.post.it.epof.android.client.domain.model.User;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class UserDAO extends BaseDaoImpl<User, String> {

    public UserDAO(Class<User> dataClass) throws SQLException {
        super(dataClass);
    }

    public UserDAO(ConnectionSource connectionSource, Class<User> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public UserDAO(ConnectionSource connectionSource, DatabaseTableConfig<User> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
