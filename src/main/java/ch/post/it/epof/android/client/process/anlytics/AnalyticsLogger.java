/*
 * Bean whose log method receives the attestation string from AnalyticsSender.
 */
package ch.post.it.epof.android.client.process.anlytics;

import org.androidannotations.annotations.EBean;

@EBean
public class AnalyticsLogger {

    public void log(String data) {

    }

}
