/*
 * Pulls the logged-in user's profile from the synchronization REST service and mirrors it locally.
 * The User row is keyed by the profile id, upload limits and prices go to shared preferences, and
 * a single contact of type LoggedUserInfo holds the address. The resulting user becomes the
 * application's current user and the login-as-requested flag is cleared. The SwissPostBox account
 * is stored last, and a failure there is only logged, so the method still returns the user.
 */
package ch.post.it.epof.android.client.process.synchronisation;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.ContactType;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.persistence.dao.ContactDAO;
import ch.post.it.epof.android.client.persistence.dao.UserDAO;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager;
import ch.post.it.epof.android.client.rest.dto.AddressDto;
import ch.post.it.epof.android.client.rest.dto.UserInfoResponseDto;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.IOException;
import java.sql.SQLException;

import org.androidannotations.annotations.Bean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInfoSynchronizer2
        extends BaseSynchronizer2 {

    private final static Logger LOGGER = LoggerFactory.getLogger(UserInfoSynchronizer2.class);
    @Bean
    SwissPostBoxManager swissPostBoxService;


    /**
     * Synchronizes the user information.
     *
     * @throws BusinessException
     * @throws IOException
     * @throws SQLException
     */
    public User synchronizeUserInfo() throws IOException, BusinessException, SQLException {

        // Get user info
        final UserInfoResponseDto userInfoResponseDto = mSynchronizationRestService.getUserInfo();

        final UserDAO dao = getDatabaseHelper().getUserDao();
        // A repeat sync finds the existing row by the server's profile id and updates it. Only
        // when no row exists is a new User created with that id, so an existing row keeps its id.
        User user = dao.queryForId(userInfoResponseDto.getKlpProfileId());
        if (user == null) {
            user = new User();
            user.setId(userInfoResponseDto.getKlpProfileId());
        }

        user.setUsername(userInfoResponseDto.getUserName());
        user.setFullname(userInfoResponseDto.getUserFullName());
        user.setEmail(userInfoResponseDto.getEmail());
        user.setDataExportEMail(userInfoResponseDto.getDataExportEMail());
        user.setSaldo(userInfoResponseDto.geteWalletAmount());
        user.setPhone(userInfoResponseDto.getPhone());

        EpofLog.d(LOGGER, "User/Info : " + userInfoResponseDto);

        // Address fields are copied only when the response carries an address. Without one, a
        // stored user keeps its previous street, city and zip, while a new user has none.
        if (userInfoResponseDto.getAddress() != null) {
            final AddressDto addressDto = userInfoResponseDto.getAddress();
            user.setStreet(addressDto.getStreet());
            user.setStreetNumber(addressDto.getStreetNumber());
            user.setAdditionalInfo(addressDto.getAdditionalInfo());
            user.setCity(addressDto.getCity());
            user.setZip(addressDto.getZip());
            user.setPoBox(addressDto.getPoBox());
        }


        // The user is saved before preferences and the contact are written, so if a later step
        // throws, the updated user row is already stored.
        dao.createOrUpdate(user);

        /// ------------------------- store pls -------------------------
        EpofSharedPreferences.setMaxUploadSize(userInfoResponseDto.getMaxUploadSize());
        EpofSharedPreferences.setFileBlacklistExtensions(userInfoResponseDto.getFileBlackListExtensions());
        /// ------------------------- store pls -------------------------

        /// ------------------------- store prices -------------------------
        EpofSharedPreferences.setPhysicalPrice(userInfoResponseDto.getPhysicalPrice());
        EpofSharedPreferences.setDigitalPrice(userInfoResponseDto.getDigitalPrice());
        /// ------------------------- store price -------------------------

        /// ------------------------- store contact -------------------------
        ContactDAO contactDAO = (ContactDAO) getDatabaseHelper().getContactDao();
        // The logged user's contact is found by its type, not by id. When none exists, one is
        // created with type LoggedUserInfo, so the next sync updates it instead of adding another.
        Contact contact = contactDAO.queryForLoggedUserInfo();
        if (contact == null) {
            contact = new Contact();
            contact.setType(ContactType.LoggedUserInfo);
        }
        if (userInfoResponseDto.getAddress() != null) {
            contact.setStreet(userInfoResponseDto.getAddress().getStreet());
            contact.setStreetNumber(userInfoResponseDto.getAddress().getStreetNumber());
            contact.setCity(userInfoResponseDto.getAddress().getCity());
            contact.setZip(userInfoResponseDto.getAddress().getZip());
            contact.setAdditionalInfo(userInfoResponseDto.getAddress().getAdditionalInfo());
            contact.setPoBox(userInfoResponseDto.getAddress().getPoBox());
        }
        contactDAO.createOrUpdate(contact);
        // Set only after both the user and the contact are saved, so a failure in either leaves
        // the current user unchanged.
        EpofApplication.setCurrentUser(user);
        EpofSharedPreferences.setLoginAsRequested(false);
        /// ------------------------- store contact -------------------------

        doStoreSwissPostBoxLoginData(user);

        return user;
    }


    /**
     * Every Exception from storing the SwissPostBox account is caught and logged as a warning, so
     * this last step cannot make the sync fail after the user is saved.
     */
    private void doStoreSwissPostBoxLoginData(User user) {
        try {
            this.swissPostBoxService.storeSwissPostBoxAccount(user);
        } catch (Exception e) {
            EpofLog.w(LOGGER, "Fail to store SwissPostBox Account / Profile !", e);
        }
    }
}
