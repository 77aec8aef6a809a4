/*
 * Adds argument injection, view binding and a builder to the pending-termination fragment.
 * onCreate registers this fragment with its own notifier, reads the termination date from the
 * arguments and gets the presenter, all before the superclass onCreate. onCreateView keeps the
 * root, and onViewCreated fires the notifier. onViewChanged then binds the widgets, wires the two
 * buttons and runs onCreateSimpleView. onDestroyView clears the root and every bound widget field,
 * and FragmentBuilder_ collects the date into the argument bundle.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountTerminationPendentFragment_
    extends AccountTerminationPendentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key read by injectFragmentArguments_; the builder setter writes the same literal
     * string, so the two must stay identical.
     */
    public final static String M_ACCOUNT_TERMINATION_DATE_ARG = "mAccountTerminationDate";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only for init_ and super.onCreate, so the registration
        // in init_ reaches this instance's notifier, and the previous one is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no root outside a view lifecycle, so lookups yield null and the click wiring
        // below is skipped.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass supplies no view, and it is not attached
        // because the container attaches it later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_account_termination_pendent, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing after the super call releases all widget references; they are bound again on
        // the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        textViewSubtitle = null;
        imageViewInfoIcon = null;
        textViewInfoText = null;
        firstSeparatorLine = null;
        textViewDeletionText1 = null;
        textViewDeletionText2 = null;
        confirmButton = null;
        backToHome = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before super.onCreate, so mAccountTerminationDate is set long
        // before onCreateSimpleView parses it.
        injectFragmentArguments_();
        // The presenter bean is assigned before super.onCreate, whose
        // getPresenter().initPresenter(this) would otherwise see a null presenter.
        mPresenter = AccountTerminationPendentPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means contentView_ is already stored, so every
        // lookup searches the inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AccountTerminationPendentFragment_.FragmentBuilder_ builder() {
        return new AccountTerminationPendentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewSubtitle = hasViews.internalFindViewById(R.id.textview_subtitle_account_deletion_pendent);
        imageViewInfoIcon = hasViews.internalFindViewById(R.id.account_deletion_pendent_info_icon);
        textViewInfoText = hasViews.internalFindViewById(R.id.account_deletion_pendent_info_text);
        firstSeparatorLine = hasViews.internalFindViewById(R.id.firstSeparatorLine);
        textViewDeletionText1 = hasViews.internalFindViewById(R.id.textview_text1_account_deletion_pendent);
        textViewDeletionText2 = hasViews.internalFindViewById(R.id.textview_text2_account_deletion_pendent);
        confirmButton = hasViews.internalFindViewById(R.id.button_confirm);
        backToHome = hasViews.internalFindViewById(R.id.button_back_to_home);
        // A missing button leaves its field null and simply gets no listener.
        if (confirmButton!= null) {
            confirmButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountTerminationPendentFragment_.this.withdrawAccountTermination();
                }

            }
            );
        }
        if (backToHome!= null) {
            backToHome.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountTerminationPendentFragment_.this.backToHome();
                }

            }
            );
        }
        // Runs last, so subtitle, info text and the status request start only after every widget
        // field is bound.
        onCreateSimpleView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // When there are no arguments or the key is absent, the date stays null; the day count
            // then falls back to 0.
            if (args_.containsKey(M_ACCOUNT_TERMINATION_DATE_ARG)) {
                mAccountTerminationDate = ((String) args_.getString(M_ACCOUNT_TERMINATION_DATE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AccountTerminationPendentFragment_.FragmentBuilder_ , AccountTerminationPendentFragment >
    {


        @Override
        public AccountTerminationPendentFragment build() {
            // Always builds this subclass so injection and binding happen, and hands over the
            // collected argument bundle.
            AccountTerminationPendentFragment_ fragment_ = new AccountTerminationPendentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AccountTerminationPendentFragment_.FragmentBuilder_ mAccountTerminationDate(String mAccountTerminationDate) {
            // Writes the date under the key injectFragmentArguments_ reads and returns the builder
            // for chaining.
            args.putString("mAccountTerminationDate", mAccountTerminationDate);
            return this;
        }

    }

}
