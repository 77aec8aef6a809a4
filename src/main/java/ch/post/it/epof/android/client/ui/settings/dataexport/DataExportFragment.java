/*
 * Fragment that shows the data-export screen and forwards user actions to a DataExportPresenter.
 * On create it binds itself to the presenter and restores saved presenter state. Once its views
 * are bound it requests the download-deadline parameter if the network is up, and otherwise shows
 * a toast. The confirm button starts the export. When the presenter reports the deadline, the
 * fragment fills the text view using the logged-in user's export e-mail, read from the database.
 */
package ch.post.it.epof.android.client.ui.settings.dataexport;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.j256.ormlite.sqlcipher.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataExportFragment extends MvpBaseFragment<DataExportContract.Presenter> implements DataExportContract.View {
	private static final Logger LOGGER = LoggerFactory.getLogger(DataExportFragment.class);


    @ViewById(R.id.textview_text3_data_export)
	protected TextView text3DataExport;

	@Bean
	protected EpofDeviceInfo epofDeviceInfo;

    @Bean
	protected DataExportPresenter mPresenter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is bound to this view on every create. Saved presenter state is restored
        // only when the fragment is being recreated.
        getPresenter().initPresenter(this);
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter().savePresenterState(outState);
    }

	@AfterViews
	public void onCreateSimpleView() {
		// When offline, no request is sent, so setTextDataExport is never called and
		// text3DataExport keeps the text from the layout.
		if (epofDeviceInfo.isNetworkAvailable()) {
			getPresenter().getSystemParameterDeadlineForDownload();
		} else {
			Toast.makeText(getActivity(), R.string.info_network_unavailable_page_not_loaded, Toast.LENGTH_SHORT).show();
		}
	}

	// Returns the presenter for the base view (MVP)
    @Override
    protected DataExportContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return ((AppCompatActivity) getActivity());
    }

	@Click(R.id.button_confirm)
	protected void confirmDataExport() {
		getPresenter().createDataForExport();
	}

	@Override
	public void setTextDataExport(String strDays) {
		try {

			// A helper is acquired on each call and released in the finally block, so each acquire
			// is matched by a release even when the query throws SQLException.
			DatabaseHelper helper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
			User user = helper.getUserDao().queryForId(EpofSharedPreferences.getLoggedUserProfileID().getFields());
			// data_export_text3 is formatted with the user's export e-mail address.
			this.text3DataExport.setText(this.getResources().getString(R.string.data_export_text3, user.getDataExportEMail()));
		} catch (SQLException e) {
			EpofLog.w(LOGGER, "Failed to load self contact", e);
			// On a database error the same string is used without a format argument.
			this.text3DataExport.setText(this.getResources().getString(R.string.data_export_text3));
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

}
