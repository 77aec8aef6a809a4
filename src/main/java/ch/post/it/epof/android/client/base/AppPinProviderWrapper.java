/*
 * Exposes each static AppPinProvider operation as an instance method that passes its arguments
 * straight through and returns the static method's result or exceptions unchanged, so callers can
 * hold an object instead of calling the static class. It holds no state of its own, so all PIN,
 * key, file and timer state lives behind AppPinProvider, and any order of calls that provider
 * needs applies here too.
 */
package ch.post.it.epof.android.client.base;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * Wrapper for the static {@code AppPinProvider} methods
 */
public class AppPinProviderWrapper {

    /**
     * Like every method here, adds no checks, caching or conversion of its own.
     */
    public String getAppPin(Context context) {
        return AppPinProvider.getAppPin(context);
    }

    /**
     * The boolean and the context are handed over in swapped order, matching the static signature,
     * and the checked exceptions reach the caller as thrown.
     */
    public FingerprintManager.CryptoObject getAppPinCryptoObject(boolean useFingerprint, Context context) throws GeneralSecurityException, IOException, ClassNotFoundException {
        return AppPinProvider.getAppPinCryptoObject(useFingerprint, context);
    }

    public void deleteAppPinKey() throws GeneralSecurityException, IOException {
        AppPinProvider.deleteAppPinKey();
    }

    public int getAppPinRequestPeriodInMS() {
        return AppPinProvider.getAppPinRequestPeriodInMS();
    }

    public boolean isFirstTime(Context context) {
        return AppPinProvider.isFirstTime(context);
    }

    public void removeAppPinWatcher() {
        AppPinProvider.removeAppPinWatcher();
    }

    /**
     * Declares plain Exception because the static method does, so callers must catch broadly.
     */
    public void writeEncryptedAppPin(Context context, FingerprintManager.CryptoObject cryptoObject, final String appPin) throws Exception {
        AppPinProvider.writeEncryptedAppPin(context, cryptoObject, appPin);
    }

    public void recordUserActivity() {
        AppPinProvider.recordUserActivity();
    }

    public File getAppPinFile(Context context) {
        return AppPinProvider.getAppPinFile(context);
    }

    /**
     * The name is kept as spelled in AppPinProvider.
     */
    public void appPinWatchTimeOutDeffered(final Context context) {
        AppPinProvider.appPinWatchTimeOutDeffered(context);
    }

    public void generateAppPinKey() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, UnsupportedEncodingException {
        AppPinProvider.generateAppPinKey();
    }

    /**
     * This method, checkAndChangeAppPin and setAndCheckAppPin return AppPinProvider.PinStatus
     * directly, so callers branch on the provider's own status values.
     */
    public AppPinProvider.PinStatus resetAndCheckAppPin(final Context context, String appPinValue) {
        return AppPinProvider.resetAndCheckAppPin(context, appPinValue);
    }

    /**
     * Needs an AppCompatActivity rather than a plain Context, because the static method takes one.
     */
    public AppPinProvider.PinStatus checkAndChangeAppPin(final AppCompatActivity activity, final String oldAppPinValue, final String newAppPinValue) {
        return AppPinProvider.checkAndChangeAppPin(activity, oldAppPinValue, newAppPinValue);
    }

    public boolean isFingerPrintRegistered() {
        return AppPinProvider.isFingerPrintRegistered();
    }

    public AppPinProvider.PinStatus setAndCheckAppPin(final Context context, final String appPinValue) {
        return AppPinProvider.setAndCheckAppPin(context, appPinValue);
    }

    public void openPinActivity(Context activity) {
        AppPinProvider.openPinActivity(activity);
    }

    public String readEncryptedAppPin(Context context, FingerprintManager.CryptoObject cryptoObject) throws IOException, ClassNotFoundException {
        return AppPinProvider.readEncryptedAppPin(context, cryptoObject);
    }

    /**
     * The name is kept as spelled in AppPinProvider.
     */
    public void setAppPinComplited() {
        AppPinProvider.setAppPinComplited();
    }
}
