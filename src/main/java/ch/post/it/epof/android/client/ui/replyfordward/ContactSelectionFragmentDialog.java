/*
 * Shows contact search results in a dialog and reports a tapped entry on the application's event
 * bus. newInstance stores the list in the arguments, onCreate reads it back, and onCreateDialog
 * builds a dialog whose recycler view uses the adapter, with empty and loading views. A tap
 * converts the row's ContactDto to a Contact and posts a ContactSelectedEvent; the dialog is not
 * dismissed here.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.rest.dto.ContactDto;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;

public class ContactSelectionFragmentDialog extends DialogFragment implements ContactsListAdapter.ContactsListAdapterCallback
{

	/**
	 * Argument key that newInstance and onCreate must share.
	 */
	private static String PARAM_KEY_CONTACTS = "PARAM_KEY_CONTACTS";
	private ArrayList<ContactDto> mContacts;
	private ContactsListAdapter mContactsAdapter;

	public static ContactSelectionFragmentDialog newInstance(ArrayList<ContactDto> contacts)
	{

		ContactSelectionFragmentDialog fragmentDialog = new ContactSelectionFragmentDialog();
		Bundle args = new Bundle();
		args.putSerializable(PARAM_KEY_CONTACTS, contacts);
		fragmentDialog.setArguments(args);
		return fragmentDialog;

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The fragment must be created through newInstance: without arguments, getArguments() is
		// null and this line throws.
		mContacts = (ArrayList<ContactDto>) getArguments().getSerializable(PARAM_KEY_CONTACTS);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{

		mContactsAdapter = new ContactsListAdapter();
		// The adapter gets this dialog as its click callback. It is built anew each time the
		// dialog is created, from the same argument list.
		mContactsAdapter.init(this, mContacts);

		MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
				.customView(R.layout.fragment_contact_selection, false)
				.title(R.string.recipient_searchresults)
				.negativeText(R.string.cancel)
				.build();

		// Views are looked up in the custom layout, which is not wrapped in a scroll view.
		View view = dialog.getCustomView();

		ProgressBarCircularIndeterminate progressView = (ProgressBarCircularIndeterminate) view.findViewById(R.id.contact_selection_list_load_progress);
		View emptyView = view.findViewById(R.id.contact_selection_list_empty_view);

		EmptyRecyclerView recyclerView = (EmptyRecyclerView) view.findViewById(R.id.contact_selection_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
		recyclerView.setAdapter(mContactsAdapter);
		recyclerView.setEmptyView(emptyView);
		recyclerView.setLoadingView(progressView);
		// Tells the RecyclerView that adapter changes do not change its own size.
		recyclerView.setHasFixedSize(true);

		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{

			@Override
			public void onShow(DialogInterface dialogInterface)
			{
				// Makes the adapter rebind its rows once the dialog is shown.
				mContactsAdapter.notifyDataSetChanged();
			}

		});

		return dialog;
	}

	@Override
	public void onContactClick(ContactsListAdapter.ContactViewHolder holder)
	{
		// Subscribers on the shared bus receive the converted Contact; the dialog stays open
		// unless something else dismisses it.
		EpofApplication.getEventBus().post(new ContactSelectedEvent(ContactDto.toContact(holder.getContact())));
	}

	/**
	 * As a non-static inner class, each event keeps a reference to the dialog instance that
	 * created it.
	 */
	public class ContactSelectedEvent
	{
		private Contact mContact;

		public ContactSelectedEvent(Contact contact)
		{
			this.mContact = contact;
		}

		public Contact getContact()
		{
			return mContact;
		}
	}

}
