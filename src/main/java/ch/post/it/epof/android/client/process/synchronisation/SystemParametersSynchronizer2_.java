/*
 * Provides one shared SystemParametersSynchronizer2_ per process. The first getInstance_ call
 * builds it on the application context and fills the inherited fields with the synchronization,
 * SwissPostBox and system REST services and the SwissPostBox manager. Later calls return that same
 * object.
 */
package ch.post.it.epof.android.client.process.synchronisation;

import android.content.Context;

import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService_;
import ch.post.it.epof.android.client.rest.system.SystemRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemParametersSynchronizer2_
    extends SystemParametersSynchronizer2
{

    private static SystemParametersSynchronizer2_ instance_;
    private Context context_;

    private SystemParametersSynchronizer2_(Context context) {
        context_ = context;
    }

    /**
     * While the instance is built and wired, the view-change notifier is set to null; the previous
     * one is put back afterwards, so construction does not register with whatever notifier is
     * current. The application context is stored instead of the caller's, so an Activity passed in
     * is not held.
     */
    public static SystemParametersSynchronizer2_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SystemParametersSynchronizer2_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
        mSynchronizationRestService = SynchronizationRestService_.getInstance_(context_);
        swissPostBoxRestService = SwissPostBoxRestService_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxManager_.getInstance_(context_);
        systemParameterService = SystemRestService_.getInstance_(context_);
        rootContext = context_;
    }

}
