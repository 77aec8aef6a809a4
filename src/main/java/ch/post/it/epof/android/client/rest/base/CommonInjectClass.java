/*
 * Holds one StartUpAPIAdapter and one UserSessionManager in static fields that any code can read
 * through the getters. Both stay null until the matching setter runs, and each setter call
 * replaces the value for every later caller in the process.
 */
package ch.post.it.epof.android.client.rest.base;

import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.adapters.StartUpAPIAdapter;

public class CommonInjectClass {

    private static StartUpAPIAdapter restAPIClienteAdapter;

    private static UserSessionManager userSessionManager;

    public static StartUpAPIAdapter getRestAPIClienteAdapter() {
        return restAPIClienteAdapter;
    }

    public static void setRestAPIClienteAdapter(StartUpAPIAdapter restAPIClienteAdapter) {
        CommonInjectClass.restAPIClienteAdapter = restAPIClienteAdapter;
    }

    public static UserSessionManager getUserSessionManager() {
        return userSessionManager;
    }

    public static void setUserSessionManager(UserSessionManager userSessionManager) {
        CommonInjectClass.userSessionManager = userSessionManager;
    }
}
