package ch.post.it.epof.android.client.ui.base;

/**
 * Indicates what operationType this is used in.
 */

public enum OperationType {
	Create, Edit
}
