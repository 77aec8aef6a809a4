/*
 * Form for entering a recipient's name and postal address. initBaseView attaches validators and a
 * shared text watcher, then prefills from mContact. Each watched edit revalidates the form and
 * refreshes the options menu, so the continue action is shown only while the form is valid.
 * Continue goes through the presenter, which calls back updateUiData; that builds a manual Contact
 * from the trimmed fields and passes it to the host activity, which must implement
 * AddRecipientFragmentListener.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.ContactType;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

public class AddRecipientFragment extends MvpBaseFragment<AddRecipientContract.Presenter> implements AddRecipientContract.View
{

	protected AddRecipientPresenter mPresenter;

	protected EpofDeviceInfo deviceInfo;

	protected MaterialEditText mCompany;

	protected MaterialEditText mSalutation;

	protected MaterialEditText mFirstName;

	protected MaterialEditText mLastName;

	protected MaterialEditText mAdditionalInfo;

	protected MaterialEditText mPoBox;

	protected MaterialEditText mStreet;

	protected MaterialEditText mStreetNumber;

	protected MaterialEditText mZip;

	protected MaterialEditText mCity;

	protected Contact mContact;

	/**
	 * Result of the last validateForm run. It starts false, so the continue action stays hidden
	 * until a watched edit makes the form valid.
	 */
	private boolean isValidForm = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The view is bound to the presenter before the presenter's saved state is restored.
		getPresenter().initPresenter(this);
		getPresenter().restorePresenterState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		getPresenter().savePresenterState(outState);
	}

	public void initBaseView()
	{
		setHasOptionsMenu(true);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Either a last name or a company name must be given
		METValidator companyValidator = new METValidator(getString(R.string.error_mandatory_field))
		{
			@Override
			public boolean isValid(CharSequence text, boolean isEmpty)
			{
				// The text passed in is ignored and both fields are read directly, so this one
				// validator gives the same answer on either field; for example, company "Acme"
				// with an empty last name passes on both.
				return (mLastName.getText() != null && !StringUtils.isBlank(mLastName.getText().toString())) ||
						(mCompany.getText() != null && !StringUtils.isBlank(mCompany.getText().toString()));
			}
		};

		// The watcher is added before the prefill below, so setText on the watched fields already
		// runs validation and refreshes the menu.
		mLastName.addTextChangedListener(textWatcher);
		mLastName.addValidator(companyValidator);

		mCompany.addTextChangedListener(textWatcher);
		mCompany.addValidator(companyValidator);

		mZip.setHint(getString(R.string.zip) + " *");
		// The first validator rejects empty input with the mandatory-field message, and the second
		// requires exactly four digits: "3000" passes, while "300" and "30001" fail.
		mZip.addValidator(new RegexpValidator(getString(R.string.error_mandatory_field), "^.+$"));
		mZip.addValidator(new RegexpValidator(getString(R.string.invalid_value), "^\\d{4}$"));
		mZip.addTextChangedListener(textWatcher);

		mCity.setHint(getString(R.string.city) + " *");
		// City only has to be non-empty; any character counts, including a single space.
		mCity.addValidator(new RegexpValidator(getString(R.string.error_mandatory_field), "^.+$"));
		mCity.addTextChangedListener(textWatcher);

		// Without a contact, nothing is validated until the user types into a watched field.
		if (mContact != null)
		{
			mCompany.setText(mContact.getCompanyName());
			mSalutation.setText(mContact.getTitle());
			mLastName.setText(mContact.getLastName());
			mFirstName.setText(mContact.getFirstName());
			mAdditionalInfo.setText(mContact.getAdditionalInfo());
			mPoBox.setText(mContact.getPoBox());
			mZip.setText(mContact.getZip());
			mCity.setText(mContact.getCity());
			mStreet.setText(mContact.getStreet());
			mStreetNumber.setText(mContact.getStreetNumber());
		}

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// Runs after supportInvalidateOptionsMenu. It relies on action_continue being in the
		// inflated menu, because findItem returns null otherwise.
		menu.findItem(R.id.action_continue).setVisible(isValidForm);
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Shared by the last name, company, zip and city fields; edits to the other fields do not
	 * change the continue state.
	 */
	private TextWatcher textWatcher = new AfterTextChangedWatcher()
	{

		@Override
		public void afterTextChanged(Editable s)
		{
			validateForm();
			getActivity().supportInvalidateOptionsMenu();
		}

	};

	private void validateForm()
	{
		// The non-short-circuit & calls every validate, so each invalid field shows its error at
		// once instead of the check stopping at the first failure.
		isValidForm = mZip.validate() & mCity.validate() & mLastName.validate() & mCompany.validate();
	}

	@Override
	protected void onAttachToContext(Context context)
	{
		super.onAttachToContext(context);

		try
		{
			// The host activity must implement the listener, or attaching fails with a
			// ClassCastException that names the context.
			mListener = (AddRecipientFragmentListener) context;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement " + AddRecipientFragmentListener.class.getSimpleName());
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared on detach; updateUiData relies on the fragment still being attached when it is
		// called.
		mListener = null;
	}

	private void checkNetworkConnection()
	{
		// Only informs the user; nothing is retried after the dialog is dismissed.
		if (!deviceInfo.isNetworkAvailable())
		{
			new MaterialDialog.Builder(getActivity())
					.title(R.string.info_failure)
					.content(R.string.info_network_unavailable)
					.positiveText(R.string.ok)
					.cancelable(false)
					.show();
		}
	}

	public void continueClick()
	{
		// Without a network the form is not submitted, and the user only sees the dialog.
		if (deviceInfo.isNetworkAvailable())
		{
			mPresenter.attemptSendForm();
		}
		else
		{
			checkNetworkConnection();
		}
	}

	@Override
	public void updateUiData()
	{
		// This local variable shadows the mContact field, so the prefill contact held by the field
		// is left unchanged.
		Contact mContact = new Contact();
		// Marked as manually entered, and every value is trimmed, so surrounding spaces never
		// reach the submitted contact.
		mContact.setType(ContactType.Manual);
		mContact.setCompanyName(mCompany.getText().toString().trim());
		mContact.setTitle(mSalutation.getText().toString().trim());
		mContact.setFirstName(mFirstName.getText().toString().trim());
		mContact.setLastName(mLastName.getText().toString().trim());
		mContact.setAdditionalInfo(mAdditionalInfo.getText().toString().trim());
		mContact.setPoBox(mPoBox.getText().toString().trim());
		mContact.setStreet(mStreet.getText().toString().trim());
		mContact.setStreetNumber(mStreetNumber.getText().toString().trim());
		mContact.setZip(mZip.getText().toString().trim());
		mContact.setCity(mCity.getText().toString().trim());

		mListener.onAttemptSubmit(mContact);
	}

	@Override
	public AppCompatActivity getMvpActivity()
	{
		// The cast throws if the host is not an AppCompatActivity.
		return (AppCompatActivity) getActivity();
	}

	@Override
	protected AddRecipientContract.Presenter getPresenter()
	{
		return mPresenter;
	}

	private AddRecipientFragmentListener mListener;

	public interface AddRecipientFragmentListener
	{
		void onAttemptSubmit(Contact contact);
	}

}
