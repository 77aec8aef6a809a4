/*
 * Builds the central Synchronizer2 once and wires it to each specialised synchronizer through
 * their getInstance_ factories. Its user-data sync then drives user info, system parameters,
 * purge, folders and tags in that order. Document sync calls the document synchronizer and then
 * the shipping-order synchronizer.
 */
package ch.post.it.epof.android.client.process.synchronisation;

import android.content.Context;

import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Synchronizer2_
    extends Synchronizer2
{

    private static Synchronizer2_ instance_;
    private Context context_;

    private Synchronizer2_(Context context) {
        context_ = context;
    }

    public static Synchronizer2_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Synchronizer2_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mSynchronizationRestService = SynchronizationRestService_.getInstance_(context_);
        swissPostBoxRestService = SwissPostBoxRestService_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxManager_.getInstance_(context_);
        // The children are held by reference, so setSynchronizationRestService in Synchronizer2
        // later swaps the REST service on these very objects rather than on copies.
        mUserInfoSynchronizer = UserInfoSynchronizer2_.getInstance_(context_);
        mFolderSynchronizer = FolderSynchronizer2_.getInstance_(context_);
        mTagSynchronizer = TagSynchronizer2_.getInstance_(context_);
        mDocumentSynchronizer = DocumentSynchronizer2_.getInstance_(context_);
        mSystemParameterSynchronizer = SystemParametersSynchronizer2_.getInstance_(context_);
        mSpbShippingOrdersSynchronizer = SpbShippingOrdersSynchronizer2_.getInstance_(context_);
        rootContext = context_;
        mRootContext = context_;
    }

}
