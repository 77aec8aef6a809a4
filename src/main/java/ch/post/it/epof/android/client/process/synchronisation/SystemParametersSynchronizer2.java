package ch.post.it.epof.android.client.process.synchronisation;

import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.rest.dto.SystemValueDto;
import ch.post.it.epof.android.client.rest.system.SystemRestService;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronizer service which gets the system parameter.
 *
 */
public class SystemParametersSynchronizer2
    extends BaseSynchronizer2
{

    /** Default Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemParametersSynchronizer2.class);

    /** The system parameter maximum payable amount. */
    public static final String SYS_PARAM_MAX_PAY_AMOUNT = "PayMaxAmount";

    /** The system parameter contact e-mail. */
    public static final String SYS_PARAM_CONTACT_EMAIL = "CustomerServiceEmail";

    /**
     * System rest service.
     */
    protected SystemRestService systemParameterService;

    /**
     * Replaces the service used for every later call, including calls from
     * Synchronizer2.setSynchronizationRestService.
     */
    public void setSystemRestService4Test(SystemRestService systemRestService)
    {
        this.systemParameterService = systemRestService;
    }

    private List<SystemValueDto> getSystemValues(String... keyValue)
        throws IOException, BusinessException
    {
        // All keys go in one request, joined by commas, e.g. "PayMaxAmount,CustomerServiceEmail".
        return this.systemParameterService.getSystemValues(StringUtils.join(",", keyValue));
    }

    /**
     * This method will synchronize all system parameters, which are needed by application.
     *
     * @throws IOException
     *             IOException
     * @throws SQLException
     *             SQLException
     * @throws BusinessException
     *             IBusinessException
     */
    public void synchronizeSystemParameters()
        throws IOException, BusinessException, SQLException
    {
        /*
         * An exception taht occurs during sync of System Parameters, should not break execution of other code.
         */
        // IF we can't connect to server, don't break other service sync
        try
        {
            /* Try to read max limit and contact email */
            for (SystemValueDto sys : getSystemValues(SYS_PARAM_MAX_PAY_AMOUNT, SYS_PARAM_CONTACT_EMAIL))
            {
                // Any exception here, a failed request included, is caught below and logged at
                // info level. Callers such as the user data sync therefore continue, and their
                // transaction is not rolled back.
                EpofLog.d(LOGGER, "SystemValueDto :  " + sys);
                // Empty values are skipped, so the stored preference keeps its previous value.
                if (!StringUtils.isEmpty(sys.getValue()))
                {
                    // Keys must match exactly. Any other key returned is ignored.
                    if (SYS_PARAM_CONTACT_EMAIL.equals(sys.getKey()))
                    {
                        EpofSharedPreferences.setContactEmailAddress(sys.getValue());
                    }
                    if (SYS_PARAM_MAX_PAY_AMOUNT.equals(sys.getKey()))
                    {
                        EpofSharedPreferences.setMaxPayAmount(sys.getValue());
                    }
                }
            }
            // Logs the values now stored, which may be older values if the server returned nothing
            // usable.
            EpofLog.d(LOGGER,
                "EpofSharedPreferences.getContactEmailAddress() :  " + EpofSharedPreferences.getContactEmailAddress());
            EpofLog.d(LOGGER, "EpofSharedPreferences.getMaxPayAmount() :  " + EpofSharedPreferences.getMaxPayAmount());
        }
        catch (Exception sync_ex)
        {
            // IF an exception occurs the error should be logged but not thrown to the calling SYNC!
            EpofLog.i(LOGGER, "Error on try to sync System Parameters, don't stop other sync...", sync_ex);
        }
    }
}
