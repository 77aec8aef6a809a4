/*
 * Concrete form fragment that does the wiring. onCreate installs its own OnViewChangedNotifier
 * while it reads the "mContact" argument and creates the presenter and device-info objects.
 * onCreateView inflates fragment_add_recipient unless the parent already returned a view, and
 * onViewCreated triggers onViewChanged, which resolves the ten fields and calls initBaseView.
 * onDestroyView drops the root and field references, the options menu maps the continue item to
 * continueClick, and FragmentBuilder_ creates instances with the contact stored as an argument.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.Contact;

import com.rengwuxian.materialedittext.MaterialEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddRecipientFragment_ extends AddRecipientFragment
    implements HasViews, OnViewChangedListener
{

    public final static String M_CONTACT_ARG = "mContact";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, and lookups
     * return null then.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same notifier swap as the activity: the registration in init_ goes to this fragment, and
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while there is no root view, which would leave every field null in
        // onViewChanged.
        return (T)((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence; the layout is inflated only when the parent returns
        // null, with attachToRoot false so the framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(ch.post.it.epof.android.client.R.layout.fragment_add_recipient, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the fields drops references to the old view hierarchy; the next onViewChanged
        // sets them again.
        contentView_ = null;
        mCompany = null;
        mSalutation = null;
        mFirstName = null;
        mLastName = null;
        mAdditionalInfo = null;
        mPoBox = null;
        mStreet = null;
        mStreetNumber = null;
        mZip = null;
        mCity = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // A new presenter is created on each fragment creation, so presenter state carries over
        // only through the save and restore calls in AddRecipientFragment.
        mPresenter = AddRecipientPresenter_.getInstance_(getActivity());
        deviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notified after super.onViewCreated, so the fields are bound and initBaseView runs on a
        // fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mCompany = ((MaterialEditText) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.company));
        mSalutation = ((MaterialEditText) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.salutation));
        mFirstName = ((MaterialEditText) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.firstName));
        mLastName = ((MaterialEditText) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.lastName));
        mAdditionalInfo = ((MaterialEditText) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.additionalInfo));
        mPoBox = ((MaterialEditText) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.poBox));
        mStreet = ((MaterialEditText) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.street));
        mStreetNumber = ((MaterialEditText) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.streetNumber));
        mZip = ((MaterialEditText) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.zip));
        mCity = ((MaterialEditText) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.city));
        // Runs again for each recreated view, adding watchers and validators to the new field
        // instances.
        initBaseView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // When the arguments or the key are missing, mContact stays null and the form starts
        // empty.
        if (args_!= null) {
            if (args_.containsKey(M_CONTACT_ARG)) {
                mContact = ((Contact) args_.getSerializable(M_CONTACT_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflated before the super call, so action_continue exists when onPrepareOptionsMenu
        // looks it up.
        menuInflater.inflate(ch.post.it.epof.android.client.R.menu.menu_add_recipient, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the continue item is handled here; every other item goes to the superclass.
        if (item.getItemId() == ch.post.it.epof.android.client.R.id.action_continue) {
            continueClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddRecipientFragment_.FragmentBuilder_, AddRecipientFragment>
    {


        @Override
        public AddRecipientFragment build() {
            // Each build call creates a new fragment that receives the builder's current arguments
            // bundle.
            AddRecipientFragment_ fragment_ = new AddRecipientFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddRecipientFragment_ . FragmentBuilder_ mContact(Contact mContact) {
            // Stored as a Serializable under M_CONTACT_ARG, which injectFragmentArguments_ reads
            // back.
            args.putSerializable(M_CONTACT_ARG, mContact);
            return this;
        }

    }

}
