/*
 * Searches contacts by name and address fields through the address REST service and posts a
 * SearchContactTaskResult on the application event bus. onPreExecute shows a progress message and
 * protectedOnPostExecute hides it before posting. A TermsAndConditionException is rethrown, and
 * any other exception becomes an error result.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.address.AddressRestService;
import ch.post.it.epof.android.client.rest.dto.ContactsDto;
import ch.post.it.epof.android.client.tasks.result.SearchContactTaskResult;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SearchContactTask
    extends BaseTask<String, Void, SearchContactTaskResult>
{
    @Bean
    protected AddressRestService mAddressRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.action_search_contact_title);
    }

    @Override
    protected SearchContactTaskResult protectedDoInBackground(final String... params) {
        // Five positional arguments are required, in order: first name, last name, postal code,
        // city, street. Fewer than five throws ArrayIndexOutOfBoundsException here, before the
        // try.
        String firstName = params[0];
        String lastName = params[1];
        String postalCode = params[2];
        String city = params[3];
        String street = params[4];

        try {
            // The service expects city before postalCode, the reverse of their positions in the
            // argument array.
            final ContactsDto contacts = mAddressRestService.searchContact(firstName, lastName, city, postalCode, street);
            return new SearchContactTaskResult(contacts.getContacts());
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            return new SearchContactTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(final SearchContactTaskResult result) {
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<SearchContactTaskResult> getResultType() {
        return SearchContactTaskResult.class;
    }
}
