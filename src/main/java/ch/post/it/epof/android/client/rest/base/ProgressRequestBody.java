/*
 * Wraps another RequestBody so that uploading it reports progress. writeTo sends the wrapped
 * body's bytes through a CountingSink, which adds each chunk's size to a running total and passes
 * that total to the listener. Once writing and flushing finish, the listener gets onProgressStart
 * with the length. Content type and length come from the wrapped body.
 */
package ch.post.it.epof.android.client.rest.base;

import ch.post.it.epof.android.client.process.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Class used to transmit a progress information to the update.
 * 
 */
public class ProgressRequestBody extends RequestBody {

    protected ProgressListener mListener;
    protected RequestBody mRequestBody;
    protected CountingSink mCountingSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.mRequestBody = requestBody;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return mRequestBody.contentLength();
        }
        catch (IOException e) {
            // An IOException while measuring is reported as -1, the value OkHttp treats as an
            // unknown length.
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink is made on every write, so a repeated write, such as a retry, counts
        // again from zero rather than adding to the earlier total.
        mCountingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(mCountingSink);
        mRequestBody.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through CountingSink, so its total reaches the
        // full size before onProgressStart is called.
        bufferedSink.flush();
        mListener.onProgressStart(contentLength());
    }

    protected final class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            mListener.onProgressChange(bytesWritten);
        }
    }
}
