/*
 * Screen for searching a recipient by zip/city, street, street number, last name and first name.
 * Typing in the three address fields starts background lookup tasks whose results arrive on the
 * application event bus; the onEvent handlers rebuild the dropdown adapters from them. The
 * handlers are registered in onResume and removed in onPause. The search button is enabled only
 * when all five fields hold text, and attemptSendForm validates the fields before starting the
 * contact search. A contact found by the search, or an address entered by hand, is passed to the
 * hosting activity through SearchRecipientListener, which is captured on attach.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.rest.dto.CityDto;
import ch.post.it.epof.android.client.rest.dto.ContactDto;
import ch.post.it.epof.android.client.tasks.SearchCityTask_;
import ch.post.it.epof.android.client.tasks.SearchContactTask_;
import ch.post.it.epof.android.client.tasks.SearchStreetNumbersTask_;
import ch.post.it.epof.android.client.tasks.SearchStreetsTask_;
import ch.post.it.epof.android.client.tasks.result.SearchCitiesTaskResult;
import ch.post.it.epof.android.client.tasks.result.SearchContactTaskResult;
import ch.post.it.epof.android.client.tasks.result.SearchStreetNumberTaskResult;
import ch.post.it.epof.android.client.tasks.result.SearchStreetTaskResult;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment to search for the recipient address before sending a message to the recipient.
 */
@EFragment(R.layout.fragment_search_recipient)
public class SearchRecipientFragment extends BaseFragment {

    private final static Logger LOGGER = LoggerFactory.getLogger(SearchRecipientFragment.class);

    /**
     * Set in onAttachToContext and cleared in onDetach; both the button handlers and the bus
     * handlers call it.
     */
    private SearchRecipientListener mListener;

    @ViewById(R.id.name)
    MaterialAutoCompleteTextView mName;

    @ViewById(R.id.first_name)
    MaterialAutoCompleteTextView mFirstName;

    @ViewById(R.id.zip_city)
    MaterialAutoCompleteTextView mZipCity;

    @ViewById(R.id.street)
    MaterialAutoCompleteTextView mStreet;

    @ViewById(R.id.streetnumber)
    MaterialAutoCompleteTextView mStreetNumber;

    @ViewById(R.id.buttonSearch)
    Button mButtonSearch;

    @Inject
    protected EpofDeviceInfo deviceInfo;

    /**
     * Each adapter is replaced, not updated, whenever a lookup succeeds, so these fields always
     * point at the adapter currently attached to the matching view.
     */
    ArrayAdapter<String> streetAdapter;
    ArrayAdapter<String> zipCityAdapter;
    ArrayAdapter<String> streetNumberAdapter;

    /**
     * Each array starts with a single placeholder entry, the field's search title followed by
     * "...", until the first lookup result replaces it.
     */
    String[] zipCityItems;
    String[] streetItems;
    String[] streetNumberItems;

    /**
     * Sets up the dropdowns and chains the focus so that picking an entry moves on: zip/city, then
     * street, then street number, then last name, then first name. The search action on the
     * first-name keyboard submits the form.
     */
    @AfterViews
    public void afterViews() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        zipCityItems = new String[] {getString(R.string.action_search_city_title)+"..."};
        streetItems = new String[] {getString(R.string.action_search_street_title)+"..."};
        streetNumberItems = new String[] {getString(R.string.action_search_streetnumber_title)+"..."};

        zipCityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, zipCityItems);
        makeMandatory(mZipCity);
        mZipCity.setAdapter(zipCityAdapter);
        mZipCity.addTextChangedListener(new CityCustomAutoCompleteTextChangedListener());
        mZipCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStreet.requestFocus();
            }
        });

        streetAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, streetItems);
        makeMandatory(mStreet);
        mStreet.setAdapter(streetAdapter);
        mStreet.addTextChangedListener(new StreetCustomAutoCompleteTextChangedListener());
        mStreet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStreetNumber.requestFocus();
            }
        });

        streetNumberAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, streetNumberItems);
        makeMandatory(mStreetNumber);
        // Street numbers are often a single character, so the dropdown opens after one typed
        // character instead of the widget's default of two.
        mStreetNumber.setThreshold(1);
        mStreetNumber.setAdapter(streetNumberAdapter);
        mStreetNumber.addTextChangedListener(new StreetNumberCustomAutoCompleteTextChangedListener());
        mStreetNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mName.requestFocus();
            }
        });

        makeMandatory(mName);
        mName.addTextChangedListener(new NameTextChangedListener());
        mName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFirstName.requestFocus();
            }
        });

        makeMandatory(mFirstName) ;
        // The same watcher class on both name fields only refreshes the search button, because
        // names start no lookup.
        mFirstName.addTextChangedListener(new NameTextChangedListener());
        mFirstName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    attemptSendForm();
                    return true;
                }
                return false;
            }
        });
    }

    private void makeMandatory(EditText textView){
        // A blank hint stays as it is; otherwise a hint such as "Street" becomes "Street *".
        if (StringUtils.isBlank(textView.getHint())) return;
        textView.setHint(textView.getHint() + " *");
    }

    public interface SearchRecipientListener {
        void onContactSelected(Contact contact);

        void onAddAddressManually(Contact contact);
    }

    /**
     * A contact is built if at least one field holds text; if every field is blank, contact stays
     * null and the listener receives null. Each built field is trimmed before it is stored.
     */
    @Click(R.id.buttonAdd)
    public void addRecipient() {
        Contact contact = null;
        if (!StringUtils.isEmpty(mName.getText().toString().trim()) ||
                !StringUtils.isEmpty(mFirstName.getText().toString().trim()) ||
                !StringUtils.isEmpty(mStreet.getText().toString().trim()) ||
                !StringUtils.isEmpty(mStreetNumber.getText().toString().trim()) ||
                !StringUtils.isEmpty(mZipCity.getText().toString())) {
            contact = new Contact();
            contact.setLastName(mName.getText().toString().trim());
            contact.setFirstName(mFirstName.getText().toString().trim());
            contact.setStreet(mStreet.getText().toString().trim());
            contact.setStreetNumber(mStreetNumber.getText().toString().trim());
            // The zip/city text is split at the first space. "3000 Bern" gives zip "3000" and city "Bern".
            // Text without a space sets the zip, then the index 1 lookup throws and the city stays
            // unset.
            try {
                String zipCityString[] = mZipCity.getText().toString().split(" ", 2);
                contact.setZip(zipCityString[0]);
                contact.setCity(zipCityString[1]);
            } catch (Exception e) {
                // nothing to do
            }
        }
        mListener.onAddAddressManually(contact);
    }

    @Click(R.id.buttonSearch)
    public void attemptSendForm() {
        // Without a network, the offline dialog is shown and no validation or search takes place.
        if (!deviceInfo.isNetworkAvailable()) {
            checkNetworkConnection();
            return;
        }

        // Reset errors.
        mZipCity.setError(null);

        // Store values at the time of the search attempt.
        String name = mName.getText().toString().trim();
        String firstName = mFirstName.getText().toString().trim();
        String zip = mZipCity.getText().toString().trim();
        String street = mStreet.getText().toString().trim();
        String streetNumber = mStreetNumber.getText().toString().trim();

        // Every empty field gets an error, and focus goes to the last one checked, in the order
        // name, first name, zip, street, number. For example, with the name and the street both
        // empty, the focus lands on the street.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(name)) {
            mName.setError(getString(R.string.error_mandatory_field));
            focusView = mName;
            cancel = true;
        }
        if (TextUtils.isEmpty(firstName)) {
            mFirstName.setError(getString(R.string.error_mandatory_field));
            focusView = mFirstName;
            cancel = true;
        }
        if (TextUtils.isEmpty(zip)) {
            mZipCity.setError(getString(R.string.error_mandatory_field));
            focusView = mZipCity;
            cancel = true;
        }
        if (TextUtils.isEmpty(street)) {
            mStreet.setError(getString(R.string.error_mandatory_field));
            focusView = mStreet;
            cancel = true;
        }
        if (TextUtils.isEmpty(streetNumber)) {
            mStreetNumber.setError(getString(R.string.error_mandatory_field));
            focusView = mStreetNumber;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt search and focus the last
            // checked form field with an error.
            focusView.requestFocus();
        } else {
            // Runs only when all five trimmed values are non-empty; the result comes back later
            // through onEvent(SearchContactTaskResult).
            startSearchContactTask(name, firstName, streetNumber, street, zip);
        }
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        try {
            // The host context must implement SearchRecipientListener; otherwise attaching fails
            // with a ClassCastException that names the context.
            mListener = (SearchRecipientListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + SearchRecipientListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and removing in onPause limits the onEvent handlers to the time
        // the fragment is in the foreground.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EpofApplication.getEventBus().unregister(this);
    }

    private void startSearchCitiesTask(final String zipCity) {
        // Each lookup fetches its task through getInstance_ on the current activity and runs it
        // with the field texts as arguments; the outcome is posted as a result event.
        SearchCityTask_.getInstance_(getActivity()).execute(zipCity);
    }

    private void startSearchStreetsTask(final String street, final String zipCity) {
        SearchStreetsTask_.getInstance_(getActivity()).execute(street, zipCity);
    }

    private void startSearchStreetNumbersTask(final String streetNumber, final String street, final String zipCity) {
        SearchStreetNumbersTask_.getInstance_(getActivity()).execute(streetNumber, street, zipCity);
    }

    private void startSearchContactTask(final String name, final String firstName, final String streetNumber, final String street, final String zip) {
        // The arguments are passed to the task as name, firstName, street, streetNumber, zip,
        // which is a different order from this method's parameters.
        SearchContactTask_.getInstance_(getActivity()).execute(name, firstName, street, streetNumber, zip);
    }

    /**
     * On success, the list of cities becomes "zip city" strings and a new adapter over them is
     * attached, so the dropdown shows the new list. A failure while the network is up is logged
     * only, and the old suggestions stay.
     */
    public void onEvent(SearchCitiesTaskResult result) {
        if (result.isSucceeded()) {
            List<CityDto> cityList = result.getResult();
            String[] newCityArray = new String[cityList.size()];
            for (int i = 0; i < cityList.size(); i++) {
                CityDto city = cityList.get(i);
                // Each entry is "zip city", the format addRecipient splits at the first space.
                newCityArray[i] = city.getZip() + " " + city.getCity();
            }
            zipCityItems = newCityArray;
            zipCityAdapter.notifyDataSetChanged();
            zipCityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, zipCityItems);
            mZipCity.setAdapter(zipCityAdapter);
        } else {
            if (deviceInfo.isNetworkAvailable()) EpofLog.i(LOGGER, "AddressService unavailable : " + result.getException());
        }
    }

    /**
     * Copies the street names into a new array and swaps in a fresh adapter. A failed lookup
     * leaves the previous suggestions in place.
     */
    public void onEvent(SearchStreetTaskResult result) {
        if (result.isSucceeded()) {
            List<String> streetList = result.getResult();
            String[] newStreetArray = new String[streetList.size()];
            for (int i = 0; i < streetList.size(); i++) {
                newStreetArray[i] = streetList.get(i);
            }
            streetItems = newStreetArray;
            streetAdapter.notifyDataSetChanged();
            streetAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, streetItems);
            mStreet.setAdapter(streetAdapter);
        } else {
            if (deviceInfo.isNetworkAvailable()) EpofLog.i(LOGGER, "AddressService unavailable : " + result.getException());
        }
    }

    /**
     * Copies the street numbers into a new array and swaps in a fresh adapter. A failed lookup
     * leaves the previous suggestions in place.
     */
    public void onEvent(SearchStreetNumberTaskResult result) {
        if (result.isSucceeded()) {
            List<String> streetNumberList = result.getResult();
            String[] newStreetNumberArray = new String[streetNumberList.size()];
            for (int i = 0; i < streetNumberList.size(); i++) {
                newStreetNumberArray[i] = streetNumberList.get(i);
            }
            streetNumberItems = newStreetNumberArray;
            streetNumberAdapter.notifyDataSetChanged();
            streetNumberAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, streetNumberItems);
            mStreetNumber.setAdapter(streetNumberAdapter);
        } else {
            if (deviceInfo.isNetworkAvailable()) EpofLog.i(LOGGER, "AddressService unavailable : " + result.getException());
        }
    }

    /**
     * A non-empty result opens a selection dialog whose pick comes back as a ContactSelectedEvent.
     * An empty list shows a "no contact found" dialog. A failure shows an alert when online and
     * the offline dialog when not.
     */
    public void onEvent(SearchContactTaskResult result) {
        if (result.isSucceeded()) {
            List<ContactDto> contactList = result.getResult();
            if (contactList.size() > 0) {
                // The cast requires the task to return its contacts as an ArrayList; any other
                // List type would throw here.
                ContactSelectionFragmentDialog contactSelectionFragmentDialog = ContactSelectionFragmentDialog.newInstance((ArrayList<ContactDto>) contactList);
                contactSelectionFragmentDialog.show(getFragmentManager(), ContactSelectionFragmentDialog.class.getSimpleName());
            } else {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.no_contact_found_title)
                        .content(R.string.no_contact_found_text)
                        .positiveText(R.string.ok)
                        .show();
            }
        } else {
            if (deviceInfo.isNetworkAvailable()) {
                EpofLog.i(LOGGER, "action_search_contact_title Error : " + result.getException());
                showAlert(getString(R.string.action_search_contact_title), getString(R.string.action_search_contact_failed));
            } else {
                checkNetworkConnection();
            }
        }
    }

    private void checkNetworkConnection() {
        // Shows nothing while the network is available. Otherwise it opens a dialog that cannot be
        // cancelled and only closes through its OK button.
        if (!deviceInfo.isNetworkAvailable()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .title(R.string.info_failure)
                    .content(R.string.info_network_unavailable)
                    .positiveText(R.string.ok)
                    .cancelable(false);
            builder.show();
        }
    }

    /**
     * Passes the contact picked in the selection dialog straight to the host, which opens the
     * message editor.
     */
    public void onEvent(ContactSelectionFragmentDialog.ContactSelectedEvent event) {
        mListener.onContactSelected(event.getContact());
    }

    private void handleSearchButtonVisibility() {
        // All five fields must hold text after trimming for the button to be enabled, so a field
        // holding only spaces keeps it disabled.
        if (mName.getText().toString().trim().length() > 0 && mFirstName.getText().toString().trim().length() > 0 &&
                mZipCity.getText().toString().trim().length() > 0 && mStreet.getText().toString().trim().length() > 0 &&
                mStreetNumber.getText().toString().trim().length() > 0) {
            mButtonSearch.setEnabled(true);
        } else {
            mButtonSearch.setEnabled(false);
        }
    }

    class NameTextChangedListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            handleSearchButtonVisibility();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            handleSearchButtonVisibility();
        }
    }

    class CityCustomAutoCompleteTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The length check uses the untrimmed text, but the text is trimmed before the search:
            // "3 " has length 2 and starts a search for "3", while "3" alone starts none.
            if (s.length() > 1) {
                startSearchCitiesTask(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            handleSearchButtonVisibility();
        }
    }

    class StreetCustomAutoCompleteTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence streetFilterText, int start, int before, int count) {
            String street = streetFilterText.toString().trim();
            // Needs at least two non-space characters, and sends the current zip/city text along
            // so the street lookup is limited to that place.
            if (street.length() > 1) {
                startSearchStreetsTask(street, mZipCity.getText().toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            handleSearchButtonVisibility();
        }
    }

    class StreetNumberCustomAutoCompleteTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence streetNumberFilterText, int start, int before, int count) {
            String streetNumber = streetNumberFilterText.toString().trim();
            // Any non-blank text starts a lookup, and the current street and zip/city texts are
            // sent with it to narrow the result.
            if (streetNumber.length() > 0) {
                startSearchStreetNumbersTask(streetNumber, mStreet.getText().toString().trim(), mZipCity.getText().toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            handleSearchButtonVisibility();
        }
    }
}
