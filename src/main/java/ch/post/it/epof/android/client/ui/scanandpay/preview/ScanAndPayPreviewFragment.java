/*
 * Shows the scanned pages in a swipeable pager with a page counter and an editable subject, and
 * passes user actions on to the presenter and the hosting scan activity. init builds one ScanPage
 * per preview file, pairing each with the presenter's full-frame file of the same name. It then
 * fills the subject, adapter, pager and tab listeners, so the view fields and presenterManager
 * must already be set. Subject edits go to the presenter, which answers through the error methods;
 * these rebuild the options menu, whose save item shows only while the form is valid. Delete,
 * rotate and getCurrentPage all act on the pager's current item.
 */
package ch.post.it.epof.android.client.ui.scanandpay.preview;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayContract;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayPresenter;
import ch.post.it.epof.android.client.ui.scanandpay.page.ScanPage;
import ch.post.it.epof.android.client.ui.scanandpay.page.ScanPagePagerAdapter;
import ch.post.it.epof.android.client.ui.scanandpay.scan.ScanAndPayActivity;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanAndPayPreviewFragment extends BaseFragment implements ScanAndPayContract.ScanAndPayPreviewView {

    TextView mPageNumber;

    public EditText mSubject;

    ViewPager mViewPager;

    PagerContainer mContainer;

    TabLayout mTabs;

    TextView mNoItemView;

    ProgressBar mProgress;

    ScanAndPayPresenter presenterManager;

    String mSubjectTxt;


    private ScanPagePagerAdapter mAdapter;

    /**
     * Runs once the views are bound, and presenterManager is used here without a null check. The
     * text watcher is attached after initSubject, so the initial setText is not sent to the
     * presenter as an edit.
     */
    void init() {
        List<ScanPage> list = new ArrayList<>();

        for (File i : presenterManager.getPreviewFiles()) {
            // The full-frame lookup uses only the preview file's name, and the third ScanPage
            // argument is passed as null.
            ScanPage page = new ScanPage(this.presenterManager.findFullframeFile(i.getName()),i,null);
            list.add(page);
        }

        initSubject();
        initAdapter(list);
        initViewPager();
        initTabView();
        mSubject.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onSubjectChanged(s.toString());
                // mSubjectTxt mirrors the field's text, and the subclass writes it into the saved
                // instance state.
                mSubjectTxt = s.toString();
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        // Re-validates the form on each resume so the save item and subject error match the
        // current state. It is skipped when no presenter came in the arguments.
        if(presenterManager != null) { presenterManager.validateForm(); }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem saveMenu = menu.findItem(R.id.action_save);
        // The save item is visible only while the presenter reports a valid form. The error
        // methods below call invalidateOptionsMenu so that this method runs again.
        if(saveMenu != null) { saveMenu.setVisible(presenterManager.isValidForm()); }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    @Nullable
    public File getCurrentPage() {
        // An empty adapter has no current page, so null is returned instead of indexing into it.
        if(0 == mAdapter.getCount())
            return null;
        int currentItem = mViewPager.getCurrentItem();
        ScanPage page = mAdapter.getScanPage(currentItem);
        return page.getImage();
    }

    @Override
    @Nullable
    public ScanPage deletePage() {
        if(0 == mAdapter.getCount())
            return null;

        // removeFromList also receives the pager, and the counter below reads the pager's position
        // after the removal.
        ScanPage removed= mAdapter.removeFromList(mViewPager, mViewPager.getCurrentItem());

        // Example: deleting the only page leaves a count of 0, so -1 is passed and the label reads
        // 0/0. Deleting one of 3 pages shows the pager's new position over 2.
        updateCurrentPageText(mAdapter.getCount() == 0 ? -1 : mViewPager.getCurrentItem());
        // Once the last page is gone, the empty-state view is shown and a new document scan starts
        // immediately.
        if(mAdapter.getCount() == 0) {
            mNoItemView.setVisibility(View.VISIBLE);
            ((ScanAndPayActivity)getActivity()).startDocumentScan();
        }
        return removed;
    }

    @Override
    public void rotateCurrentPage() {
        if(0 == mAdapter.getCount())
            return;
        int currentItem =  mViewPager.getCurrentItem();
        ScanPage page = mAdapter.getScanPage(currentItem);
        page.rotateCw();
        // Refreshing the adapter redraws the pages so the rotated image shows, and only then is
        // the presenter told about the rotation.
        mAdapter.refresh(mViewPager);
        presenterManager.onRotateImg();
    }


    @Override
    public void startDocumentScan() {
        ((ScanAndPayActivity)getActivity()).startDocumentScan();
    }

    @Override
    public void startDocumentCrop(String imagePath, ArrayList<PointF> polygon) {
        ((ScanAndPayActivity)getActivity()).startDocumentCrop(imagePath,polygon);
    }

    @Override
    public void notifyDocumentTitle(String title) {
        // setText fires the text watcher attached in init, so the presenter also receives this
        // title through setSubjectTitle.
        mSubject.setText(title);
        mSubjectTxt = title;
    }

    @Override
    public void disableSubjectError() {
        mSubject.setError(null);
        // Rebuilding the menu makes onPrepareOptionsMenu read the form's validity again.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void showDocumentTitleError() {
        String hint = getString(R.string.invalid_value);
        int color;

        // The two-argument getColor needs API 23, so older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= 23) {
            color = getResources().getColor(R.color.white,null);
        }
        else {
            color = getResources().getColor(R.color.white);
        }
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(color);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(hint);
        // The span colours the whole hint, from index 0 to its length, so the error text is drawn
        // white.
        ssbuilder.setSpan(fgcspan, 0, hint.length(), 0);
        mSubject.setError(ssbuilder);
        getActivity().invalidateOptionsMenu();
    }

    private void onSubjectChanged(String subjectString) {
        presenterManager.setSubjectTitle(subjectString);
    }

    @Override
    public void notifyInvoices(List<InvoiceWithAdditionalDataDto> invoices) {
        ((ScanAndPayActivity)getActivity()).notifyResult(invoices);
    }

    /**
     * Reports failure by passing null instead of an invoice list to the same activity callback
     * that notifyInvoices uses.
     */
    @Override
    public void notifyError() {
        ((ScanAndPayActivity)getActivity()).notifyResult(null);
    }

    @Override
    public ScanAndPayActivity getActualActivity() {
        return ((ScanAndPayActivity)getActivity());
    }

    /**
     * Only the dialog's OK button finishes the host activity. Dismissing the dialog any other way
     * leaves the activity open.
     */
    @Override
    public void alertWithOkToFinish(String title, String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        builder.show();
    }

    private void initAdapter(List<ScanPage> list) {
        mAdapter = new ScanPagePagerAdapter(list, getActivity().getBaseContext(),mViewPager);
        if (mAdapter.getCount() > 0) {
            mNoItemView.setVisibility(View.GONE);
            // Opens on the last page, so with 3 pages item 2 is selected and the label reads 3/3.
            mViewPager.setCurrentItem(mAdapter.getCount() - 1);
            updateCurrentPageText(mAdapter.getCount() - 1);
        } else {
            // An empty list shows the empty-state text and a counter of 0/0.
            updateCurrentPageText(-1);
        }
    }

    private void updateCurrentPageText(int pos) {
        // pos is zero-based, so position 0 of 4 shows 1/4 and -1 shows 0 over the count.
        mPageNumber.setText((pos + 1) + "/" + mAdapter.getCount());
    }

    private void initSubject() {
        mSubject.setText(presenterManager.InitSubjectTitle());
        // mSubjectTxt is kept equal to the text shown in the field.
        mSubjectTxt = presenterManager.InitSubjectTitle();
    }

    /**
     * Resets the subject to the presenter's title after state has been restored.
     */
    public void afterOnRestoreInstanceState() {
        initSubject();
    }


    private void initViewPager() {
        // Keeps up to three pages on each side of the current one alive. With clipping turned off,
        // neighbouring pages can draw outside the pager's bounds.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setClipChildren(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with both swipes and setCurrentItem calls.
                updateCurrentPageText(position);

            }
        });


    }

    private void initTabView() {
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                presenterManager.performTabAction(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting a tab repeats its action, so tapping the tab that is already selected
            // still does something.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                presenterManager.performTabAction(tab);
            }
        };

        mTabs.addOnTabSelectedListener(listener);
    }

}
