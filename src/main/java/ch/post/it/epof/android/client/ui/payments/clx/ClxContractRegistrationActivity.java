/*
 * Hosts a contract registration flow in one fragment container: an authentication selection step,
 * then the contract form, then account binding. Each fragment reports back through its listener
 * interface, and the activity swaps in the next fragment, reusing any instance already registered
 * under the class's simple-name tag. Aborting from the selection or account step finishes with
 * RESULT_CANCELED, aborting the form returns to the selection, and completing the account form
 * finishes with RESULT_OK. mCurrentFragmentTag records the last fragment shown, so a recreated
 * activity does not push the first step again.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;
import ch.post.it.epof.android.client.ui.addaccount.BindAccountFragment;
import ch.post.it.epof.android.client.ui.addaccount.BindAccountFragment_;

import java.util.ArrayList;

public class ClxContractRegistrationActivity extends AppCompatActivity
        implements ClxContractRegistrationFragment.ClxContractRegistrationFragmentListener,
        ClxContractFormFragment.Listener, BindAccountFragment.Listener {
    
    /**
     * Bound by the subclass once the content view is set.
     */
    Toolbar mToolbar;

    /**
     * Passed on to the selection and account-binding fragments.
     */
    public FinancialInstituteDto mFinancialInstitute;

    /**
     * Latest contract response; showContractForm builds or refreshes the form from it.
     */
    protected ClxContractResponseDto mResponse;

    protected String mCurrentFragmentTag;

    void initBaseView() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // An empty or null tag means a fresh start; after a restore the tag is set, and the
        // fragment manager brings back the fragment that was showing.
        if (TextUtils.isEmpty(mCurrentFragmentTag)) {
            showContractAuthSelection();
        }
    }

    @Override
    public void onAbortContractCreation() {
        cancel();
    }

    @Override
    public void onAbortContractGenericForm() {
        showContractAuthSelection();
    }

    @Override
    public void onContractCreated(ClxContractResponseDto response) {
        // Stored before showContractForm reads it.
        mResponse = response;

        showContractForm();
    }

    @Override
    public void onCompleteGenericForm(ClxContractResponseDto response, ArrayList<PageDto> previousPages) {
        mResponse = response;
        showAddAccountForm(response, previousPages);
    }

    private void showContractAuthSelection() {
        // The tag is the simple name of the concrete subclass, such as
        // "ClxContractRegistrationFragment_", which matches the tag replaceFragment uses.
        ClxContractRegistrationFragment fragment = (ClxContractRegistrationFragment) getSupportFragmentManager()
                .findFragmentByTag(ClxContractRegistrationFragment_.class.getSimpleName());

        if (fragment == null) {
            fragment = ClxContractRegistrationFragment_.builder().mFinancialInstitute(mFinancialInstitute).build();
        }

        replaceFragment(fragment);
    }

    private void showContractForm() {
        ClxContractFormFragment fragment = (ClxContractFormFragment) getSupportFragmentManager()
                .findFragmentByTag(ClxContractFormFragment_.class.getSimpleName());

        if (fragment == null) {
            // A new form gets the response as its argument; an existing one only rebuilds its view
            // from the new current page.
            fragment = ClxContractFormFragment_.builder().mClxContractResponseDto(mResponse).build();
        } else {
            fragment.buildForm(mResponse.getCurrentPage());
        }

        replaceFragment(fragment);
    }

    private void showAddAccountForm(ClxContractResponseDto response, ArrayList<PageDto> previousPages) {
        BindAccountFragment fragment = (BindAccountFragment) getSupportFragmentManager()
                .findFragmentByTag(BindAccountFragment_.class.getSimpleName());

        if (fragment == null) {
            fragment = BindAccountFragment_.builder()
                    .mAccountType(BindAccountFragment.AccountType.CLX)
                    .mClxContractResponseDto(response)
                    .mPages(previousPages)
                    .mFinancialInstitute(mFinancialInstitute)
                    .build();
        }

        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        // The tag is recorded before the commit, which only schedules the transaction, so it
        // reflects the requested fragment even before it is shown.
        mCurrentFragmentTag = fragment.getClass().getSimpleName();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.baseFragmentContainer, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onAbortAccountForm() {
        cancel();
    }

    @Override
    public void onCompleteAccountForm() {
        complete();
    }

    private void cancel() {
        // Returns no data intent, only the result code.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    private void complete() {
        setResult(RESULT_OK, null);
        finish();
    }

}
