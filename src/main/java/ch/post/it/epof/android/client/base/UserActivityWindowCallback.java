/*
 * Wraps an existing Window.Callback and forwards every window event to it. Before key, touch,
 * trackball and generic motion events are dispatched, it also tells a UserActivityListener, so
 * that input counts as user activity. All other callbacks, such as shortcut keys, accessibility,
 * panels, menus, focus, search and action modes, pass straight through without a notification.
 * Each return value comes from the wrapped callback, so the wrapper never consumes or changes an
 * event itself.
 */
package ch.post.it.epof.android.client.base;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Window callback to receive user activity event for touches.
 */
public class UserActivityWindowCallback implements Window.Callback {

    /**
     * Every override calls this wrapped callback, so it must not be null.
     */
    private Window.Callback callback;
    /**
     * The four input dispatch methods call this listener first, so it must not be null when such
     * events arrive.
     */
    private UserActivityListener userActivityListener;

    /**
     * Create a UserActivityWindowCallback
     *
     * @param callback             The callback for all window event.
     * @param userActivityListener The listener for user activity.
     */
    public UserActivityWindowCallback(Window.Callback callback,
            UserActivityListener userActivityListener) {
        this.callback = callback;
        this.userActivityListener = userActivityListener;
    }

    /**
     * get the callback.
     *
     * @return A window callback.
     */
    public Window.Callback getCallback() {
        // Returns the callback that was wrapped, not this wrapper.
        return callback;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener runs before dispatch, whatever the wrapped callback returns. A single key
        // press delivers a down and an up event, so it notifies twice.
        userActivityListener.onUserActivity();
        return callback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Shortcut key events are forwarded without notifying the listener.
        return callback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener runs once per MotionEvent. A swipe made of one down, several move events
        // and one up therefore calls it many times, so it should stay cheap.
        userActivityListener.onUserActivity();
        return callback.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        userActivityListener.onUserActivity();
        return callback.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Generic motion covers non-touch pointer input such as hover or joystick movement, and it
        // also counts as user activity.
        userActivityListener.onUserActivity();
        return callback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Accessibility population is not user input, so the listener is not called.
        return callback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return callback.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return callback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return callback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return callback.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return callback.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        callback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        callback.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        callback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        callback.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        callback.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        callback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return callback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return callback.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // The parameter name hides the field, so this.callback is needed to reach the wrapped
        // callback and not the action mode callback.
        return this.callback.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return this.callback.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        callback.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        callback.onActionModeFinished(mode);
    }
}
