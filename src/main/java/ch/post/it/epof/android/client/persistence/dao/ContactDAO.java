/*
 * Data access for Contact rows keyed by a String id, adding a lookup for the one contact whose
 * type is ContactType.LoggedUserInfo.
 */
package ch.post.it.epof.android.client.persistence.dao;

import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.ContactType;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

public class ContactDAO extends BaseDaoImpl<Contact, String> {
    public ContactDAO(Class<Contact> dataClass) throws SQLException {
        super(dataClass);
    }

    public ContactDAO(ConnectionSource connectionSource, Class<Contact> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ContactDAO(ConnectionSource connectionSource, DatabaseTableConfig<Contact> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public Contact queryForLoggedUserInfo() throws SQLException{
        // Finds contacts by the "type" column. Returns null when there are none. With several
        // matches it deletes them all and returns null, so the next stored one will be the only
        // match.
        List<Contact> loggedUserInfoList = queryForEq("type", ContactType.LoggedUserInfo);
        if(loggedUserInfoList == null || loggedUserInfoList.size() == 0) {
            return null;
        }
        if(loggedUserInfoList.size() > 1) {
            // this should never happen, but in case recover from it
            delete(loggedUserInfoList);
            return null;
        }
        return loggedUserInfoList.get(0);

    }
}
