/*
 * Supplies an upload body from an input stream, copying it to the output in 4096-byte chunks while
 * reporting the running byte count to a progress listener. Another thread may call stopOperation,
 * which sets a volatile flag checked before each read; the copy then ends, the output is flushed
 * and a UserStoppedUploadException is raised. The length defaults to -1 until setLength is called.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.exception.technical.UserStoppedUploadException;
import ch.post.it.epof.android.client.process.ProgressListener;

import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TrackableAndStopableInputSreamContent extends AbstractInputStreamContent implements StoppableOperation {

	private static final int BUF_SIZE = 4096;
    private final InputStream inputStream;
    private ProgressListener progressListener;
    private boolean retrySupported;
    /**
     * Volatile so that a stop requested from another thread is seen by the copy loop.
     */
    private volatile boolean stopUpload = false;
    private long length = -1;

    /**
     * @param type        content type or {@code null} for none
     * @param inputStream input stream
     */
    public TrackableAndStopableInputSreamContent(ProgressListener progressListener, String type, InputStream inputStream) {
        super(type);
        this.inputStream = Preconditions.checkNotNull(inputStream);
        this.progressListener = progressListener;
    }

    public void stopOperation() {
        stopUpload = true;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream inputStream = getInputStream();
        try {
            Preconditions.checkNotNull(inputStream);
            Preconditions.checkNotNull(out);
            byte[] buffer = new byte[BUF_SIZE];
            int bytesRead;
            long totalBytes = 0;
            progressListener.onProgressStart(getLength());
            // The flag is tested first, so once stopped no further read happens; for example,
            // 10000 bytes read in full chunks report 4096, 8192, then 10000.
            while ((!stopUpload) && (bytesRead = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                totalBytes += bytesRead;
                progressListener.onProgressChange(totalBytes);
            }
        } finally {
            // The stream is closed whether copying succeeds, stops or fails, and regardless of the
            // close-input-stream setting.
            this.inputStream.close();
        }
        // Reached only when the copy did not throw; a stop still reports the end and flushes
        // before raising the exception.
        progressListener.onProgressEnd();
        out.flush();
        if (stopUpload) {
            throw new UserStoppedUploadException("Upload is stopped from user!");
        }
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public boolean retrySupported() {
        return retrySupported;
    }

    public TrackableAndStopableInputSreamContent setRetrySupported(boolean retrySupported) {
        this.retrySupported = retrySupported;
        return this;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public TrackableAndStopableInputSreamContent setType(String type) {
        return (TrackableAndStopableInputSreamContent) super.setType(type);
    }

    public TrackableAndStopableInputSreamContent setCloseInputStream(boolean closeInputStream) {
        return (TrackableAndStopableInputSreamContent) super.setCloseInputStream(closeInputStream);
    }

    public TrackableAndStopableInputSreamContent setLength(long length) {
        this.length = length;
        return this;
    }
}
