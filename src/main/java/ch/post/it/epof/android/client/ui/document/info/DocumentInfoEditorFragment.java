/*
 * Fragment that implements the editor view by reading and writing its sender, subject, category
 * spinner and payment checkbox. On creation it hands itself, mDocument and mMail to the presenter,
 * then restores the presenter's saved state. Choosing the save menu item calls the presenter's
 * save. finishActivityReturningExtras then returns the fragment's mMail and mDocument to the
 * caller as a RESULT_OK result.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentInfoEditorFragment extends MvpBaseFragment<DocumentInfoEditorContract.Presenter> implements DocumentInfoEditorContract.View {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentInfoEditorFragment.class);

    /**
     * The widget fields are bound by the concrete subclass after the view is created. Until then
     * they are null, so the getters and setters below need the view to exist.
     */
    protected AutoCompleteTextView mSenderDescription;
    protected TextInputLayout mSenderDescriptionLayout;
    protected AutoCompleteTextView mSubjectDescription;
    protected TextInputLayout mSubjectDescriptionLayout;
    protected Spinner mCategoryDescription;

    protected ViewGroup mInformation_contains_payment_info_container;
    protected CheckBox mCheckboxInvoiceInfo;

    /**
     * Assigned by the concrete subclass before this class's onCreate runs. getPresenter returns
     * it, so it must not be replaced afterwards.
     */
    protected DocumentInfoEditorPresenter mPresenter;

    /**
     * Set from fragment arguments before onCreate. These are also the objects returned as result
     * extras.
     */
    protected Mail mMail;
    protected Document mDocument;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter comes first, so the restore step applies saved state to a presenter that
        // already has its view, document and mail.
        getPresenter().initPresenter(this, mDocument, mMail);
        getPresenter().restorePresenterState(savedInstanceState);
    }

    /**
     * Invoked once the widgets are bound, after each view creation.
     */
    public void afterViews() {

        setHasOptionsMenu(true);
        // The action bar may be absent, so title and up navigation are only configured when it
        // exists.
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.information);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_information_editor, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public DocumentInfoEditorPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public String getSenderText() {
        // Returns the text currently typed by the user, converted to a String.
        return mSenderDescription.getText().toString();
    }

    @Override
    public void setSenderText(String pText) {
        mSenderDescription.setText(pText);
    }

    @Override
    public void setSenderEnabled(boolean pB) {
        mSenderDescription.setEnabled(pB);
    }

    @Override
    public String getSubjectText() {
        return mSubjectDescription.getText().toString();
    }

    @Override
    public void setSubjectText(String pText) {
        mSubjectDescription.setText(pText);
    }

    @Override
    public void setCategoryNames(List<String> pItemNames) {
        // Each call replaces the spinner's adapter. Positions follow the order of pItemNames, so
        // position 0 is the first name.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, pItemNames);
        adapter.setDropDownViewResource(R.layout.simple_spinner_payment_order_item);
        mCategoryDescription.setAdapter(adapter);
    }

    @Override
    public int getSelectedCategoryPosition() {
        return mCategoryDescription.getSelectedItemPosition();
    }

    @Override
    public void setSelectedCategoryAtPosition(int pPosition) {
        mCategoryDescription.setSelection(pPosition);
    }

    @Override
    public void setChangeOfCategoryEnabled(boolean pEnabled) {
        mCategoryDescription.setEnabled(pEnabled);
    }

    @Override
    public void setPaymentInfoVisible(boolean b) {
        // GONE removes the container from layout, so it takes no space when hidden.
        mInformation_contains_payment_info_container.setVisibility(b ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public boolean isPaymentInfoChecked() {
        return mCheckboxInvoiceInfo.isChecked();
    }

    @Override
    public void setPaymentInfoChecked(boolean pChecked) {
        mCheckboxInvoiceInfo.setChecked(pChecked);
    }

    @Override
    public void finishActivityReturningExtras() {
        Intent intent = new Intent();
        // Uses the same keys as the launching builder. The values are the fragment's own fields at
        // the moment of finishing.
        intent.putExtra("mMail", mMail);
        intent.putExtra("mDocument", mDocument);
        // Requires the fragment to be attached, since getActivity is dereferenced directly.
        getActivity().setResult(android.app.Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than save returns false, leaving it unconsumed for other handlers.
        if (item.getItemId() != R.id.action_information_editor_save) {
            return false;
        }
        mPresenter.save();
        return true;
    }
}
