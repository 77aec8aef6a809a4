/*
 * Shows a list of contacts as RecyclerView rows, each row showing title, company, names, street,
 * number, PO box, zip and city. init hands the adapter a contact list and a click callback, and
 * sorts that list in place. onBindViewHolder passes the contact at each position to its holder,
 * which fills or hides the row's text views. A row click reaches the callback with the holder, and
 * getContact on that holder returns the bound contact. setData, clear and sort change the list
 * later and notify RecyclerView.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.ContactDto;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.ContactViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 before init. init replaces it with the
     * caller's list itself, not a copy.
     */
    private List<ContactDto> mItems = new ArrayList<>();

    private ContactsListAdapterCallback mContactsListAdapterCallback;

	/**
	 * Filled in by ContactsListAdapter_ from the context given to its factory or to rebind.
	 */
	Context mContext;

    public interface ContactsListAdapterCallback {

        void onContactClick(ContactViewHolder contactViewHolder);
    }

    /**
     * A null list is rejected with IllegalArgumentException before any field changes, so a failed
     * call leaves the adapter as it was. Sorting uses ContactDto's natural ordering. It also
     * reorders the caller's list, since that is the same object. init must run before any row is
     * clicked, because onClick reads the callback stored here.
     */
    public void init(ContactsListAdapterCallback callbackListener, ArrayList<ContactDto> contactDtos) {
        if (contactDtos == null) {
            throw new IllegalArgumentException("mailing-channels must not be null");
        } else {
            mItems = contactDtos;
            mContactsListAdapterCallback = callbackListener;
            Collections.sort(mItems);
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_contact, parent, false);

        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {

        holder.bindView(mItems.get(position));
    }

    @Override
    public int getItemCount() {

        return mItems.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ContactDto mContact;

        private TextView mTitle;//Herr

        private TextView mCompany;//Musterfirma

        private TextView mFirstName;

        private TextView mLastName;

        private TextView mStreet;//Musterstrasse

        private TextView mStreetNumber;//5

        private TextView mPoBox;//5

        private TextView mZip;//3000

        private TextView mCity;//Bern

        public ContactViewHolder(View itemView) {
            super(itemView);

            mTitle = (TextView) itemView.findViewById(R.id.title);
            mCompany = (TextView) itemView.findViewById(R.id.company);
            mFirstName = (TextView) itemView.findViewById(R.id.first_name);
            mLastName = (TextView) itemView.findViewById(R.id.last_name);
            mStreet = (TextView) itemView.findViewById(R.id.street);
            mStreetNumber = (TextView) itemView.findViewById(R.id.street_number);
            mPoBox = (TextView) itemView.findViewById(R.id.po_box);
            mZip = (TextView) itemView.findViewById(R.id.zip);
            mCity = (TextView) itemView.findViewById(R.id.city);

            itemView.setOnClickListener(this);
        }

        /**
         * Each optional field sets its visibility in both branches because holders are reused.
         * Without the GONE branch, a recycled row would keep showing a previous contact's text.
         * Blank per StringUtils.isBlank counts as absent. Zip and city are always written and
         * never hidden, so they keep whatever visibility the layout gives them.
         */
        public void bindView(ContactDto item) {

            mContact = item;

            if (!StringUtils.isBlank(item.getTitle())) {
                mTitle.setText(item.getTitle());
                mTitle.setVisibility(View.VISIBLE);
            } else {
                mTitle.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(item.getCompanyName())) {
                mCompany.setText(item.getCompanyName());
                mCompany.setVisibility(View.VISIBLE);
            } else {
                mCompany.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(item.getFirstName())) {
                mFirstName.setText(item.getFirstName());
                mFirstName.setVisibility(View.VISIBLE);
            } else {
                mFirstName.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(item.getLastName())) {
                mLastName.setText(item.getLastName());
                mLastName.setVisibility(View.VISIBLE);
            } else {
                mLastName.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(item.getStreet())) {
                mStreet.setText(item.getStreet());
                mStreet.setVisibility(View.VISIBLE);
            } else {
                mStreet.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(item.getStreetNumber())) {
                mStreetNumber.setText(item.getStreetNumber());
                mStreetNumber.setVisibility(View.VISIBLE);
            } else {
                mStreetNumber.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(item.getPoBox())) {
                mPoBox.setText(item.getPoBox());
                mPoBox.setVisibility(View.VISIBLE);
            } else {
                mPoBox.setVisibility(View.GONE);
            }
            mZip.setText(item.getZip());
            mCity.setText(item.getCity());
        }

        /**
         * Passes the holder rather than the contact. The callback calls getContact to get the
         * contact bound most recently.
         */
        @Override public void onClick(View v) {

            mContactsListAdapterCallback.onContactClick(this);
        }

        public ContactDto getContact() {
            return mContact;
        }
    }

    /**
     * Replaces the contents in place, so the list given to init is emptied and refilled. The new
     * data is not sorted until sort is called.
     */
    public void setData(ArrayList<ContactDto> incommingList) {
        mItems.clear();
        mItems.addAll(incommingList);

        notifyDataSetChanged();
    }

    public void clear() {

        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Reorders in place and reports every position as changed, so each visible row is rebound with
     * its new contact. For 5 items, that is the range starting at 0 with length 5.
     */
    public void sort() {

        Collections.sort(mItems);
        notifyItemRangeChanged(0, getItemCount());
    }


}
