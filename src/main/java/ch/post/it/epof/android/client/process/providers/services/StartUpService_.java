/*
 * Fills StartUpService's fields from a Context; every getInstance_ call creates a new instance,
 * and rebind repeats the same wiring with another context. The activity field is set only when the
 * context is an Activity; otherwise a warning is logged and the field keeps its previous value,
 * which is null on first construction.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.rest.adapters.StartUpAPIAdapter_;

public final class StartUpService_
    extends StartUpService {

    private Context context_;

    private StartUpService_(Context context) {
        context_ = context;
        init_();
    }

    public static StartUpService_ getInstance_(Context context) {
        return new StartUpService_(context);
    }

    private void init_() {
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        restAPIClienteAdapter = StartUpAPIAdapter_.getInstance_(context_);
        mContext = context_;
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("StartUpService_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
    }

    /**
     * Device info and adapter are replaced with instances for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
