// Stand-in for Google Cloud Messaging (no longer served): empty, the app only declares a field of this type.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
