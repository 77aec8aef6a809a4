/*
 * Adds view binding to the account-termination fragment and supplies a builder for it. During
 * onCreate it gets the presenter bean and registers itself with a per-instance notifier.
 * onCreateView keeps the root view, and onViewCreated fires that notifier. onViewChanged then
 * looks up every widget field, attaches the four button click handlers and finally runs
 * onCreateSimpleView. onDestroyView clears each bound field, and the next view lifecycle binds
 * them again.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.InteractiveScrollView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountTerminationFragment_
    extends AccountTerminationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view lifecycle; internalFindViewById searches only inside it and returns
     * null while it is unset.
     */
    private View contentView_;
    /**
     * Per-instance notifier: listeners registered during onCreate are collected here and told once
     * the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier slot is swapped only around init_ and super.onCreate, so the
        // registration in init_ lands on this fragment's notifier; the slot then gets back
        // whatever it held before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // and the null checks in onViewChanged skip the click wiring.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; only when it returns null is the annotated
        // layout inflated, with attachToRoot false because the fragment's container receives it
        // later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_account_termination, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling the fields after the super call drops all widget references at the end of the
        // view lifecycle; onViewChanged rebinds them when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        accountDeletionDate = null;
        accountDeletionReasonSpinner = null;
        accountDeletionRemark = null;
        accountDeletionCheckboxText = null;
        textViewAccountDeletionSpbInfo = null;
        textViewAccountDeletionText1 = null;
        textViewAccountDeletionText5 = null;
        accountDeletionCheckbox = null;
        bottomSheetFrame = null;
        accountDeletionScroll = null;
        textViewAgbNotAccepted = null;
        textViewReasonNotSelected = null;
        textViewMandatoryFields = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The presenter is assigned before super.onCreate runs, so it is already set when the
        // superclass's onCreate executes.
        mPresenter = AccountTerminationPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated guarantees contentView_ is set, so the lookups in
        // onViewChanged search the real layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AccountTerminationFragment_.FragmentBuilder_ builder() {
        return new AccountTerminationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, and the field then simply stays
        // null.
        accountDeletionDate = hasViews.internalFindViewById(R.id.textview_termination_date);
        accountDeletionReasonSpinner = hasViews.internalFindViewById(R.id.spinner_termination_reason);
        accountDeletionRemark = hasViews.internalFindViewById(R.id.edittext_termination_remarks_input);
        accountDeletionCheckboxText = hasViews.internalFindViewById(R.id.chechbox_account_deletion_text);
        textViewAccountDeletionSpbInfo = hasViews.internalFindViewById(R.id.textview_account_deletion_spb_info);
        textViewAccountDeletionText1 = hasViews.internalFindViewById(R.id.textview_account_deletion_text1);
        textViewAccountDeletionText5 = hasViews.internalFindViewById(R.id.textview_text5_account_deletion);
        accountDeletionCheckbox = hasViews.internalFindViewById(R.id.chechbox_account_deletion);
        bottomSheetFrame = hasViews.internalFindViewById(R.id.bottom_sheet);
        accountDeletionScroll = hasViews.internalFindViewById(R.id.scroll_account_deletion);
        textViewAgbNotAccepted = hasViews.internalFindViewById(R.id.textview_agb_not_accepted);
        textViewReasonNotSelected = hasViews.internalFindViewById(R.id.textview_reason_not_selected);
        textViewMandatoryFields = hasViews.internalFindViewById(R.id.textview_mandatory_fields);
        // The buttons are kept only as locals because they are needed just to attach click
        // listeners.
        View view_button_abort = hasViews.internalFindViewById(R.id.button_abort);
        View view_button_confirm = hasViews.internalFindViewById(R.id.button_confirm);
        View view_button_text_jump = hasViews.internalFindViewById(R.id.button_text_jump);
        View view_button_datenexport = hasViews.internalFindViewById(R.id.button_datenexport);
        if (view_button_abort != null) {
            view_button_abort.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountTerminationFragment_.this.abortAccountDeletion();
                }

            }
            );
        }
        if (view_button_confirm!= null) {
            view_button_confirm.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountTerminationFragment_.this.confirmAccountDeletion();
                }

            }
            );
        }
        if (view_button_text_jump!= null) {
            view_button_text_jump.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountTerminationFragment_.this.jumpText();
                }

            }
            );
        }
        if (view_button_datenexport!= null) {
            view_button_datenexport.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountTerminationFragment_.this.openExportDataPage();
                }

            }
            );
        }
        // Called last so the superclass setup runs only after every field is bound and every
        // listener is attached.
        onCreateSimpleView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AccountTerminationFragment_.FragmentBuilder_ , AccountTerminationFragment >
    {


        @Override
        public AccountTerminationFragment build() {
            // build always creates this subclass, so the binding lifecycle above applies, and it
            // hands over the builder's argument bundle unchanged.
            AccountTerminationFragment_ fragment_ = new AccountTerminationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
