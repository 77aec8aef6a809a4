/*
 * Wraps Retrofit calls to the backend and turns HTTP status codes and I/O failures into the app's
 * business and technical exceptions. doRestCall runs a call synchronously, returns null for a 304
 * and sends any other non-success status to handleRetrofitErrorsInResponse, which always throws.
 * handleCallExceptions maps the thrown exceptions and, for a locked account or a rejected token,
 * asks AppStateManagementService to restart the app unless the app is starting. downloadFile
 * enqueues an asynchronous download that writeToDisk streams into a file, optionally through an
 * AES cipher from the cipher service, and reports the outcome to an OAuthCallback. The generator,
 * cipher service and context fields are filled in by BaseRestService_ and must be set before any
 * call.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import ch.post.it.android.postoauth2kit.model.OAuthResponseImpl;
import ch.post.it.android.postoauth2kit.service.OAuthAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.exception.business.BadRequestException;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.ForbiddenException;
import ch.post.it.epof.android.client.exception.business.ItemNotFoundException;
import ch.post.it.epof.android.client.exception.business.NotAllowedException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.exception.technical.GenericServerException;
import ch.post.it.epof.android.client.exception.technical.InternalServerError;
import ch.post.it.epof.android.client.exception.technical.InvalidTokenNeedReAuthException;
import ch.post.it.epof.android.client.exception.technical.NoNetworkAvailableException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.exception.technical.UserAccountLockedException;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient_;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.api.client.http.HttpHeaders;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import okhttp3.Dispatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseRestService extends Service {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseRestService.class);

    /**
     * Dereferenced by every createRestService call, so it must be set before a proxy is built.
     */
    protected ProtectedServiceGenerator mServiceGenerator;

    /**
     * Read only by writeToDisk, and only when a download asks for encryption.
     */
    protected CipherService cipherService;

    /**
     * Handed to AppStateManagementService.restartApp when a restart is triggered.
     */
    protected Context mContext;

    /**
     * Shorthand for a protected service that uses no custom dispatcher.
     */
    protected <T> T createRestService(Class<T> serviceClass) {
        return this.createRestService(serviceClass, null, true);
    }

    protected <T> T createRestService(Class<T> serviceClass, Dispatcher dispatcher, boolean protectedService) {
        // A slash is appended because Retrofit needs a base URL that ends in '/'; certificate
        // pinning comes from EpofConfiguration.
        return mServiceGenerator.createService(serviceClass, EpofConfiguration.SERVICE_BASE_URL + "/",
                EpofConfiguration.getEpofServicePinningConfiguration(), dispatcher, protectedService);
    }

    /**
     * CallExecutor defines a run() method which executes a call and returns
     * its result, throwing any failure to the caller
     */
    public static interface CallExecutor {
        <T> T run() throws IOException, BusinessException;
    }

    protected <T> T doRestCall(final Call<T> call) throws BusinessException {
        return this.doRestCall(call, false);
    }

    /**
     * appStarting is passed through to handleCallExceptions, where true suppresses the app restart
     * but still rethrows.
     */
    protected <T> T doRestCall(final Call<T> call, boolean appStarting) throws BusinessException {
        return handleCallExceptions(new CallExecutor() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T run() throws IOException, BusinessException {
                try {
                    Response response = call.execute();
                    // 304 Not Modified yields null, so callers must read a null result as
                    // 'unchanged' and not as an empty body.
                    if (response.code() == 304) {
                        return null;
                    }
                    if (!response.isSuccessful()) {
                        // The handler always throws, so the body cast below is reached only for
                        // successful responses.
                        handleRetrofitErrorsInResponse(response);
                    }
                    return (T) response.body();
                } catch (RetrofitInterceptException rie) {
                    // The failure wrapped by an interceptor is rethrown so that
                    // handleCallExceptions sees the original exception type.
                    throw rie.getCause();
                } catch (IOException e) {
                    throw e;
                }
            }
        }, appStarting);
    }

    /**
     * Runs the executor and maps its failures: EOF becomes a BusinessException with the EOF
     * message, any other I/O failure becomes NoNetworkAvailableException, and the two auth
     * exceptions are rethrown after a possible restart.
     */
    protected <T> T handleCallExceptions(BaseRestService.CallExecutor callExecutor, boolean appStarting) throws
            BusinessException {
        try {
            return callExecutor.run();
        } catch (EOFException ioe) {
            // EOFException and InterruptedIOException are subclasses of IOException, so their
            // catches must come before the general one or they would never be reached.
            EpofLog.e(LOGGER, "EOF failure", ioe);
            throw new BusinessException(ioe.getMessage());
        } catch (InterruptedIOException ioe) {
            // Covers timeouts such as SocketTimeoutException; they are mapped to no network
            // without being logged.
            throw new NoNetworkAvailableException();
        } catch (IOException e) {
            EpofLog.e(LOGGER, "Network failure", e);
            throw new NoNetworkAvailableException();
        } catch (UserAccountLockedException e) {
            EpofLog.e(LOGGER, "UserAccountLockedException", e);
            // Both while starting and afterwards the same exception is rethrown; only the restart
            // is skipped while starting.
            if (!appStarting) {
                restartApp(e);
            }
            throw e;
        } catch (InvalidTokenNeedReAuthException e) {
            EpofLog.e(LOGGER, "InvalidTokenNeedReAuthException (appStarting: " + appStarting + ", " +
                    "restartAlreadyManaged: " + e.isRestartAlreadyTried() + ")", e);
            if (!appStarting) {
                // The exception's flag prevents a second restart for the same failure, which would
                // otherwise loop.
                restartAppOnlyIfFirstTry(e);
            }
            throw e;
        }
    }

    /**
     * Never returns normally: each status throws its own exception type. For example, 404 gives
     * ItemNotFoundException, while an unlisted code such as 503 falls to GenericServerException.
     */
    protected void handleRetrofitErrorsInResponse(Response response)
            throws TechnicalException, BusinessException {
        Object responseBody = response.body();
        int httpStatusCode = response.code();
        EpofLog.e(LOGGER, "httpStatusCode: " + httpStatusCode + ", message: " + response.message() + ", body: " +
                responseBody);
        switch (httpStatusCode) {
            case 400:
                throw new BadRequestException(response);

            case 401:
                // the refused token is dropped, so the restart that follows signs in again
                OAuthWSLClient_.getInstance_(EpofApplication.getAppContext()).resetTokens();
                throw new InvalidTokenNeedReAuthException();


            case 403:
                throw new ForbiddenException(response);

            case 404:
                throw new ItemNotFoundException(response);

            case 405:
                throw new NotAllowedException(response);

            case 409:
                throw new ConflictException(response);

            case 500:
                throw new InternalServerError(response);

            default:
                throw new GenericServerException(response);
        }
    }

    /**
     * Returns true only when a restart was actually requested.
     */
    private boolean restartAppOnlyIfFirstTry(InvalidTokenNeedReAuthException exc) {
        if (!exc.isRestartAlreadyTried()) {
            return restartApp(exc);
        }
        return false;
    }

    /**
     * Always returns true; the boolean exists so that restartAppOnlyIfFirstTry can pass it on.
     */
    private boolean restartApp(TechnicalException e) {
        EpofLog.d(LOGGER, "restartApp: mContext " + this.mContext);
        AppStateManagementService.restartApp(this.mContext, e);
        return true;
    }

    /**
     * Returns at once; results and failures arrive only through the callback, and the returned
     * handle cancels the call.
     */
    public StoppableOperation downloadFile(final String fileId, final String destinationDirectory, final boolean
            encryptionNeeded,
                                           final OAuthCallback<File> callback, final ProgressListener listener,
                                           final Call<okhttp3.ResponseBody>
                                                   call) throws BusinessException {
        call.enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> responseCall, Response<okhttp3.ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        okhttp3.ResponseBody body = response.body();
                        // The file is named after fileId inside destinationDirectory, and any
                        // existing content is overwritten by the stream in writeToDisk.
                        File fileToSave = new File(destinationDirectory, fileId);
                        if (!fileToSave.exists()) {
                            fileToSave.createNewFile();
                        }
                        // The Content-Type is passed on so that the success response can carry it
                        // as a header.
                        String contentType = response.headers().get("Content-Type");
                        writeToDisk(body, contentType, fileToSave, encryptionNeeded, callback, listener);
                    } catch (IOException e) {
                        // The body is closed here because writeToDisk never received it.
                        response.body().close();
                        callback.onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), e));
                    }
                } else {
                    try {
                        // Error statuses go through the same mapping as synchronous calls, so a
                        // 401 here also resets the tokens.
                        handleRetrofitErrorsInResponse(response);
                    } catch (BusinessException | TechnicalException e) {
                        callback.onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), e));
                    }
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                if (t instanceof RetrofitInterceptException) {
                    // Unwrapped first so that the instanceof checks below see the interceptor's
                    // real failure.
                    t = t.getCause();
                }
                try {
                    if (t instanceof IOException) {
                        final Throwable originalThrowable = t;
                        // The failure is rethrown inside a CallExecutor only to reuse
                        // handleCallExceptions' mapping and restart logic, with appStarting false;
                        // the mapped exception is caught below and sent to the callback.
                        handleCallExceptions(new CallExecutor() {
                            @Override
                            public <ResponseBody> ResponseBody run() throws IOException, BusinessException {
                                throw (IOException) originalThrowable;
                            }
                        }, false);
                    } else if (t instanceof BusinessException) {
                        final Throwable originalThrowable = t;
                        handleCallExceptions(new CallExecutor() {
                            @Override
                            public <ResponseBody> ResponseBody run() throws IOException, BusinessException {
                                throw (BusinessException) originalThrowable;
                            }
                        }, false);
                    } else if (t instanceof Exception) {
                        // Other exceptions skip the mapping and go straight to the callback.
                        callback.onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(),
                                (Exception) t));
                    }
                } catch (BusinessException | TechnicalException be) {
                    callback.onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), be));
                }
            }
        });

        return new StoppableOperation() {
            @Override
            public void stopOperation() {
                // Cancels the underlying Retrofit call.
                call.cancel();
            }
        };
    }

    /**
     * Copies the body to outputFile in 4096-byte chunks, reports progress, and reports success or
     * failure to the callback.
     */
    private void writeToDisk(okhttp3.ResponseBody body, String contentType, File outputFile,
                             boolean encryptionNeeded, OAuthCallback<File> callback,
                             ProgressListener listener) {
        InputStream input = null;
        OutputStream output = null;
        long startPosition = 0;
        Cipher cipher = null;
        try {
            if (encryptionNeeded) {
                // A fresh cipher with the current derived key; a key or algorithm error goes to
                // the GeneralSecurityException branch.
                cipher = cipherService.getCipherForFileEncryption();
            }
            byte[] fileReader = new byte[4096];
            input = body.byteStream();
            if (cipher != null) {
                output = new CipherOutputStream(new FileOutputStream(outputFile), cipher);
            } else {
                output = new FileOutputStream(outputFile);
            }
            // OkHttp reports -1 when the length is unknown, and the listener receives that value
            // as is.
            long fileSize = body.contentLength();

            long fileSizeDownloaded = startPosition;

            if (listener != null) {
                listener.onProgressStart(fileSize);
            }

            int read;
            while ((read = input.read(fileReader)) != -1) {
                // A running total: with full reads of a 10000-byte body the listener sees 4096,
                // 8192 and 10000.
                fileSizeDownloaded += read;
                output.write(fileReader, 0, read);
                if (listener != null) {
                    listener.onProgressChange(fileSizeDownloaded);
                }
            }
            // Closing a CipherOutputStream writes the final padded block, so output must be closed
            // before success is reported; nulling both streams keeps the finally block from
            // closing them again.
            output.close();
            output = null;
            input.close();
            input = null;
            HttpHeaders headers = new HttpHeaders();
            if (contentType != null) {
                headers.setContentType(contentType);
            }
            // The status is always reported as 200, and the file itself is the payload.
            callback.onSuccess(new OAuthResponseImpl<>(200, outputFile, headers));
        } catch (IOException e) {
            callback.onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), e));
        } catch (GeneralSecurityException e) {
            callback.onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), e));
        } finally {
            // streams left open by an error are closed here; a failing close is reported as failure
            try {
                // The nested finally closes output even when closing input throws.
                try {
                    if (input != null) {
                        input.close();
                    }
                } finally {
                    if (output != null) {
                        output.close();
                    }
                }
            } catch (IOException e) {
                callback.onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), e));
            }
        }
    }

    /**
     * Reads the whole stream into memory in chunks of up to 65535 bytes until read returns -1.
     */
    private byte[] getBytesFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[65535];
        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            outputStream.write(data, 0, nRead);
        }
        outputStream.flush();
        return outputStream.toByteArray();
    }
}
