package ch.post.it.epof.android.client.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Unbounded blocking queue that hands out the most recently added element first, so an executor
 * using it runs the newest task (e.g. the page or logo just scrolled into view) before older ones.
 */
public class BlockingLifoQueue<T> extends LinkedBlockingDeque<T> {

    @Override
    public boolean add(T element) {
        addFirst(element);
        return true;
    }

    @Override
    public boolean offer(T element) {
        return offerFirst(element);
    }

    @Override
    public boolean offer(T element, long timeout, TimeUnit unit) throws InterruptedException {
        return offerFirst(element, timeout, unit);
    }

    @Override
    public void put(T element) throws InterruptedException {
        putFirst(element);
    }
}
