/*
 * Runs the status and withdrawal tasks for the pending-termination screen and turns their results
 * into view updates. Each start method first runs an injected mock task when there is one.
 * Otherwise it creates a task through its factory with the view's activity when none exists, or
 * cancels and replaces the current one when canBeRestarted allows it. A task that cannot be
 * restarted is left alone, so a repeated request starts nothing new. The onEvent overloads handle
 * completed results; failures show an alert whose OK button closes the activity.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.content.Context;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.TerminationStatus;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.GetAccountTerminationStatusTask;
import ch.post.it.epof.android.client.tasks.GetAccountTerminationStatusTask_;
import ch.post.it.epof.android.client.tasks.WithdrawAccountTerminationTask;
import ch.post.it.epof.android.client.tasks.WithdrawAccountTerminationTask_;
import ch.post.it.epof.android.client.tasks.result.GetAccountTerminationStatusTaskResult;
import ch.post.it.epof.android.client.tasks.result.WithdrawAccountTerminationTaskResult;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class AccountTerminationPendentPresenter
      extends MvpBasePresenter<AccountTerminationPendentContract.View>
      implements AccountTerminationPendentContract.Presenter {

   private static final Logger LOGGER = LoggerFactory.getLogger(AccountTerminationPendentPresenter.class);

   /**
    * Mocked task for withdrawing account termination
    */
   protected BaseTaskInterface<Void, Void, WithdrawAccountTerminationTaskResult> mMockedWithdrawAccountTerminationTask;

   /**
    * Mocked task for getting the current account termination status
    */
   protected BaseTaskInterface<Void, Void, GetAccountTerminationStatusTask> mMockedGetAccountTerminationStatusTask;

   /**
    * Injected as a bean, so in normal use the first call reaches the canBeRestarted branch rather
    * than the null branch.
    */
   @Bean
   protected WithdrawAccountTerminationTask mWithdrawAccountTerminationTask;

   @Bean
   protected GetAccountTerminationStatusTask mGetAccountTerminationStatusTask;

   /**
    * Root context from bean creation, used only to load the alert title and message strings.
    */
   @RootContext
   Context mContext;

   /**
    * {@inheritDoc}
    */
   @Override
   public void initPresenter(AccountTerminationPendentContract.View view) {
      // Only delegates to the base class, which stores the view that getView() returns later.
      super.initPresenter(view);
   }

   /**
    * @see AccountTerminationPendentContract.Presenter
    */
   @UiThread
   @Override
   public synchronized void withdrawAccountTermination() {

      // Test
      if (mMockedWithdrawAccountTerminationTask != null) {
         // A non-null mock takes precedence over the real task and is executed on every call
         // without any restart check.
         mMockedWithdrawAccountTerminationTask.execute();

         // Production
      } else if (mWithdrawAccountTerminationTask == null) {
         // The task is created with the view's activity, so the view must be attached when this
         // runs.
         mWithdrawAccountTerminationTask = WithdrawAccountTerminationTask_.getInstance_(getView().getMvpActivity());
         mWithdrawAccountTerminationTask.execute();
      } else if (mWithdrawAccountTerminationTask.canBeRestarted()) {
         // Cancelling with false does not interrupt a running body; a fresh instance is obtained
         // instead of executing the old object again.
         mWithdrawAccountTerminationTask.cancel(false);
         mWithdrawAccountTerminationTask = WithdrawAccountTerminationTask_.getInstance_(getView().getMvpActivity());
         mWithdrawAccountTerminationTask.execute();
      }
   }

   /**
    * @see AccountTerminationPendentContract.Presenter
    */
   @UiThread
   @Override
   public synchronized void getAccountTerminationStatus() {

      // Test
      if (mMockedGetAccountTerminationStatusTask != null) {
         // As for withdrawal, the mock always wins and is executed unconditionally.
         mMockedGetAccountTerminationStatusTask.execute();

         // Production
      } else if (mGetAccountTerminationStatusTask == null) {
         // Creation uses the view's activity as context, so initPresenter must have been called
         // first; onCreate does that before views are bound.
         mGetAccountTerminationStatusTask = GetAccountTerminationStatusTask_.getInstance_(getView().getMvpActivity());
         mGetAccountTerminationStatusTask.execute();
      } else if (mGetAccountTerminationStatusTask.canBeRestarted()) {
         // The old task is cancelled without interruption and replaced by a new instance; when
         // canBeRestarted is false, the call does nothing.
         mGetAccountTerminationStatusTask.cancel(false);
         mGetAccountTerminationStatusTask = GetAccountTerminationStatusTask_.getInstance_(getView().getMvpActivity());
         mGetAccountTerminationStatusTask.execute();
      }
   }

   /**
    * When get-account-termination-status task has been finished
    *
    * @param event
    *           produced by the {@link GetAccountTerminationStatusTask}
    * @see GetAccountTerminationStatusTask
    */
   public void onEvent(GetAccountTerminationStatusTaskResult event) {
      // On success only the PendingIrreversible status changes the view; any other status leaves
      // the withdrawal controls as laid out.
      if (event.isSucceeded()) {
         // retrieve required information from the successful task result
         TerminationStatus terminationStatus = event.getResult().getTerminationStatus();

         // Handle irreversible pending status by disabling elements (button and texts)
         if (terminationStatus == TerminationStatus.PendingIrreversible) {
            // Hides the withdraw and back controls because the termination can no longer be
            // reversed.
            getView().handlePendingIrreversibleStatus();
         }

      } else {
         // Display an error dialog and close the screen after clicking "OK" button
         getView().showAlert(mContext.getString(R.string.info_failure),
               mContext.getString(R.string.account_deletion_status_error_msg_text),
               new AlertActionsHandler() {
                  // Runs when the user dismisses the alert with OK.
                  @Override
                  public void execute() {
                     // Closing the host activity keeps the user from staying on a screen whose
                     // termination status is unknown.
                     getView().getMvpActivity().finish();
                  }
               });
      }
   }

   /**
    * When withdraw-account-termination task has been finished
    *
    * @param event
    *           produced by the {@link WithdrawAccountTerminationTask}
    * @see WithdrawAccountTerminationTask
    */
   public void onEvent(WithdrawAccountTerminationTaskResult event) {
      // Success replaces the pending information with the withdrawal confirmation, which also
      // clears the stored termination date.
      if (event.isSucceeded()) {
         // display confirmation screen
         getView().displayWithdrawalConfirmationMessage();
      } else {
         // Display an error dialog and close the screen after clicking "OK" button
         getView().showAlert(mContext.getString(R.string.info_failure),
               mContext.getString(R.string.account_deletion_withdrawal_error_msg_text),
               new AlertActionsHandler() {
                  // Runs when the user dismisses the withdrawal error alert.
                  @Override
                  public void execute() {
                     // The screen is closed after a failed withdrawal, just as after a failed
                     // status request.
                     getView().getMvpActivity().finish();
                  }
               });
      }
   }
}
