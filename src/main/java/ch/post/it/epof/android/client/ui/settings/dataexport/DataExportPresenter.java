/*
 * Presenter that requests the download-deadline parameter, starts the export task, and handles
 * their results, which arrive as onEvent calls. A successful parameter result whose first entry's
 * key starts with DeadlineForDownload stores that entry's value in nrOfDays and passes it to the
 * view. An export result shows a success alert, or a failure alert whose action finishes the
 * activity. Both request methods are synchronized on the presenter, so createDataForExport checks
 * and replaces mDataExportTask as one step.
 */
package ch.post.it.epof.android.client.ui.settings.dataexport;

import java.util.List;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.SystemValueDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.DataExportTask;
import ch.post.it.epof.android.client.tasks.DataExportTask_;
import ch.post.it.epof.android.client.tasks.SystemParametersTask_;
import ch.post.it.epof.android.client.tasks.result.DataExportTaskResult;
import ch.post.it.epof.android.client.tasks.result.SystemParametersTaskResult;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

public class DataExportPresenter extends MvpBasePresenter<DataExportContract.View> implements DataExportContract.Presenter{
	/**
	 * Key for persistence and retrieving system parameter.
	 */
	public static final String DEADLINE_FOR_DOWNLOAD = "DeadlineForDownload";

	/**
	 * Task to generate data for Msisdn export
	 */
	protected DataExportTask mDataExportTask;

	/**
	 * Represents number of days entered if the deadline for downloading mobile phone number
	 */
	protected String nrOfDays;

	/**
	 * Instance of the mocked task {@link DataExportTask}
	 */
	protected BaseTaskInterface<Void, Void, DataExportTaskResult> mMockedDataExportTask;


    @Override
    public void initPresenter(DataExportContract.View view) {
        super.initPresenter(view);
    }
	@Override
	public synchronized void getSystemParameterDeadlineForDownload() {
		// Each call creates a new parameter task and passes the deadline key as its argument.
		SystemParametersTask_.getInstance_(getView().getMvpActivity()).execute(DEADLINE_FOR_DOWNLOAD);
	}

	@Override
	public synchronized void createDataForExport() {
		// A mocked task takes precedence; while one is set, mDataExportTask is neither created nor
		// touched.
		if (mMockedDataExportTask != null) {
			// used for tests only.
			mMockedDataExportTask.execute();
		} else {
			// The first call creates and runs a task. Later calls replace it only if
			// canBeRestarted; the old task is cancelled with cancel(false), so it is not
			// interrupted. Otherwise the call does nothing.
			if (mDataExportTask == null) {
				mDataExportTask = DataExportTask_.getInstance_(getView().getMvpActivity());
				mDataExportTask.execute();
			} else if (mDataExportTask.canBeRestarted()) {
				mDataExportTask.cancel(false);
				mDataExportTask = DataExportTask_.getInstance_(getView().getMvpActivity());
				mDataExportTask.execute();
			}
		}
	}
	public void onEvent(SystemParametersTaskResult result) {
		List<SystemValueDto> systemValueDtosList;
		SystemValueDto systemValueDto;
		// Only the first entry is examined, and a failed or empty result changes nothing. The key
		// is matched by prefix: for example, an entry with key DeadlineForDownload and value 30
		// sets nrOfDays to 30, and so would the key DeadlineForDownloadX.
		if (result.isSucceeded() && !result.getResult().isEmpty() && result.getResult().size() >= 1) {
			systemValueDtosList = result.getResult();
			systemValueDto = systemValueDtosList.get(0);
			if (systemValueDto.getKey() != null && systemValueDto.getKey().startsWith(DEADLINE_FOR_DOWNLOAD)) {
				this.nrOfDays = systemValueDto.getValue();
				this.getView().setTextDataExport(nrOfDays);
			}
		}
	}

	public void onEvent(DataExportTaskResult result){
		if (result.isSucceeded()) {
			// mContext must already be set before results arrive; DataExportPresenter_ sets it at
			// construction.
			getView().showAlert(mContext.getString(R.string.data_export_mail_title), mContext.getResources().getString(R.string.data_export_mail_text));
		} else {
			getView().showAlert(mContext.getString(R.string.info_failure),
					mContext.getString(R.string.data_export_load_data_error_msg_text), new AlertActionsHandler() {
						@Override
						public void execute() {
							// When the failure alert is acknowledged, the hosting activity is
							// finished, closing the export screen.
							getView().getMvpActivity().finish();
						}
					});
		}
	}

	/**
	 * Set mocked data export task (used for tests)
	 *
	 * @param loadDataForMsisdnExportTask
	 *            mocked task
	 */
	public void setMockedDataExportTask(
			BaseTaskInterface<Void, Void, DataExportTaskResult> loadDataForMsisdnExportTask) {
		// Once set, every later createDataForExport call runs this task instead of a real one.
		this.mMockedDataExportTask = loadDataForMsisdnExportTask;
	}

}
