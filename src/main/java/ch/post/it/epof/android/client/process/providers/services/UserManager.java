package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.technical.NoUserFoundException;
import ch.post.it.epof.android.client.persistence.dao.UserDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class represent the User Manager.
 *
 */
public class UserManager extends BaseManager {

    public static final String KLP_PROFILE_ID = "klpprofileid";

    private static final Logger LOGGER = LoggerFactory.getLogger(UserManager.class);

    Context mInitContext;

    public UserManager(Context mContext) {

        this.mInitContext = mContext;
    }

    /**
     * Get the user Dao.
     *
     * @return user Dao instance
     * @throws SQLException
     */
    public UserDAO getUserDAO() throws SQLException {
        EpofLog.i(LOGGER, "--> getUserDAO()!");
        return getDatabaseHelper().getUserDao();
    }

    /**
     * gets current logged user (the user with the stored profile id, or the first user in the database if none is stored)
     *
     * @return currently logged user
     * @throws EpofException
     */
    public User getCurrentUser() throws EpofException {
        EpofLog.i(LOGGER, "--> getCurrentUser()!");
        User user = null;
        try {
            // With no stored profile id, the first user row is used instead. The filter uses the
            // column name "ID", which must match the user table.
            String mUserProfileID = EpofSharedPreferences.getLoggedUserProfileID().getFields();
            if (mUserProfileID == null) {
                user = getUserDAO().queryBuilder().queryForFirst();
            } else {
                user = getUserDAO().queryBuilder().where().eq("ID", mUserProfileID).queryForFirst();
            }
            // A missing user is turned into NoUserFoundException so that, like SQL errors, it
            // reaches the caller wrapped in EpofException.
            if (user == null) {
                throw new NoUserFoundException();
            }
        } catch (SQLException | NoUserFoundException | SQLiteException e) {
            throw new EpofException(e);
        }
        return user;
    }

    /**
     * Update user's saldo.
     *
     * @param id id of the user
     * @param saldo value for user's saldo
     * @throws EpofException
     */
    public void updateSaldo(String id, double saldo) throws EpofException {
        EpofLog.i(LOGGER, "--> updateSaldo()!");
        try {
            User user = getUserDAO().queryForId(id);
            if (user != null) {
                user.setSaldo(saldo);
                // createOrUpdate writes the whole user row back, not just the saldo field.
                getUserDAO().createOrUpdate(user);
            }
        } catch (SQLException e) {
            throw new EpofException(e);
        }
    }
}
