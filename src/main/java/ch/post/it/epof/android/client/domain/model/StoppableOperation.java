/*
 * Contract for work that can be asked to stop early.
 */
package ch.post.it.epof.android.client.domain.model;

public interface StoppableOperation {

    void stopOperation();
}
