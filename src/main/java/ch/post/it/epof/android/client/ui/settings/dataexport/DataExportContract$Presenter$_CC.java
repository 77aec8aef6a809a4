/*
 * Static bridge that casts an untyped view to DataExportContract.View and passes it to
 * initPresenter; an argument of another type throws ClassCastException.
 */
package ch.post.it.epof.android.client.ui.settings.dataexport;

/////////////////////////////////////////////////////////////////
// THIS IS A GENERATED SOURCE, DO NOT MODIFY!
/////////////////////////////////////////////////////////////////
@SuppressWarnings("unused")
public final class DataExportContract$Presenter$_CC {
    public static void $default$initPresenter(DataExportContract.Presenter $this, Object view) {
        $this.initPresenter(((ch.post.it.epof.android.client.ui.settings.dataexport.DataExportContract.View) view));
    }

}
