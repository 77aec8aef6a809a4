/*
 * Holds one lazily created TagSynchronizer2_ per process, bound to the application context. Before
 * the instance is first returned, it gets the synchronization and SwissPostBox REST services, the
 * SwissPostBox manager and the root context. Unlike the system-parameter variant, no system REST
 * service is wired here.
 */
package ch.post.it.epof.android.client.process.synchronisation;

import android.content.Context;

import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TagSynchronizer2_
    extends TagSynchronizer2
{

    private static TagSynchronizer2_ instance_;
    private Context context_;

    private TagSynchronizer2_(Context context) {
        context_ = context;
    }

    public static TagSynchronizer2_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TagSynchronizer2_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    /**
     * Runs once inside the first getInstance_ call, before the instance is returned, so the
     * inherited fields that synchronizeTags uses are set by then.
     */
    private void init_() {
        mSynchronizationRestService = SynchronizationRestService_.getInstance_(context_);
        swissPostBoxRestService = SwissPostBoxRestService_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxManager_.getInstance_(context_);
        rootContext = context_;
    }

}
