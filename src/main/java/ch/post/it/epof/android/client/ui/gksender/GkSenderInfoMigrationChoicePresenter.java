package ch.post.it.epof.android.client.ui.gksender;

import android.os.Bundle;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationConflictDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

import java.io.File;

/**
 * Presenter of the gksender migration choice info screen.<br>
 * Display list of senders having migration compatibility issues, and allow
 * the user to make a choice.<br>
 * <br>
 *
 *
 * @see GkSenderInfoMigrationChoiceFragment
 */
public class GkSenderInfoMigrationChoicePresenter extends MvpBasePresenter<GkSenderInfoMigrationChoiceContract.View>
    implements GkSenderInfoMigrationChoiceContract.Presenter
{
    private static final String KEY_MIGRATION_RESPONSE = "KEY_MIGRATION_RESPONSE";

    protected SenderLogoDownloader mSenderLogoDownloader;

    private GkSenderMigrationDto mMigrationResponse;
    /**
     * Not saved in the bundle, so a new presenter instance starts at true again.
     */
    private boolean mFirstResume = true;

    /*
     * (non JavaDoc)
     * @see GkSenderInfoMigrationChoiceContract.Presenter#initPresenter(GkSenderInfoMigrationChoiceContract.View, GkSenderMigrationDto)
     */
    @Override
    public void initPresenter(GkSenderInfoMigrationChoiceContract.View view, GkSenderMigrationDto migrationResponse)
    {
        super.initPresenter(view);

        mMigrationResponse = migrationResponse;
    }

    /*
     * (non JavaDoc)
     * @see MvpBasePresenter#savePresenterState(Bundle)
     */
    @Override
    public void savePresenterState(Bundle outState)
    {
        super.savePresenterState(outState);

        // save migration response
        outState.putSerializable(KEY_MIGRATION_RESPONSE, mMigrationResponse);
    }

    /*
     * (non JavaDoc)
     * @see MvpBasePresenter#restorePresenterState(Bundle)
     */
    @Override
    public void restorePresenterState(Bundle savedInstanceState)
    {
        super.restorePresenterState(savedInstanceState);

        if (savedInstanceState != null)
        {
            // Replaces the response given to initPresenter, so the digital choices saved with the
            // state survive recreation.
            mMigrationResponse = (GkSenderMigrationDto) savedInstanceState.getSerializable(KEY_MIGRATION_RESPONSE);
        }
    }

    /*
     * (non JavaDoc)
     * @see MvpBasePresenter#resume()
     */
    @Override
    public void resume()
    {
        super.resume();

        // Logos are requested once per presenter, on its first resume, not every time the screen
        // returns.
        if (mFirstResume)
        {
            // retrieve sender logos
            loadAllSenderLogos();
        }

        mFirstResume = false;
    }

    /*
     * (non JavaDoc)
     * @see GkSenderInfoMigrationChoiceContract.Presenter#getMigrationResponse()
     */
    @Override
    public GkSenderMigrationDto getMigrationResponse()
    {
        return mMigrationResponse;
    }

    /**
     * Downloads missing sender logos, and refreshes the corresponding line each time.<br>
     */
    private void loadAllSenderLogos()
    {
        // retrieve logo for each business sender
        for (final GkSenderMigrationConflictDto conflictDto : mMigrationResponse.getConflicts())
        {
            // A failure for one sender is swallowed, so the remaining logos are still requested.
            try
            {
                // retrieve the logo of the sender if it is missing
                mSenderLogoDownloader.downloadSenderLogoIfMissing(conflictDto.getSpsSenderId(), new OAuthCallback<File>()
                {
                    // The position is looked up by sender id when the download finishes. Every row
                    // with that id is redrawn, and an id no longer in the list redraws nothing.
                    @Override
                    public void onSuccess(OAuthResponse<File> oAuthResponse)
                    {
                        // find the index of the business sender that has been modified
                        for (int i = 0; i < mMigrationResponse.getConflicts().size(); i++)
                        {
                            // compare identifiers
                            if (mMigrationResponse.getConflicts().get(i).getSpsSenderId().equals(conflictDto.getSpsSenderId()))
                            {
                                // At this point, we know that the logo has been downloaded. We must invalidate the corresponding line.
                                getView().redrawSenderAtPosition(i);
                            }
                        }
                    }

                    // A failed download leaves the row without its logo.
                    @Override
                    public void onFailure(OAuthFailureReason oAuthFailureReason)
                    {
                        // nothing to do here
                    }
                });
            }
            catch (BusinessException e)
            {
                // nothing to do here
            }
        }
    }

    //------------------------------- Testing helpers -------------------------------

    /**
     * Allows overriding the injected SenderLogoDownloader.<br>
     * Only used for testing purposes.<br>
     *
     * @param mockSenderLogoDownloader : the mocked SenderLogoDownloader.
     */
    public void setMockSenderLogoDownloader(SenderLogoDownloader mockSenderLogoDownloader)
    {
        mSenderLogoDownloader = mockSenderLogoDownloader;
    }
}
