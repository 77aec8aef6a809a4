/*
 * Checks with the server whether the user has accepted the current terms and conditions of a given
 * type, downloads the terms PDF into the app cache when they have not, records acceptance, and
 * opens the terms screen. verifyAgreement and userAcceptedAgreement first ask mDeviceInfo whether
 * a network is present and then call systemRestService, turning a missing network and the caught
 * exceptions into a TermsAndConditionsStateTaskResult rather than throwing. The PDF path depends
 * only on the type, so verifyAgreement, showPdfDisclaimer and checkPdfTempFile all work on the
 * same cache file, which verifyAgreement must have written for the other two to find it.
 */
package ch.post.it.epof.android.client.process.agreement;

import android.content.Context;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.oldrest.security.ConnectionHelper;
import ch.post.it.epof.android.client.rest.dto.UserTermsAndConditionsStateResponseDto;
import ch.post.it.epof.android.client.rest.system.SystemRestService;
import ch.post.it.epof.android.client.tasks.parameter.CheckTermsAndConditionsParameter;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateTaskResult;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateTaskResult.TaskResultItem.ResultType;
import ch.post.it.epof.android.client.ui.termsandconditions.TermsAndConditionsActivity_;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class AgreementManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(AgreementManager.class);
    /**
     * Gives the network check made before any request; filled in by AgreementManager_.init_.
     */
    @Bean
    protected EpofDeviceInfo mDeviceInfo;
    /**
     * Server API for reading and setting the terms state; filled in by init_ unless
     * setSystemRestService replaces it.
     */
    @Bean
    protected SystemRestService systemRestService;

    /**
     * Returns a result whose item flag is true when the server reports the latest terms of this
     * type as accepted, or false once the PDF at the server's link has been saved to the cache
     * path; without a network no request is made and the result carries a ConnectException.
     */
    public TermsAndConditionsStateTaskResult verifyAgreement(final CheckTermsAndConditionsParameter parameter,
            Context context) {
        // Check if network available

        TermsAndConditionsStateTaskResult result;

        if (!mDeviceInfo.isNetworkAvailable()) {
            result = new TermsAndConditionsStateTaskResult(
                    new ConnectException(context.getResources().getString(R.string.info_network_unavailable)));
        } else {
            HttpURLConnection httpsURLConnection = null;
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                UserTermsAndConditionsStateResponseDto responseDto = this.systemRestService.termsAndConditionsState(parameter.getTNBType());
                if (responseDto.getIsLastAccepted()) {
                    result = new TermsAndConditionsStateTaskResult(new TermsAndConditionsStateTaskResult.TaskResultItem(parameter, ResultType.CHECK_AGREEMENT, true));
                } else {
                    //fetch the file url
                    URL url = new URL(responseDto.getLink());
                    // Only http and https links are fetched; any other scheme returns a generic
                    // error before a connection exists, and the finally block then has nothing to
                    // close.
                    if ("https".equals(url.getProtocol())) {
                        httpsURLConnection = ConnectionHelper.getHttpsURLConnection(url, true);
                    } else if ("http".equals(url.getProtocol())) {
                        httpsURLConnection = ConnectionHelper.getHttpURLConnection(url, true);
                    } else {
                        //wrong protocol of the PDF document
                        result = new TermsAndConditionsStateTaskResult(
                                new Exception(context.getResources().getString(R.string.generic_error_message)));
                        return result;
                    }
                    int responseCode = httpsURLConnection.getResponseCode();
                    // Handles one 301, 302 or 303 hop by hand: for example a 302 whose Location is
                    // an https URL closes the first connection and opens a new one to that URL,
                    // while a Location with any other scheme leaves the first connection in use;
                    // the body of whichever connection remains is read next.
                    boolean redirect = (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                            || responseCode == HttpURLConnection.HTTP_SEE_OTHER);
                    if (redirect) {
                        String newUrl = httpsURLConnection.getHeaderField("Location");
                        URL newURLObject = new URL(newUrl);
                        if ("https".equals(newURLObject.getProtocol())) {
                            httpsURLConnection.disconnect();
                            httpsURLConnection = ConnectionHelper.getHttpsURLConnection(newURLObject, true);
                        } else if ("http".equals(newURLObject.getProtocol())) {
                            httpsURLConnection.disconnect();
                            httpsURLConnection = ConnectionHelper.getHttpURLConnection(newURLObject, true);
                        }
                    }
                    inputStream = httpsURLConnection.getInputStream();
                    TermsAndConditionsType fileType = parameter.getTNBType();
                    String agreemetFilePathForType = getAgreemetFilePathForType(fileType, context);
                    // Opening without append replaces any earlier copy for the same type, since
                    // the path depends only on the type.
                    outputStream = new FileOutputStream(new File(agreemetFilePathForType));
                    int read;
                    byte[] bytes = new byte[1024];
                    // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream;
                    // a 2500-byte PDF read in full chunks takes reads of 1024, 1024 and 452 bytes.
                    while ((read = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, read);
                    }
                    result = new TermsAndConditionsStateTaskResult(new TermsAndConditionsStateTaskResult.TaskResultItem(parameter, ResultType.CHECK_AGREEMENT, false));
                }
            } catch (BusinessException e) {
                result = new TermsAndConditionsStateTaskResult(
                        new Exception(context.getResources().getString(R.string.bind_e_pay_id_error_communication), e));
            } catch (TechnicalException e) {
                result = new TermsAndConditionsStateTaskResult(e);
            } catch (IOException e) {
                result = new TermsAndConditionsStateTaskResult(
                        new Exception(context.getResources().getString(R.string.generic_error_message), e));
            } finally {
                // Closes output, then input, then drops the connection; a failed close is only
                // logged, so it cannot replace the result already chosen.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException closeException) {
                        EpofLog.e(LOGGER, "Error on close outputstream", closeException);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeException) {
                        EpofLog.e(LOGGER, "Error on close inputstream", closeException);
                    }
                }
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }

        }
        return result;
    }

    /**
     * Tells the server the user accepted the terms of the parameter's type; success gives an
     * ACCEPT_AGREMENT item flagged true, and failures map to exceptions the same way as in
     * verifyAgreement.
     */
    public TermsAndConditionsStateTaskResult userAcceptedAgreement(final CheckTermsAndConditionsParameter parameter,
            Context context) {
        TermsAndConditionsStateTaskResult result;
        if (!mDeviceInfo.isNetworkAvailable()) {
            result = new TermsAndConditionsStateTaskResult(
                    new ConnectException(context.getResources().getString(R.string.info_network_unavailable)));
        } else {
            try {
                this.systemRestService.setTermsAndConditionsState(parameter.getTNBType());
                result = new TermsAndConditionsStateTaskResult(new TermsAndConditionsStateTaskResult.TaskResultItem(parameter, ResultType.ACCEPT_AGREMENT, true));
            } catch (BusinessException e) {
                result = new TermsAndConditionsStateTaskResult(
                        new Exception(context.getResources().getString(R.string.bind_e_pay_id_error_communication), e));
            } catch (IOException e) {
                result = new TermsAndConditionsStateTaskResult(
                        new Exception(context.getResources().getString(R.string.generic_error_message), e));
            } catch (TechnicalException e) {
                result = new TermsAndConditionsStateTaskResult(e);
            }
        }
        return result;
    }

    /**
     * Starts the terms screen with the caller's class name, the cached PDF path, the type and the
     * parameter's continue task builder. hasGetTNBSuccess is true only when the path is non-empty,
     * the file exists and the result succeeded, so a failed check gives false even if an older
     * file is still cached. Always returns true.
     */
    public boolean showPdfDisclaimer(TermsAndConditionsStateTaskResult result, CheckTermsAndConditionsParameter parameter, Context context) {
        //start the TermsAndConditionsActivity
        String agreemetFilePathForType = getAgreemetFilePathForType(parameter.getTNBType(), context);

        TermsAndConditionsActivity_.intent(context).extra(
                "parentClassName",
                context.getClass().getName()).
                hasGetTNBSuccess((StringUtils.isNotEmpty(agreemetFilePathForType) && FileUtils
                        .checkIffileExist(agreemetFilePathForType))
                        && result.isSucceeded()).
                mTempPdfFilePath(agreemetFilePathForType).mTermsAndConditionsType(parameter.getTNBType())
                .mContinueTaskBuilder(parameter.getContinueTaskBuilder()).start();

        return true;
    }

    /**
     * Builds the path from the type's string form, so a type that prints as X maps to
     * <cacheDir>/aggremetsPdfTypeX.pdf and each type has one file.
     */
    private String getAgreemetFilePathForType(TermsAndConditionsType fileType, Context context) {
        return context.getCacheDir() + "/aggremetsPdfType" + fileType + ".pdf";
    }

    /**
     * Replaces the injected service; later calls to verifyAgreement and userAcceptedAgreement use
     * the one given.
     */
    public void setSystemRestService(SystemRestService systemRestService) {
        this.systemRestService = systemRestService;
    }

    /**
     * Reports whether a PDF for this type is already in the cache, such as one saved by an earlier
     * verifyAgreement.
     */
    public boolean checkPdfTempFile(TermsAndConditionsType fileType, Context context) {
        return FileUtils.checkIffileExist(getAgreemetFilePathForType(fileType, context));
    }
}
