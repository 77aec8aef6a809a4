/*
 * Callback contract for reporting progress from start, through updates, to completion.
 */
package ch.post.it.epof.android.client.process;

public interface ProgressListener {

    void onProgressStart(long max);

    void onProgressChange(long progress);

    void onProgressEnd();
}
