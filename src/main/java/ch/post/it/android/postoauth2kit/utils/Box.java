package ch.post.it.android.postoauth2kit.utils;

/**
 * Holds one value, so that a callback can hand its result to the thread that waits for it.
 */
public class Box<T> {

	private T content;

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
