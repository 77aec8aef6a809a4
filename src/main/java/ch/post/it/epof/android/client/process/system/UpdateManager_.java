/*
 * Creates a new UpdateManager_ on every getInstance_ call, with device info resolved from the
 * given context; rebind swaps that context and resolves the device info again. doUpdateRequest
 * rejects main-thread calls before running the blocking request.
 */
package ch.post.it.epof.android.client.process.system;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.oldrest.model.UpdateResult;

import org.androidannotations.api.BackgroundExecutor;

public final class UpdateManager_
    extends UpdateManager
{

    private Context context_;

    private UpdateManager_(Context context) {
        context_ = context;
        init_();
    }

    public static UpdateManager_ getInstance_(Context context) {
        return new UpdateManager_(context);
    }

    private void init_() {
        epofDeviceInfo = EpofDeviceInfo_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public UpdateResult doUpdateRequest() {
        BackgroundExecutor.checkBgThread();
        return super.doUpdateRequest();
    }

}
