/*
 * Binds the recipient-search form's views to the fragment's fields and wires up its two click
 * handlers. onCreate registers the fragment as view listener on its own notifier and looks up the
 * device info before the base onCreate runs. onCreateView keeps the root view, and inflates
 * fragment_search_recipient when the base returns none. onViewCreated then fires the notifier,
 * whose onViewChanged looks up the five text fields and the search button, attaches the listeners
 * and finally runs afterViews. onDestroyView drops the root and every bound field, so no view is
 * held after its layout is gone.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchRecipientFragment_
    extends SearchRecipientFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view that every lookup searches. It is null before onCreateView and after
     * onDestroyView, and while it is null internalFindViewById returns null for any id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is static and shared, so it is swapped for this instance's own while init_
        // registers the listener, and restored afterwards. The registration therefore lands only
        // on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_recipient, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mZipCity = null;
        mStreet = null;
        mStreetNumber = null;
        mName = null;
        mFirstName = null;
        mButtonSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        deviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchRecipientFragment_.FragmentBuilder_ builder() {
        return new SearchRecipientFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mZipCity = ((MaterialAutoCompleteTextView) hasViews.internalFindViewById(R.id.zipCity));
        mStreet = ((MaterialAutoCompleteTextView) hasViews.internalFindViewById(R.id.street));
        mStreetNumber = ((MaterialAutoCompleteTextView) hasViews.internalFindViewById(R.id.streetNumber));
        mName = ((MaterialAutoCompleteTextView) hasViews.internalFindViewById(R.id.name));
        mFirstName = ((MaterialAutoCompleteTextView) hasViews.internalFindViewById(R.id.firstName));
        mButtonSearch = ((Button) hasViews.internalFindViewById(R.id.search));
        {
            // The manual-entry view has no field of its own. It is looked up only to attach the
            // click handler, and a layout without it simply skips this step.
            View view = hasViews.internalFindViewById(R.id.manual);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        addRecipient();
                    }

                }
                );
            }
        }
        // A missing search button leaves mButtonSearch null and gets no listener.
        if (mButtonSearch!= null) {
            mButtonSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    attemptSendForm();
                }

            }
            );
        }
        // Runs last, so afterViews sees every field bound and both listeners attached.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchRecipientFragment>
    {


        @Override
        public SearchRecipientFragment build() {
            // Arguments gathered by the builder are set before the fragment is handed out, so they
            // are present from onCreate on.
            SearchRecipientFragment_ fragment_ = new SearchRecipientFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
