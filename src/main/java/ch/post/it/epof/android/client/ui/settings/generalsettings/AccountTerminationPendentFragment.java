/*
 * Shows a pending account termination and lets the user withdraw it. onCreate attaches this view
 * to the presenter and restores presenter state when recreating. After the views are bound,
 * onCreateSimpleView computes the days left until mAccountTerminationDate, fills the subtitle and
 * info text, and asks the presenter for the current status. Presenter callbacks either hide the
 * withdrawal controls in the irreversible state or turn the screen into a withdrawal confirmation.
 * Confirm triggers the withdrawal, and back-to-home opens the archive list and finishes the host
 * activity.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.itemlist.ItemsActivity_;
import ch.post.it.epof.android.client.ui.utils.DateUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen that informs the user about his/her ongoing account termination process
 */
@EFragment(R.layout.fragment_account_termination_pendent)
public class AccountTerminationPendentFragment
      extends MvpBaseFragment<AccountTerminationPendentContract.Presenter>
      implements AccountTerminationPendentContract.View {

   /**
    * Termination date as a dd.MM.yyyy string, filled from the fragment arguments; it is both
    * parsed for the day count and shown verbatim in the info text.
    */
   @FragmentArg
   protected String mAccountTerminationDate;

   @Bean
   protected AccountTerminationPendentPresenter mPresenter;

   @ViewById(R.id.textview_subtitle_account_deletion_pendent)
   protected TextView textViewSubtitle;

   @ViewById(R.id.account_deletion_pendent_info_icon)
   protected ImageView imageViewInfoIcon;

   @ViewById(R.id.account_deletion_pendent_info_text)
   protected TextView textViewInfoText;

   @ViewById(R.id.firstSeparatorLine)
   protected View firstSeparatorLine;

   @ViewById(R.id.textview_text1_account_deletion_pendent)
   protected TextView textViewDeletionText1;

   @ViewById(R.id.textview_text2_account_deletion_pendent)
   protected TextView textViewDeletionText2;

   @ViewById(R.id.button_confirm)
   protected Button confirmButton;

   @ViewById(R.id.button_back_to_home)
   protected Button backToHome;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The view is attached on every creation, while presenter state is restored only when a
      // saved bundle exists.
      getPresenter().initPresenter(this);
      if (savedInstanceState != null) {
         getPresenter().restorePresenterState(savedInstanceState);
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      // Presenter state goes into the same bundle that onCreate later passes to
      // restorePresenterState.
      getPresenter().savePresenterState(outState);
   }

   @AfterViews
   public void onCreateSimpleView() {
      // Today is formatted and parsed back, so both dates passed to DateUtils carry no time of day
      // and only calendar days differ.
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
      String todaysDate = dateFormat.format(new Date());
      Integer remainingDays;

     // Any failure, including a null or malformed mAccountTerminationDate, makes the parse throw,
     // and the count falls back to 0.
     try {
        remainingDays = DateUtils.getDaysBetweenDates(dateFormat.parse(todaysDate), dateFormat.parse(mAccountTerminationDate));
     } catch (Exception e) {
        remainingDays = 0;
     }

     // remainingDays both selects the plural form and fills the placeholder, so a value of 1 picks
     // the singular text and the fallback 0 picks the language's form for zero.
     textViewSubtitle.setText(getResources().getQuantityString(R.plurals.account_deletion_pendent_subtitle, remainingDays, remainingDays));
     textViewInfoText.setText(getString(R.string.account_deletion_pendent_info, mAccountTerminationDate));

     // Obtain information if the account-termination can still be withdrawn
     getPresenter().getAccountTerminationStatus();
   }

   @Override
   protected AccountTerminationPendentContract.Presenter getPresenter() {
      return mPresenter;
   }

   @Override
   public AppCompatActivity getMvpActivity() {
      return (AppCompatActivity) getActivity();
   }

   @Override
   public void displayWithdrawalConfirmationMessage() {
      // The subtitle and info switch to withdrawal texts, the deletion texts and the confirm
      // button are hidden, and back-to-home becomes the only action.
      textViewSubtitle.setText(getString(R.string.account_deletion_withdrawal_subtitle));
      textViewInfoText.setText(getString(R.string.account_deletion_withdrawal_info));
      firstSeparatorLine.setVisibility(View.GONE);
      textViewDeletionText1.setVisibility(View.GONE);
      textViewDeletionText2.setVisibility(View.GONE);
      confirmButton.setVisibility(View.GONE);
      imageViewInfoIcon.setBackground(ContextCompat.getDrawable(getMvpActivity(), R.drawable.ico_notification_ok_big));
      backToHome.setVisibility(View.VISIBLE);
      // reset the stored termination date
      EpofApplication.setAccountTerminationDate(null);
   }

   @Override
   public void handlePendingIrreversibleStatus() {
      // Only the two buttons and the two deletion texts are hidden; the subtitle, icon and info
      // text from onCreateSimpleView remain.
      backToHome.setVisibility(View.GONE);
      confirmButton.setVisibility(View.GONE);
      textViewDeletionText1.setVisibility(View.GONE);
      textViewDeletionText2.setVisibility(View.GONE);
   }

   @Click(R.id.button_confirm)
   protected void withdrawAccountTermination() {
      // Delegates to the presenter, which avoids starting a second withdrawal while one is still
      // running.
      getPresenter().withdrawAccountTermination();
   }

   @Click(R.id.button_back_to_home)
   protected void backToHome() {
      // Opens the item list at the user root folder titled with the archive string, then finishes
      // the host activity so going back does not return to this screen.
      ItemsActivity_
            .intent(this)
            .mFolderType(FolderType.USER_ROOT)
            .mFolderName(getResources().getString(R.string.archive))
            .start();

      getMvpActivity().finish();
   }
}
