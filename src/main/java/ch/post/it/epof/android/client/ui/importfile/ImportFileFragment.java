/*
 * Handles a file shared into the app. When the launching intent is an ACTION_SEND with a MIME
 * type, it asks for read access to external storage, has the presenter copy the shared stream into
 * the cache dir, hands the copy to StartUpActivity_ and closes its own activity. If the copy
 * fails, an error dialog leads to startup without a file. If access is refused, a snackbar
 * explains why and startup opens at once. Any other intent leaves this screen open with nothing
 * done.
 */
package ch.post.it.epof.android.client.ui.importfile;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.startup.StartUpActivity_;
import ch.post.it.epof.android.client.ui.utils.NoActionClickListener;
import ch.post.it.epof.android.client.ui.utils.RunnableWithPermission;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

public class ImportFileFragment extends MvpBaseFragment<ImportFileContract.Presenter> implements ImportFileContract.View {

    /**
     * Set by ImportFileFragment_.init_ before this onCreate runs, and onCreate depends on it.
     */
    ImportFilePresenter mPresenter;

    protected LinearLayout mStartupLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inits the presenter with the view.
        getPresenter().initPresenter(this);

        //inits the presenter from the saved instance state.
        getPresenter().restorePresenterState(savedInstanceState);
    }

    /**
     * Runs from ImportFileFragment_.onViewChanged once the view exists, because the refusal path
     * needs mStartupLayout.
     */
    protected void init() {
        getMvpActivity().getSupportActionBar().hide();
        checkIntentForImport();
    }

    @Override
    protected ImportFileContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    private void checkIntentForImport() {
        final Intent intent = getMvpActivity().getIntent();
        final String action = intent.getAction();
        final String type = intent.getType();

        // Only a send that carries a type is handled; other actions and typeless sends do nothing.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            final Uri receivedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The copy and the navigation happen only inside this callback, once the outcome of
            // the permission request is known.
            execWithPermissions(true, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    R.string.permission_external_storage_import_rationale,
                    new RunnableWithPermission() {
                        @Override
                        public void runWithPermissionResult(final String[] aPermissions, final int[] aGrantResults) {
                            // Granted means exactly one result and that result equals 0,
                            // PackageManager.PERMISSION_GRANTED. An empty result falls to the
                            // refusal branch.
                            if (aGrantResults.length == 1 && aGrantResults[0] == 0) {
                                try {
                                    // copy the shared file into the cache dir
                                    final File senderFile = getPresenter().writeInCacheFileUri(receivedUri);
                                    //need to go to the StartUpFragment to get the initial process for logging in
                                    //the app
                                    StartUpActivity_.intent(ImportFileFragment.this)
                                            .actionSendFile(senderFile).start();
                                    // Finishing removes the import screen, so going back from
                                    // startup does not return here.
                                    getMvpActivity().finish();
                                } catch (IOException e) {
                                    new AlertDialog.Builder(getMvpActivity())
                                            .setTitle(R.string.alert_error_title)
                                            .setMessage(R.string.import_file_error_message_text)
                                            .setPositiveButton(android.R.string.yes,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(final DialogInterface dialog,
                                                                final int which) {
                                                            // Once the error is acknowledged, startup opens
                                                            // without a file.
                                                            StartUpActivity_.intent(ImportFileFragment.this).start();
                                                            getMvpActivity().finish();
                                                        }
                                                    }).create().show();
                                }
                            } else {
                                // tell the user that the permission is needed
                                Snackbar.make(mStartupLayout, R.string.permission_external_storage_import_request,
                                        Snackbar.LENGTH_INDEFINITE)
                                        .setAction(R.string.ok, new NoActionClickListener())
                                        .show();
                                // Startup still opens without a file, so refusing access does not
                                // leave the user on this screen.
                                StartUpActivity_.intent(ImportFileFragment.this).start();
                                getMvpActivity().finish();
                            }

                        }
                    });

        }
    }
}
