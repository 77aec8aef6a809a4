/*
 * Gives SwissPostBoxAccount rows, keyed by a String id, an ORMLite DAO with only the inherited
 * operations.
 */
package ch.post.it.epof.android.client.persistence.dao.spb;

import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxAccount;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class SwissPostBoxAccountDAO extends BaseDaoImpl<SwissPostBoxAccount, String> {

    /**
     * In ORMLite, a DAO built from the class alone has no connection source yet, so
     * setConnectionSource and initialize must be called before it is used.
     */
    public SwissPostBoxAccountDAO(Class<SwissPostBoxAccount> dataClass) throws SQLException {
        super(dataClass);
    }

    public SwissPostBoxAccountDAO(ConnectionSource connectionSource, Class<SwissPostBoxAccount> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public SwissPostBoxAccountDAO(ConnectionSource connectionSource, DatabaseTableConfig<SwissPostBoxAccount> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

}
