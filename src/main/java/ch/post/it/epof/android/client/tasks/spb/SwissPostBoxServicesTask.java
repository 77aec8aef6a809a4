/*
 * Runs one of several Swiss Post Box account operations in the background, chosen by the runtime
 * type of the parameter object, and posts a typed result on the event bus. protectedDoInBackground
 * picks the branch, calls the manager and records the matching result class in resultTypeClass.
 * getResultType and protectedOnPostExecute read that field afterwards, so they see the class
 * chosen by the last background run. Start-up results are posted sticky and all others as plain
 * events. Each result keeps the parameter object it was built for, readable through
 * getCallParameters.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxAccount;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwissPostBoxServicesTask
		extends
		BaseTask<SwissPostBoxServicesTask.SwissPostBoxServicesParameters , Void , SwissPostBoxServicesTask.SwissPostBoxServicesResults >
{
	private final static Logger             LOGGER   = LoggerFactory.getLogger(SwissPostBoxServicesTask.class);
	/**
	 * Starts as the unknown-action class and is overwritten only by the start-up and read
	 * branches, so an unmatched parameter keeps this default.
	 */
	private              Class              resultTypeClass =  UnknownActionToDoTaskResult.class;

	/**
	 * Service
	 */
	protected SwissPostBoxManager swissPostBoxService;

	@Override
	protected SwissPostBoxServicesTask.SwissPostBoxServicesResults protectedDoInBackground(SwissPostBoxServicesTask.SwissPostBoxServicesParameters... pParams)
	{
		SwissPostBoxServicesTask.SwissPostBoxServicesResults result;
		// Only pParams[0] is examined. An empty array throws here, outside any try, instead of
		// producing a result.
		if(pParams[0] instanceof StartUpSwissPostBoxParameters)
		{
			resultTypeClass = StartUpSwissPostBoxResult.class ;
			try
			{
				// A failure from the manager is caught into the same result type, so subscribers
				// to StartUpSwissPostBoxResult get both success and error outcomes.
				SwissPostBoxAccount swissPostBoxAccount = swissPostBoxService.loadSwissPostBoxOnStartUp();
				result = new StartUpSwissPostBoxResult(pParams[0], swissPostBoxAccount);
			}
			catch (Exception e)
			{
				result = new StartUpSwissPostBoxResult(pParams[0], e);
			}
		}
		else if (pParams[0] instanceof ReadSwissPostBoxParameters)
		{
			resultTypeClass = ReadSwissPostBoxResult.class ;
			try
			{
				// Same pattern as start-up, but the account is read through
				// readSwissPostBoxCurrentAccount and wrapped in ReadSwissPostBoxResult.
				SwissPostBoxAccount swissPostBoxAccount = swissPostBoxService.readSwissPostBoxCurrentAccount();
				result = new ReadSwissPostBoxResult(pParams[0] , swissPostBoxAccount);
			}
			catch (Exception e)
			{
				result = new ReadSwissPostBoxResult(pParams[0] , e);
			}
		}
		else // we have an issue
		{
			// Any other parameter type, StoreUpSwissPostBoxParameters included, ends here with an
			// UnsupportedOperationException, and no manager call is made.
			result = new UnknownActionToDoTaskResult(pParams[0] , new UnsupportedOperationException() );
		}
		return result ;
	}

	@Override
	protected Class<? extends AsyncTaskResult<Void>> getResultType() {
		// Logs an empty string in place of a null class.
		EpofLog.d(LOGGER," getResultType() : "+(resultTypeClass==null?"":resultTypeClass));
		return resultTypeClass ;
	}

	@Override
	protected void protectedOnPostExecute(SwissPostBoxServicesTask.SwissPostBoxServicesResults result )
	{
		// The Class objects are compared by identity. postSticky keeps the last start-up result on
		// the bus so subscribers that register later can still receive it.
		if(resultTypeClass==StartUpSwissPostBoxResult.class) // sticky case of result
		{
			EpofApplication.getEventBus().postSticky(result);
		}
		else
		{
			EpofApplication.getEventBus().post(result);
		}
	}

	// -------------------------------
	// global parameters and result
	// -------------------------------

	public interface SwissPostBoxServicesParameters {
	}

	/**
	 * T is declared, but the result classes implement the raw interface, so their
	 * getCallParameters returns the base parameter type.
	 */
	public interface SwissPostBoxServicesResults<T extends SwissPostBoxServicesParameters > {
		T getCallParameters() ;

	}

	// ---------------
	// 1) StartUp
	// ---------------

	public static class StartUpSwissPostBoxParameters implements SwissPostBoxServicesParameters {
	}

	public static class StartUpSwissPostBoxResult
			extends AsyncTaskResult<SwissPostBoxAccount>
			implements
			SwissPostBoxServicesResults
	{
		private SwissPostBoxServicesParameters parameters ;

		public StartUpSwissPostBoxResult(SwissPostBoxServicesParameters pParameters , SwissPostBoxAccount pR)
		{
			super(pR);
			parameters = pParameters ;
		}

		public StartUpSwissPostBoxResult(SwissPostBoxServicesParameters pParameters , Exception pE)
		{
			super(pE);
			parameters = pParameters ;
		}
		/**
		 * Leaves parameters null, so getCallParameters returns null for results built this way;
		 * the same holds for the one-argument constructors below.
		 */
		public StartUpSwissPostBoxResult(Exception pE)
		{
			super(pE);
		}

		@Override
		public SwissPostBoxServicesParameters getCallParameters() {
			return parameters ;
		}
	}

	// ---------------
	// 2) Store Up
	// ---------------

	public static class StoreUpSwissPostBoxParameters implements SwissPostBoxServicesParameters {
		
	}

	// ---------------
	// 3) Read
	// ---------------

	public static class ReadSwissPostBoxParameters implements SwissPostBoxServicesParameters {
		
	}

	public static class ReadSwissPostBoxResult
			extends AsyncTaskResult<SwissPostBoxAccount>
			implements
			SwissPostBoxServicesResults
	{
		private SwissPostBoxServicesParameters parameters ;

		public ReadSwissPostBoxResult(SwissPostBoxServicesParameters pParameters , SwissPostBoxAccount pR)
		{
			super(pR);
			parameters = pParameters ;
		}

		public ReadSwissPostBoxResult(SwissPostBoxServicesParameters pParameters , Exception pE)
		{
			super(pE);
			parameters = pParameters ;
		}
		public ReadSwissPostBoxResult(Exception pE)
		{
			super(pE);
		}

		@Override
		public SwissPostBoxServicesParameters getCallParameters() {
			return parameters ;
		}
	}

	// -----------------------------
	// Default case Unkonwn Action
	// -----------------------------

	public static class UnknownActionToDoTaskResult
			extends AsyncTaskResult<Void>
			implements
			SwissPostBoxServicesResults
	{
		private SwissPostBoxServicesParameters parameters ;

		public UnknownActionToDoTaskResult(SwissPostBoxServicesParameters pParameters , Exception pE)
		{
			super(pE);
			parameters = pParameters ;
		}
		public UnknownActionToDoTaskResult(Exception pE)
		{
			super(pE);
		}
		@Override
		public SwissPostBoxServicesParameters getCallParameters() {
			return parameters ;
		}
	}

}
