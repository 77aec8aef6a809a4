package ch.post.it.epof.android.client.persistence.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.domain.model.User;

import net.sqlcipher.database.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The database is keyed with the app PIN: another PIN can't open it, and a PIN change re-keys it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabasePassphraseTest {

    @Test
    public void opensOnlyWithThePinItIsKeyedWithAndChangePasswordRekeysIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPinProvider.resetAndCheckAppPin(context, "123456");
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.getUserDao().create(new User("u1", "Anna Muster", 12.5));
        helper.close();

        assertRefused(context, "654321");

        helper = new DatabaseHelper(context);
        helper.getWritableDatabase("123456").changePassword("654321");
        helper.close();

        assertRefused(context, "123456");
        helper = new DatabaseHelper(context);
        helper.getWritableDatabase("654321");
        assertEquals(1, helper.getUserDao().countOf());
        helper.close();
    }

    private static void assertRefused(Context context, String pin) {
        try {
            new DatabaseHelper(context).getWritableDatabase(pin);
            fail("opened with another PIN");
        } catch (SQLiteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("file is encrypted or is not a database"));
        }
    }
}
