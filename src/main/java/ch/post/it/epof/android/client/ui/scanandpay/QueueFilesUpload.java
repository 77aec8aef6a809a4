package ch.post.it.epof.android.client.ui.scanandpay;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is used to provide a simple queue of files to upload.
 * The implementation of the queue is based on AtomicInteger (for the index) and locks.
 */
public class QueueFilesUpload implements Serializable {

    /**
     * The list of files to upload.
     */
    private List<File> files;

    /**
     * the index is atomic to compute the consistent file to process.
     */
    private AtomicInteger index;

    /**
     * Just create an empty queue
     */
    public QueueFilesUpload() {
        // Starts with index -1, so getFile returns null until the first push sets it to 0.
        super();
        files = new ArrayList<File>();
        index = new AtomicInteger(-1);
    }

    /**
     *
     * @return the file list
     */
    public List<File> getFiles() {
        return files;
    }

    /**
     * Prevents concurrent to access the same file.
     *
     * @return the file to process
     */
    public synchronized File getFile() {
        // Returns the file at the index and then advances it. Example: with [a, b] and index 0, it
        // returns a and the index becomes 1. Once the index equals the size, it returns null.
        if (index.get() >= 0 && index.get() < files.size()) {
            return files.get(index.incrementAndGet() - 1);
        }
        return null;
    }

    /**
     * Steps the index one file back.
     *
     * @return the new index
     */
    public synchronized int back() {
        return index.decrementAndGet();
    }

    /**
     * add file to the queue.
     *
     * @param file
     *          the file to add
     * @return list size
     */
    public int push(File file) {
        // The first push moves the index from -1 to 0.
        if (files.size() == 0) {
            index.getAndSet(0);
        }
        files.add(file);
        return files.size();
    }

    /**
     *
     * @return check if the queue is initialized
     */
    public boolean isInitialized() {
        // Stays true after every file has been taken. Use isEmpty to test for remaining files.
        return files.size() != 0 ;
    }

    /**
     *
     * @return check if the queue is empty
     */
    public boolean isEmpty() {
        return files.size() == 0 || index.get() >= files.size();
    }

    /**
     * Expose the atomic index of the queue.
     *
     * @return the index
     */
    public  int getCurrentIndex() {
        return index.get();
    }

    /**
     * Remove all files in the lists and reset the index.
     */
    public void cleanQueue() {
        // Replaces the list instead of clearing it, so a list obtained earlier from getFiles keeps
        // its old files.
        files = new ArrayList<>();
        index = new AtomicInteger(-1);
    }
}
