/*
 * Supplies SwissPostBoxTransferItemFragment with its state and wiring. In onCreate it reads the
 * document and profiles from the arguments, overwrites them with saved state if any, and turns on
 * the options menu. After onViewCreated, its notifier calls onViewChanged, which finds the
 * recycler view and runs afterViewInitialized. It also inflates the transfer menu, routes the save
 * item to save(), and saves document, profiles and selection so they survive recreation.
 * FragmentBuilder_ creates instances with arguments under the keys read at creation.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileDto;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwissPostBoxTransferItemFragment_
    extends SwissPostBoxTransferItemFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These argument keys match the literal strings the builder and the saved-state code use, so
     * all of them must stay equal.
     */
    public final static String M_DOCUMENT_ARG = "mDocument";
    public final static String M_PROFILES_ARG = "mProfiles";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment with onViewChangedNotifier_ while it is the installed
        // notifier, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The transfer layout is inflated here only when the superclass supplies no view of its
        // own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_swisspostbox_transfer_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped once the view is destroyed; a recreated view receives them
        // again through onViewChanged.
        contentView_ = null;
        mProfilesRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // This runs after argument injection, so saved values win, and a key missing from the
        // saved bundle sets its field to null.
        restoreSavedInstanceState_(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying only once the view exists lets onViewChanged find the recycler view and call
        // afterViewInitialized on every view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mProfilesRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.profiles_recycler_view));
        afterViewInitialized();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(M_DOCUMENT_ARG)) {
                mDocument = ((Document) args.getSerializable(M_DOCUMENT_ARG));
            }
            if (args.containsKey(M_PROFILES_ARG)) {
                mProfiles = ((ArrayList<SwissPostBoxProfileDto> ) args.getSerializable(M_PROFILES_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)  {
        inflater.inflate(R.menu.menu_swisspostbox_transfer_item, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_swisspostbox_transfer) {
            // Consumes the save item click; every other item falls through to the superclass.
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mDocument", mDocument);
        // Because the profile list is saved, a list that was already loaded is restored and not
        // fetched again, since afterViewInitialized fetches only when the list is empty.
        outState.putSerializable("mProfiles", mProfiles);
        // The selection survives recreation, which keeps both the check mark and the enabled save
        // item.
        outState.putSerializable("mSelectedProfileId", mSelectedProfileId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        mDocument = ((Document) savedInstanceState.getSerializable("mDocument"));
        mProfiles = ((ArrayList<SwissPostBoxProfileDto> ) savedInstanceState.getSerializable("mProfiles"));
        mSelectedProfileId = ((Integer) savedInstanceState.getSerializable("mSelectedProfileId"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SwissPostBoxTransferItemFragment>
    {


        @Override
        public SwissPostBoxTransferItemFragment build() {
            SwissPostBoxTransferItemFragment_ fragment_ = new SwissPostBoxTransferItemFragment_();
            // The arguments set on the new instance are read back by injectFragmentArguments_ in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Optional argument for fragment
         */
        public FragmentBuilder_ mDocument(Document mDocument) {
            args.putSerializable("mDocument", mDocument);
            return this;
        }

        /**
         * Optional argument for fragment
         */
        public FragmentBuilder_ mProfiles(ArrayList<SwissPostBoxProfileDto> mProfiles) {
            args.putSerializable("mProfiles", mProfiles);
            return this;
        }

    }

}
