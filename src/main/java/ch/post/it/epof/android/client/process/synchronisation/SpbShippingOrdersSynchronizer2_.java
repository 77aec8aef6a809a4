/*
 * Creates and caches a single SpbShippingOrdersSynchronizer2. Its shipping-order sync reads the
 * current account from swissPostBoxService and fetches orders from swissPostBoxRestService, and
 * init_ sets both before the instance is returned. Synchronizer2_ reaches it through getInstance_,
 * so the process works with this one copy.
 */
package ch.post.it.epof.android.client.process.synchronisation;

import android.content.Context;

import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpbShippingOrdersSynchronizer2_
    extends SpbShippingOrdersSynchronizer2
{

    private static SpbShippingOrdersSynchronizer2_ instance_;
    private Context context_;

    private SpbShippingOrdersSynchronizer2_(Context context) {
        context_ = context;
    }

    public static SpbShippingOrdersSynchronizer2_ getInstance_(Context context) {
        if (instance_ == null) {
            // The previous notifier is kept so it can be restored after init_, leaving the
            // caller's notifier state unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SpbShippingOrdersSynchronizer2_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mSynchronizationRestService = SynchronizationRestService_.getInstance_(context_);
        swissPostBoxRestService = SwissPostBoxRestService_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxManager_.getInstance_(context_);
        rootContext = context_;
    }

}
