/*
 * Lets the user edit a payment search filter (free search text, an execution-date range typed as
 * dd.MM.yyyy, and a list of payment statuses) and store it. Once its views are bound, initBaseView
 * picks the filter (the one already held, else the one in preferences, else a default), sets up
 * the status list, attaches validators to both date fields, then fills the form and asks the
 * presenter to start its loader. Each date validator sets or clears errors and then invalidates
 * the options menu, so onPrepareOptionsMenu can show either the enabled or the disabled save
 * group. save copies the form back into the filter, persists it and finishes the host activity
 * with an OK result.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.InvoiceSearchFilter;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.ui.base.SelectDateFragmentOld;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.utils.TextValidatorWatcher;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiplePaymentFilterFragment extends MvpBaseFragment<MultiplePaymentFilterContract.Presenter> implements MultiplePaymentFilterContract.View {

    public static final String UPDATE_INVOICE_SEARCH_PROGRESS_DIALOG = "UPDATE_INVOICE_SEARCH_PROGRESS_DIALOG";
    private static final Logger LOGGER = LoggerFactory.getLogger(MultiplePaymentFilterFragment.class);
    /**
     * One static formatter serves both parsing and formatting for both fields; its pattern is ten
     * characters long, which is why the validators treat shorter text as incomplete.
     * SimpleDateFormat is lenient by default, so an out-of-range day rolls over into a later date
     * instead of raising ParseException.
     */
    private static SimpleDateFormat ft = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    /**
     * Kept across recreation through the saved instance state; initBaseView only replaces it while
     * it is null.
     */
    InvoiceSearchFilter mInvoiceSearchFilter;
    protected FilterStatusesAdapter mFilterStatusesAdapter;
    protected MultiplePaymentFilterPresenter mPresenter;
    EditText mSearchCriteria;
    TextInputLayout mSearchCriteriaLayout;
    EditText mDateFrom;
    TextInputLayout mDateFromLayout;
    ImageButton mDateFromClear;
    EditText mDateTo;
    TextInputLayout mDateToLayout;
    ImageButton mDateToDelete;
    View mStatusListProgressView;
    View mEmptyFilterStatusesView;
    EmptyRecyclerView mFilterStatusesListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter must already be assigned when this runs, so it has to be set before
        // super.onCreate is reached.
        getPresenter().initPresenter(this, getLoaderManager());
        getPresenter().restorePresenterState(savedInstanceState);
    }

    @Override
    protected MultiplePaymentFilterContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Expects every view field and mFilterStatusesAdapter to be non-null, so it may only run after
     * the views are bound.
     */
    void initBaseView() {
        setHasOptionsMenu(true);

        // A filter already present, for example one restored from saved state, wins over the
        // stored one; without a stored one a default filter is created.
        if (mInvoiceSearchFilter == null) {
            if (EpofSharedPreferences.getUserInvoiceSearchFilter() == null) {
                mInvoiceSearchFilter = InvoiceSearchFilter.createDefault();
            } else {
                mInvoiceSearchFilter = EpofSharedPreferences.getUserInvoiceSearchFilter();
            }
        }

        // The list starts empty; the status loader is started at the end of loadInvoiceFilterForm.
        mFilterStatusesAdapter.init(new ArrayList<>());
        mFilterStatusesListView.setAdapter(mFilterStatusesAdapter);
        mFilterStatusesListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFilterStatusesListView.addItemDecoration(new DividerDecoration(getActivity()));
        // EmptyRecyclerView is given both an empty placeholder and a loading indicator to show in
        // place of the list.
        mFilterStatusesListView.setEmptyView(mEmptyFilterStatusesView);
        mFilterStatusesListView.setLoadingView(mStatusListProgressView);
        mFilterStatusesListView.setHasFixedSize(true);

        // The picker dialog is handed the EditText itself, so a chosen date reaches the field as
        // text and passes through the validator below.
        mDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateFragmentOld fragmentDate = new SelectDateFragmentOld();
                fragmentDate.setEditText(mDateFrom);
                fragmentDate.show(MultiplePaymentFilterFragment.this.getFragmentManager(),
                        "fromDatePicker");
            }
        });
        mDateFrom.addTextChangedListener(new TextValidatorWatcher(mDateFrom) {
            @Override
            public void validate(TextView textView, String text) {
                // Empty text means no lower bound and clears any error; text under ten characters
                // cannot match the pattern yet and gets the format error; only full-length text is
                // parsed and, when the other field is filled, compared with it.
                if (text.length() == 0) {
                    mDateFromLayout.setErrorEnabled(false);
                    mDateFromLayout.setError(null);
                } else if (text.length() < 10) {
                    mDateFromLayout.setError(getString(R.string.date_pattern_wrong).concat(" ").concat(
                            getString(R.string.payment_date_format)));
                    mDateFromLayout.setErrorEnabled(true);
                } else {
                    try {
                        Date dateFrom = ft.parse(text);
                        // The other field is parsed inside the same try, so if its text fails to
                        // parse, this field shows the format error instead.
                        if (!mDateTo.getText().toString().isEmpty()) {
                            Date dateTo = ft.parse(mDateTo.getText().toString());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateTo);
                            Calendar calFrom = Calendar.getInstance();
                            calFrom.setTime(dateFrom);
                            // Both values are parsed at midnight, so equal days are not after each
                            // other and pass; only a from day later than the to day is rejected.
                            if (calFrom.after(cal)) {
                                mDateFromLayout.setError(getString(R.string.date_from_date_to_msg));
                                mDateFromLayout.setErrorEnabled(true);
                                // The clear button stays hidden while this field shows the range
                                // error.
                                mDateFromClear.setVisibility(View.GONE);
                            } else {
                                mDateFromLayout.setErrorEnabled(false);
                                mDateFromLayout.setError(null);
                                mDateFromClear.setVisibility(View.VISIBLE);
                                // A consistent range also clears the to field's error and shows
                                // its delete button, since a range error there would now be stale.
                                mDateToLayout.setErrorEnabled(false);
                                mDateToLayout.setError(null);
                                mDateToDelete.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mDateFromLayout.setErrorEnabled(false);
                            mDateFromLayout.setError(null);
                            mDateFromClear.setVisibility(View.VISIBLE);
                        }
                    } catch (ParseException e) {
                        mDateFromLayout.setError(getString(R.string.date_pattern_wrong).concat(" ").concat(getString(
                                R.string.payment_date_format)));
                        mDateFromLayout.setErrorEnabled(true);
                    }
                }
                // Triggers onPrepareOptionsMenu, which reads the error flags set above to choose
                // the save group.
                getActivity().invalidateOptionsMenu();
            }
        });
        // init delete where date from when exists a from date -> first init of filter
        mDateFromClear.setVisibility(mDateFrom.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        mDateFromClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the validator, which removes any error on this field.
                mDateFrom.setText("");
                mDateFromClear.setVisibility(View.GONE);
            }
        });

        mDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateFragmentOld fragmentDate = new SelectDateFragmentOld();
                fragmentDate.setEditText(mDateTo);
                fragmentDate.show(MultiplePaymentFilterFragment.this.getFragmentManager(), "toDatePicker");
            }
        });
        // Mirrors the from-date validator with the roles swapped; a valid, consistent range clears
        // the from field's error as well.
        mDateTo.addTextChangedListener(new TextValidatorWatcher(mDateTo) {
            @Override
            public void validate(TextView textView, String text) {
                if (text.length() == 0) {
                    mDateToLayout.setErrorEnabled(false);
                    mDateToLayout.setError(null);
                } else if (text.length() < 10) {
                    mDateToLayout.setError(getString(R.string.date_pattern_wrong).concat(" ").concat(
                            getString(R.string.payment_date_format)));
                    mDateToLayout.setErrorEnabled(true);
                } else {
                    try {
                        Date dateTo = ft.parse(text);
                        if (!mDateFrom.getText().toString().isEmpty()) {
                            Date dateFrom = ft.parse(mDateFrom.getText().toString());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateTo);
                            Calendar calFrom = Calendar.getInstance();
                            calFrom.setTime(dateFrom);
                            // Same comparison as in the from validator: the from day must not come
                            // after this to day.
                            if (calFrom.after(cal)) {
                                mDateToLayout.setError(getString(R.string.date_from_date_to_msg));
                                mDateToLayout.setErrorEnabled(true);
                                mDateToDelete.setVisibility(View.GONE);
                            } else {
                                mDateToLayout.setErrorEnabled(false);
                                mDateToLayout.setError(null);
                                mDateToDelete.setVisibility(View.VISIBLE);
                                mDateFromLayout.setErrorEnabled(false);
                                mDateFromLayout.setError(null);
                                mDateFromClear.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mDateToLayout.setErrorEnabled(false);
                            mDateToLayout.setError(null);
                            mDateToDelete.setVisibility(View.VISIBLE);
                        }
                    } catch (ParseException e) {
                        mDateToLayout.setError(getString(R.string.date_pattern_wrong).concat(" ").concat(getString(
                                R.string.payment_date_format)));
                        mDateToLayout.setErrorEnabled(true);
                    }
                }
                getActivity().invalidateOptionsMenu();
            }
        });
        // init delete where date to when exists a to date -> first init of filter
        mDateToDelete.setVisibility(mDateTo.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        mDateToDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text reruns the validator, which clears this field's error.
                mDateTo.setText("");
                mDateToDelete.setVisibility(View.GONE);
            }
        });

        // Runs after the listeners are attached, so setting the stored dates runs the validators
        // and fixes errors and button visibility for them.
        loadInvoiceFilterForm();
    }

    private void loadInvoiceFilterForm() {
        // Each missing value, or a missing filter, becomes empty text so the field shows nothing.
        mSearchCriteria.setText(mInvoiceSearchFilter != null && mInvoiceSearchFilter.getSearchText() != null
                ? mInvoiceSearchFilter.getSearchText() : "");
        mDateFrom.setText(mInvoiceSearchFilter != null && mInvoiceSearchFilter.getExecutionDateFrom() != null
                ? ft.format(mInvoiceSearchFilter.getExecutionDateFrom()) : "");
        mDateTo.setText(mInvoiceSearchFilter != null && mInvoiceSearchFilter.getExecutionDateTo() != null
                ? ft.format(mInvoiceSearchFilter.getExecutionDateTo()) : "");

        mPresenter.startPaymentListLoader();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Decide on which menu group disabled or enabled to show
        if (mDateFromLayout.isErrorEnabled() || mDateToLayout.isErrorEnabled()) {
            menu.setGroupVisible(R.id.group_save_payment_filter, false);
            menu.setGroupVisible(R.id.group_save_payment_filter_disabled, true);
        } else {
            menu.setGroupVisible(R.id.group_save_payment_filter, true);
            menu.setGroupVisible(R.id.group_save_payment_filter_disabled, false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Order matters: the filter is rebuilt from the form before it is written to preferences, and
     * the result is set before finish so the caller receives it.
     */
    protected void save() {
        updateInvoiceSearchFilter();
        EpofSharedPreferences.setUserInvoiceSearchFilter(mInvoiceSearchFilter);

        Intent intent = new Intent();
        // The list type tells the receiving screen which payment list the saved filter belongs to.
        intent.putExtra("mPaymentListType", PaymentListType.Multiple);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void updateInvoiceSearchFilter() {
        // A null Editable stores null, while empty text stores an empty string.
        mInvoiceSearchFilter.setSearchText(mSearchCriteria.getText() == null ? null
                : mSearchCriteria.getText().toString());
        try {
            // Empty date text becomes null, meaning no bound. If parsing throws, the remaining
            // date setter is skipped and the filter keeps its earlier value there; save still goes
            // ahead.
            mInvoiceSearchFilter.setExecutionDateFrom(mDateFrom.getText() == null || mDateFrom.getText().toString()
                    .equalsIgnoreCase("") ? null : ft.parse(mDateFrom.getText().toString()));
            mInvoiceSearchFilter.setExecutionDateTo(mDateTo.getText() == null || mDateTo.getText().toString()
                    .equalsIgnoreCase("") ? null : ft.parse(mDateTo.getText().toString()));
        } catch (ParseException e) {
            EpofLog.w(LOGGER, "exception while parsing invoice filter", e);
        }
        // The statuses are whatever the adapter currently holds.
        mInvoiceSearchFilter.setPaymentStatus(mFilterStatusesAdapter.getData());
    }

    @Override
    public EmptyRecyclerView getFilterStatusesListView() {
        return mFilterStatusesListView;
    }

    @Override
    public InvoiceSearchFilter getInvoiceSearchFilter() {
        return mInvoiceSearchFilter;
    }

    @Override
    public FilterStatusesAdapter getFilterStatusesAdapter() {
        return mFilterStatusesAdapter;
    }
}
