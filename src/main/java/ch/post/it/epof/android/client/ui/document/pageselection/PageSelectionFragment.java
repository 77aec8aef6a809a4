/*
 * Lets the user pick pages of a document or attachment, then save or forward the chosen pages. A
 * presenter supplies the adapter and grid layout and keeps the selection; it is initialised and
 * started in onCreate. The view callbacks reloadAllPages and reloadPage receive the selected
 * count, which the fragment stores and uses to enable the bottom buttons and the save and forward
 * menu items. Forwarding first checks a stored verified-address flag and otherwise asks for a
 * confirmation code, whose confirmation prepares address verification and has the presenter
 * refresh the user status.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.itemlist.ConfirmationCodeFragmentDialog;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.inject.Inject;

/**
 * Fragment for Page Selection Screen.
 */
public class PageSelectionFragment extends MvpBaseFragment<PageSelectionContract.Presenter> implements
        PageSelectionContract.View, ConfirmationCodeFragmentDialog.ConfirmationCodeDialogListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(PageSelectionFragment.class);

    @FragmentArg protected Document mDocument;

    @FragmentArg protected Attachment mAttachment;

    @FragmentArg protected Document mParentDocument;

    @ViewById protected RecyclerView mPagesRecyclerView;

    @ViewById protected Button deselectAll;

    @ViewById protected Button invertSelection;

    @Bean protected PageSelectionPresenter mPresenter;

    @Inject UserSessionManager mUserSessionManager;

    /**
     * Last selected page count passed to a reload callback; it starts at 0 and decides whether the
     * menu enables save and forward.
     */
    protected int mSelectedPageSize;

    protected MenuItem saveDocumentItem;
    protected MenuItem forwardDocumentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets the fragment and its arguments before start, and saved state is
        // restored only after start, so it is applied on top of the started presenter.
        getPresenter().initPresenter(this, mDocument, mAttachment, mParentDocument);
        getPresenter().start();
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
    }

    @AfterViews
    protected void afterView() {
        setHasOptionsMenu(true);
        // Adapter and layout manager both come from the presenter; the fixed-size flag lets the
        // list skip relayout when only item contents change.
        mPagesRecyclerView.setHasFixedSize(true);
        mPagesRecyclerView.setAdapter(getPresenter().getPageSelectionAdapter());
        mPagesRecyclerView.setLayoutManager(getPresenter().getGridLayoutManager());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state written here comes back through restorePresenterState in onCreate.
        getPresenter().savePresenterState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getPresenter().configurationChanged();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // References are refreshed whenever the menu is prepared, so they follow the current menu
        // instance.
        saveDocumentItem = menu.findItem(R.id.action_save_document);
        forwardDocumentItem = menu.findItem(R.id.action_forward_document);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected PageSelectionContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void reloadAllPages(final int selectedPageSize) {
        // Updates are skipped once the host activity is gone or finishing.
        if (getMvpActivity() == null || getMvpActivity().isFinishing()) return;

        bottomToolbarHandling(selectedPageSize);

        mPagesRecyclerView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void reloadPage(final int position, int selectedPageSize) {
        if (getMvpActivity() == null || getMvpActivity().isFinishing()) return;

        bottomToolbarHandling(selectedPageSize);

        mPagesRecyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getMvpActivity() != null && !getMvpActivity().isFinishing()) {
            int i = item.getItemId();
            if (i == R.id.pick_action_provider) {
                // Opening the action provider enables save and forward with normal icons when at
                // least one page is selected and greys them out otherwise; the menu is then
                // invalidated to redraw.
                if (mSelectedPageSize > 0) {
                    saveDocumentItem.setEnabled(true);
                    forwardDocumentItem.setEnabled(true);
                    saveDocumentItem.setIcon(R.drawable.ic_save_black_18dp);
                    forwardDocumentItem.setIcon(R.drawable.ic_forward);
                } else {
                    saveDocumentItem.setEnabled(false);
                    forwardDocumentItem.setEnabled(false);
                    saveDocumentItem.setIcon(R.drawable.ic_save_gray_18dp);
                    forwardDocumentItem.setIcon(R.drawable.ic_forward_gray);
                }
                getMvpActivity().invalidateOptionsMenu();
                return true;
            } else if (i == R.id.action_save_document) {
                // Save and forward pass the presenter's current selection with the same document,
                // attachment and parent document this fragment received.
                SavePageSelectionActivity_.intent(this)
                        .mSelectedPages(mPresenter.getSelectedPages())
                        .mDocument(mDocument)
                        .mAttachment(mAttachment)
                        .mParentDocument(mParentDocument)
                        .start();
                return true;
            } else if (i == R.id.action_forward_document) {
                // A stored verified-address flag lets forwarding proceed directly; without it the
                // user is first asked for a confirmation code.
                if (EpofSharedPreferences.isLetterVerifiedAddress().getFields()) {
                    ForwardPageSelectionActivity_.intent(this)
                            .mSelectedPages(mPresenter.getSelectedPages())
                            .mDocument(mDocument)
                            .mAttachment(mAttachment)
                            .mParentDocument(mParentDocument)
                            .start();
                } else {
                    openConfirmationCodeFragmentDialog();
                }
            }
        }
        // Reached for forward, for unhandled items and when the activity is gone or finishing; the
        // superclass is called but true is returned regardless.
        super.onOptionsItemSelected(item);
        return true;
    }

    private void openConfirmationCodeFragmentDialog() {
        ConfirmationCodeFragmentDialog confirmationCodeFragmentDialog = ConfirmationCodeFragmentDialog
                .newInstance();
        // This fragment becomes the dialog's target under request code -2; it implements the
        // dialog's listener interface below.
        confirmationCodeFragmentDialog.setTargetFragment(this, -2);
        confirmationCodeFragmentDialog.show(getFragmentManager(),
                ConfirmationCodeFragmentDialog.class.getSimpleName());
    }

    /**
     * Each click handler does nothing once the activity is gone or finishing; otherwise it
     * delegates to the presenter.
     */
    @Click public void selectAll() {
        if (getMvpActivity() == null || getMvpActivity().isFinishing()) return;

        mPresenter.selectAll();
    }

    @Click
    public void deselectAll() {
        if (getMvpActivity() == null || getMvpActivity().isFinishing()) return;

        mPresenter.deselectAll();
    }

    @Click
    public void invertSelection() {
        if (getMvpActivity() == null || getMvpActivity().isFinishing()) return;

        mPresenter.invertSelection();
    }

    private void bottomToolbarHandling(int selectedPageSize) {
        // Stores the count for the menu logic, then enables deselect and invert only when at least
        // one page is selected; the select-all button is left untouched.
        mSelectedPageSize = selectedPageSize;

        if (mSelectedPageSize > 0) {
            deselectAll.setEnabled(true);
            invertSelection.setEnabled(true);
        } else {
            deselectAll.setEnabled(false);
            invertSelection.setEnabled(false);
        }
    }

    @Override
    public void onConfirmationCodeConfirmed() {
        try {
            // Prepares address verification for the host activity, then has the presenter refresh
            // the user status; any exception is only logged at debug level.
            mUserSessionManager.prepareToVerifyAddress(getActivity());
            mPresenter.startUpUserStatus();
        } catch (Exception e) {
            EpofLog.d(LOGGER, "Error on try to call logout", e);
        }
    }

    @Override
    public void onConfirmationCodeDeclined() {
        // no implementation necessary.
    }
}
