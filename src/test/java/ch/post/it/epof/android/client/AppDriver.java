package ch.post.it.epof.android.client;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, for the start command and the job tests: starts the launcher activity from the
 * manifest, starts what the app starts, hands back results, lets the background work settle, prints the screen
 * and carries out a user's actions (tap, type, menu, back). Where the sign-in web view would follow the sign-in
 * page's redirect, it does the browser's part: it fetches the page the app opened and hands the app the redirect.
 */
public class AppDriver {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Entry parent;
        boolean browserDone;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Entry parent) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.parent = parent;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private Activity lastOpened;
    /** Intents the app sent to other apps (browser, mail, share). */
    public final List<Intent> sentIntents = new ArrayList<>();

    /** The first crash of a background thread: it fails the run instead of ending the process. */
    private volatile Throwable crash;

    public AppDriver start() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app with this intent, as another app does (a share): the manifest's activity for it opens. */
    public AppDriver start(Intent intent) {
        // the device's key store, this run's own (a provider of an earlier run holds that run's classes)
        java.security.Security.removeProvider("AndroidKeyStore");
        java.security.Security.addProvider(new DeviceKeyStore());
        // a phone's memory class (Robolectric's default is 16 MB; the app makes thumbnails from 128 MB)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class)).setMemoryClass(256);
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (crash == null) {
                crash = e;
            }
        });
        if (intent.getComponent() == null) {
            intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.getComponentName());
        }
        open(intent, -1, null);
        settle();
        return this;
    }

    /**
     * From the start to the main screen: the PIN set (twice) or entered, the guided tour left, the sign-in done; it
     * returns once a screen past the start shows and the app's work is done (the mailbox: its folders show), or after a minute.
     */
    public AppDriver toMailbox(String pin) {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            String name = activity() == null ? "" : activity().getClass().getSimpleName();
            if (name.startsWith("AppPin")) {
                type("app_pin", pin).done("app_pin");
            } else if (name.startsWith("GuidedTour")) {
                back();
            } else if (!name.matches("StartUp.*|LoginWebView.*") && (!name.startsWith("Items")
                    || screen().contains("list_item_folder_name"))) {
                break;
            } else {
                settle();
            }
        }
        return this;
    }

    /** Lets the app work on until the state shows, for a minute at most. */
    public AppDriver until(java.util.function.BooleanSupplier state) {
        for (long end = System.currentTimeMillis() + 60000; !state.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle();
        }
        return this;
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    private void open(Intent intent, int requestCode, Entry parent) {
        SWITCHING.lock();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty()) {
                stack.peek().controller.pause();
            }
            stack.push(new Entry(controller, intent, requestCode, parent));
            lastOpened = controller.get();
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            SWITCHING.unlock();
        }
    }

    /**
     * Held while one screen gives way to another (one paused, the other made or resumed). A device does that in a
     * moment; here making a screen can take a second, and the app's timed background checks (is some screen of the
     * app in front, 500 ms after a pause) would find none and take it for a trip to the background. The app's
     * background tasks start only when the other screen is in front.
     */
    private static final java.util.concurrent.locks.ReentrantLock SWITCHING = new java.util.concurrent.locks.ReentrantLock();

    static {
        org.androidannotations.api.BackgroundExecutor.setExecutor(
                new java.util.concurrent.ScheduledThreadPoolExecutor(2 * Runtime.getRuntime().availableProcessors()) {
                    @Override
                    protected void beforeExecute(Thread thread, Runnable task) {
                        SWITCHING.lock();
                        SWITCHING.unlock();
                    }
                });
    }

    /**
     * Lets the main looper and the app's threads run until the app's work is done or waits for the user: the main
     * looper is idle and no thread of the app runs, in 35 steps in a row (700 ms of the app's clock at least: delayed
     * work, such as a debounced search, runs meanwhile); 30 s at most. Counted in steps, not by the clock: an
     * animation's frames (a progress spinner's) move the app's clock on by far more than a step's 20 ms.
     */
    public AppDriver settle() {
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (System.currentTimeMillis() < deadline) {
            if (crash != null) {
                // its cause: the exception's class and message, and the app's own first frames
                StringBuilder cause = new StringBuilder(": " + crash);
                java.util.Arrays.stream(crash.getStackTrace()).filter(f -> f.getClassName().startsWith("ch.post.it."))
                        .limit(4).forEach(f -> cause.append("\n  at ").append(f));
                throw new AssertionError("a background thread crashed" + cause, crash);
            }
            boolean changed = step();
            if (changed || !ShadowLooper.shadowMainLooper().isIdle() || working()) {
                quiet = 0;
            } else if (++quiet > 35) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return this;
    }

    /**
     * Whether a thread of the app runs (not a daemon, not this one, in code beyond the JDK's such as the server's
     * selector): one that waits on a queue, a lock, a condition or the user is not working.
     */
    private static boolean working() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t != Thread.currentThread() && !t.isDaemon() && t.getState() == Thread.State.RUNNABLE) {
                for (StackTraceElement frame : e.getValue()) {
                    if (!frame.getClassName().matches("(java|jdk|sun|com\\.sun)\\..*")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean step() {
        // time passes as it would on a device, so delayed work (debounced searches, polls) runs too
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        ShadowActivity.IntentForResult next;
        // also what the app starts while no screen is open (a restart): any activity's shadow reads the same record
        while ((!stack.isEmpty() || lastOpened != null)
                && (next = shadowOf(stack.isEmpty() ? lastOpened : activity()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() == null
                    || !next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                sentIntents.add(next.intent);
                System.out.println("(the app sent an intent: " + next.intent + ")");
                continue;
            }
            if (!stack.isEmpty() && singleTopOnTop(next.intent)) {
                // a singleTop activity already on top gets the intent instead of a new instance
                stack.peek().controller.newIntent(next.intent);
            } else {
                open(next.intent, next.requestCode, stack.peek());
            }
            changed = true;
        }
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            Entry done = stack.pop();
            Activity finished = done.controller.get();
            // as on a device, the screen below is in front again before the finished one stops
            SWITCHING.lock();
            try {
                done.controller.pause();
                if (done.parent != null && done.requestCode >= 0 && stack.contains(done.parent)) {
                    // by the request code it was started with: Robolectric's look-up by intent mixes up alike intents
                    shadowOf(done.parent.controller.get()).callOnActivityResult(done.requestCode,
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                if (!stack.isEmpty()) {
                    stack.peek().controller.resume();
                }
            } finally {
                SWITCHING.unlock();
            }
            done.controller.stop().destroy();
            changed = true;
        }
        // finished activities below the top
        for (Entry e : stack.toArray(new Entry[0])) {
            if (e != stack.peek() && e.controller.get().isFinishing()) {
                stack.remove(e);
                e.controller.destroy();
                changed = true;
            }
        }
        return browser() || changed;
    }

    private boolean singleTopOnTop(Intent intent) {
        try {
            android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0);
            return info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP
                    && activity().getClass().getName().equals(intent.getComponent().getClassName());
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (Exception e) {
            System.out.println("(service " + intent + " not started: " + e + ")");
        }
    }

    /** The browser's part of the sign-in: the page the app opened redirects, and the app is handed the redirect. */
    private boolean browser() {
        if (holdSignIn || stack.isEmpty() || stack.peek().browserDone) {
            return false;
        }
        Activity activity = stack.peek().controller.get();
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        if (webView == null || shadowOf(webView).getLastLoadedUrl() == null) {
            return false;
        }
        String url = shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        stack.peek().browserDone = true;
        try {
            client.shouldInterceptRequest(webView, url);
            client.onPageStarted(webView, url, null);
            client.onPageFinished(webView, url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (location != null && !client.shouldOverrideUrlLoading(webView, location)) {
                webView.loadUrl(location);
            }
        } catch (Exception e) {
            System.out.println("(the sign-in page could not be fetched: " + e + ")");
        }
        return true;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Where the user's finger or keys go: what shows in front. An open submenu closes, as at a touch beside it. */
    private View root() {
        subMenu = null;
        View popup = popup();
        if (popup != null) {
            return popup;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity().getWindow().getDecorView();
    }

    /**
     * The popup window that shows over the screen (a spinner's list), if one does; one of a finishing or destroyed
     * activity is gone with it (here its window stays behind).
     */
    @SuppressWarnings("unchecked")
    private static View popup() {
        try {
            Object windows = android.view.WindowManagerGlobal.getInstance();
            java.lang.reflect.Field field = windows.getClass().getDeclaredField("mViews");
            field.setAccessible(true);
            List<View> views = (List<View>) field.get(windows);
            for (int i = views.size() - 1; i >= 0; i--) {
                android.content.Context context = views.get(i).getContext();
                while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
                    context = ((android.content.ContextWrapper) context).getBaseContext();
                }
                boolean gone = context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
                if (views.get(i).getClass().getName().endsWith("PopupDecorView") && views.get(i).isShown() && !gone) {
                    return views.get(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    /**
     * Where a finger reaches what an action names: what shows in front; a list that lets a touch beside it through (an
     * auto-complete field's matches) and doesn't hold it closes at that touch, which reaches the screen below.
     */
    private View root(String nameOrText) {
        View root = root();
        int id = id(nameOrText);
        if (root == popup() && (id == 0 || root.findViewById(id) == null) && withText(root, nameOrText) == null && closeList()) {
            return root();
        }
        return root;
    }

    /** Closes a list that lets a touch beside it through (an auto-complete field's matches), as such a touch does. */
    private boolean closeList() {
        View popup = popup();
        if (popup == null || (((android.view.WindowManager.LayoutParams) popup.getLayoutParams()).flags
                & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
            return false;
        }
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
        popup.dispatchTouchEvent(outside);
        outside.recycle();
        settle();
        return true;
    }

    /** A view by its id name, or else a visible view showing this text. */
    public View view(String nameOrText) {
        View root = root(nameOrText);
        int id = id(nameOrText);
        // of the views with this id (a pager's pages repeat theirs), the first shown one
        List<View> shown = new ArrayList<>();
        if (id != 0) {
            withId(root, id, shown);
        }
        View view = !shown.isEmpty() ? shown.get(0) : id != 0 ? root.findViewById(id) : null;
        if (view == null) {
            view = withText(root, nameOrText);
        }
        if (view == null) {
            throw new AssertionError("no view '" + nameOrText + "' on " + screen());
        }
        return view;
    }

    private static View withText(View view, String text) {
        if (!view.isShown() || besideScreen(view)) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // a field without an id (a server-built form) by its hint
        if (view instanceof EditText && text.equals(hint((EditText) view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A field's hint: its input layout's (which takes the field's own), or else its own. */
    private static String hint(EditText field) {
        CharSequence hint = layoutHint(field);
        hint = hint != null ? hint : field.getHint();
        return hint == null ? null : hint.toString();
    }

    /** The hint of the input layout that holds the field, if it shows one for it. */
    private static CharSequence layoutHint(EditText field) {
        for (View v = field; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof TextInputLayout) {
                TextInputLayout layout = (TextInputLayout) v.getParent();
                return layout.getEditText() == field ? layout.getHint() : null;
            }
        }
        return null;
    }

    /** Of a typed line, the longest leading words that name a shown field by its hint (or text), else its first word (an id name). */
    public String fieldName(String line) {
        for (int end = line.length(); end > 0; end = line.lastIndexOf(' ', end - 1)) {
            if (withText(root(line.substring(0, end)), line.substring(0, end)) instanceof EditText) {
                return line.substring(0, end);
            }
        }
        return line.split(" ")[0];
    }

    /** Ends the run as the process would: every activity is closed, so none of its screens hears the next run's events. */
    public void quit() {
        for (boolean top = true; !stack.isEmpty(); top = false) {
            ActivityController<? extends Activity> controller = stack.pop().controller;
            (top ? controller.pause() : controller).stop().destroy();
        }
    }

    /** Taps the index-th (from 0) of the shown views with this id name, where a form repeats a part. */
    public AppDriver tap(String name, int index) {
        List<View> found = new ArrayList<>();
        withId(root(name), id(name), found);
        if (found.size() <= index) {
            throw new AssertionError("'" + name + "' shows " + found.size() + " times, not " + (index + 1) + ", on " + screen());
        }
        click(found.get(index), name);
        return settle();
    }

    private static void withId(View view, int id, List<View> found) {
        if (besideScreen(view)) {
            return;
        }
        if (view.isShown() && view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                withId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    public AppDriver tap(String nameOrText) {
        View view = view(nameOrText);
        // a row of a list (a dialog's or a sheet's choices) is tapped through its list
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                if (!list.isEnabled() || !row.isEnabled()) {
                    throw new AssertionError("'" + nameOrText + "' is disabled: the tap does nothing");
                }
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return settle();
            }
        }
        if (!view.isEnabled()) {
            click(view, nameOrText);
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        click(clickable.isClickable() && !touchOnly(view) ? clickable : view, nameOrText);
        return settle();
    }

    /**
     * Whether, of the view and its parents, the first that is clickable or has a touch listener takes a finger only
     * through its touch listener (no click listener: a page tile's gesture detector).
     */
    private static boolean touchOnly(View view) {
        for (View v = view; ; v = (View) v.getParent()) {
            if (shadowOf(v).getOnTouchListener() != null && !v.hasOnClickListeners()) {
                return true;
            }
            if (v.isClickable() || shadowOf(v).getOnTouchListener() != null || !(v.getParent() instanceof View)) {
                return false;
            }
        }
    }

    /** A finger reaches only a control that is shown, enabled and has a size. */
    private static void click(View view, String name) {
        if (!shown(view)) {
            throw new AssertionError("'" + name + "' is not shown: the tap does nothing");
        }
        if (!view.isEnabled()) {
            throw new AssertionError("'" + name + "' is disabled: the tap does nothing");
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("'" + name + "' has no size: a finger can't reach it");
        }
        if (!touchOnly(view)) {
            view.performClick();
            return;
        }
        // a finger's touch, down and up at its middle, through its window (settle() then waits out the gesture)
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Whether the view shows: it and its parents are visible, and of a pager's pages it is on the current one. */
    private static boolean shown(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (besideScreen(v)) {
                return false;
            }
        }
        return view.isShown();
    }

    /** A page of a pager other than its current one: laid out beside the screen (a wizard's later steps). */
    private static boolean besideScreen(View page) {
        if (!(page.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            return false;
        }
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) page.getParent();
        try {
            java.lang.reflect.Method infoForChild = androidx.viewpager.widget.ViewPager.class.getDeclaredMethod("infoForChild", View.class);
            infoForChild.setAccessible(true);
            Object info = infoForChild.invoke(pager, page);
            if (info == null) {
                // not a page: a decor view (a title strip) shows with each page
                return false;
            }
            java.lang.reflect.Field position = info.getClass().getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(info) != pager.getCurrentItem();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void checkItem(MenuItem item, String name) {
        if (item == null || !item.isVisible()) {
            throw new AssertionError("menu item '" + name + "' is not shown");
        }
        if (!item.isEnabled()) {
            throw new AssertionError("menu item '" + name + "' is disabled");
        }
    }

    /** While set, the sign-in page waits for the user (its own controls) until {@link #signIn()}. */
    public boolean holdSignIn;

    /** The user leaves the app (home key) and later comes back to it. */
    public AppDriver leaveAndReturn() {
        stack.peek().controller.pause().stop();
        settle();
        stack.peek().controller.restart().resume();
        return settle();
    }

    /** The user is done on the sign-in page: the browser's part goes on. */
    public AppDriver signIn() {
        holdSignIn = false;
        return settle();
    }

    /** The user fills in a field of the form the sign-in page shows and sends it (a GET form to the same page). */
    public AppDriver submitWebForm(String field, String value) {
        WebView webView = find(activity().getWindow().getDecorView(), WebView.class);
        String url = shadowOf(webView).getLastLoadedUrl();
        webView.loadUrl(url + (url.contains("?") ? "&" : "?") + field + "=" + android.net.Uri.encode(value));
        stack.peek().browserDone = false;
        return settle();
    }

    /** The other app (picker, camera) that the app last sent an intent to answers with this result. */
    public AppDriver answer(int resultCode, Intent data) {
        shadowOf(activity()).receiveResult(sentIntents.get(sentIntents.size() - 1), resultCode, data);
        return settle();
    }

    /** A long press, as on a list row to start selecting. */
    public AppDriver longTap(String nameOrText) {
        View view = view(nameOrText);
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        return settle();
    }

    public AppDriver type(String name, String text) {
        TextView field = field(name, "the typing");
        field.setText(text);
        settle();
        // an auto-complete field shows the matches its filter left, as while typing on a device (here its window has no focus)
        AutoCompleteTextView complete = field instanceof AutoCompleteTextView ? (AutoCompleteTextView) field : null;
        if (complete != null && complete.enoughToFilter() && complete.getAdapter() != null && complete.getAdapter().getCount() > 0) {
            complete.showDropDown();
            settle();
        }
        return this;
    }

    /** A keyboard reaches only a field that is shown, enabled and has a key listener (one set to null takes no keys). */
    private TextView field(String name, String action) {
        View field = view(name);
        String refused = !shown(field) ? "is not shown" : !field.isEnabled() ? "is disabled"
                : !(field instanceof TextView) || ((TextView) field).getKeyListener() == null ? "takes no keys" : null;
        if (refused != null) {
            throw new AssertionError("'" + name + "' " + refused + ": " + action + " does nothing");
        }
        return (TextView) field;
    }

    /** The keyboard's done key in a field. */
    public AppDriver done(String name) {
        field(name, "the done key").onEditorAction(EditorInfo.IME_ACTION_DONE);
        return settle();
    }

    /**
     * An item of the selection bar (action mode) while one is open, else of the open submenu or the options menu (not
     * of a closed submenu). An item with a submenu is selected and opens it, as on a device, until the next action.
     */
    public AppDriver menu(String name) {
        Menu open = subMenu();
        androidx.appcompat.view.ActionMode mode = actionMode();
        if (mode != null && mode.getMenu().findItem(id(name)) != null) {
            checkItem(mode.getMenu().findItem(id(name)), name);
            subMenu = null;
            mode.getMenu().performIdentifierAction(id(name), 0);
        } else {
            MenuItem item = item(open, id(name));
            if (item == null) {
                item = item(shadowOf(activity()).getOptionsMenu(), id(name));
            }
            if (id(name) != android.R.id.home) {
                checkItem(item, name);
            }
            // a grey item refused leaves the submenu open; any other action closes it
            subMenu = null;
            if (item != null && item.getActionView() != null) {
                // an item with its own view (a search field) opens it
                item.expandActionView();
            } else {
                shadowOf(activity()).clickMenuItem(id(name));
                if (item != null && item.hasSubMenu()) {
                    subMenu = item.getSubMenu();
                    subMenuOf = activity();
                }
            }
        }
        return settle();
    }

    /** The submenu that shows (opened by its item); a menu rebuilt meanwhile leaves it showing, as on a device. */
    private android.view.SubMenu subMenu;
    private Activity subMenuOf;

    private Menu subMenu() {
        return subMenuOf == activity() ? subMenu : null;
    }

    /** One of the menu's own items, not of its submenus. */
    private static MenuItem item(Menu menu, int id) {
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == id) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private androidx.appcompat.view.ActionMode actionMode() {
        if (!(activity() instanceof androidx.appcompat.app.AppCompatActivity)) {
            return null;
        }
        Object delegate = ((androidx.appcompat.app.AppCompatActivity) activity()).getDelegate();
        for (Class<?> c = delegate.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField("mActionMode");
                field.setAccessible(true);
                return (androidx.appcompat.view.ActionMode) field.get(delegate);
            } catch (ReflectiveOperationException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Turns the fields of the date picker that shows to this date (yyyy-mm-dd). */
    public AppDriver date(String date) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof android.app.DatePickerDialog) || !dialog.isShowing()) {
            throw new AssertionError("no date picker shows");
        }
        String[] ymd = date.split("-");
        ((android.app.DatePickerDialog) dialog).getDatePicker().updateDate(Integer.parseInt(ymd[0]),
                Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        return settle();
    }

    /** The user lays an enrolled finger on the fingerprint sensor (Robolectric's). */
    public AppDriver finger() {
        ((org.robolectric.shadows.ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment
                .getApplication().getSystemService(android.hardware.fingerprint.FingerprintManager.class))).authenticationSucceeds();
        return settle();
    }

    public AppDriver back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View popup = popup();
        if (subMenu() != null) {
            // the key closes the submenu that shows
            subMenu = null;
        } else if (popup != null) {
            // and the list or popup that shows (a spinner's, an auto-complete field's matches), as the key does on a device
            for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                popup.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
            }
        } else if (dialog != null && dialog.isShowing()) {
            // the key goes to the dialog, as on a device: one the app made not cancelable stays
            dialog.onBackPressed();
            if (dialog.isShowing() && !shadowOf(dialog).isCancelable()) {
                throw new AssertionError("the dialog is not cancelable: back does nothing");
            }
        } else {
            activity().onBackPressed();
        }
        return settle();
    }

    /** The screen as a person sees it: activity, visible texts, fields, buttons, images and menu items with their id names. */
    public String screen() {
        if (stack.isEmpty()) {
            return "(the app has closed)";
        }
        StringBuilder out = new StringBuilder("== " + activity().getClass().getSimpleName() + "\n");
        Dialog dialog = ShadowDialog.getLatestDialog();
        describe(activity().getWindow().getDecorView(), out, "");
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog\n");
            describe(dialog.getWindow().getDecorView(), out, "");
        }
        View popup = popup();
        if (popup != null) {
            out.append("-- popup\n");
            describe(popup, out, "");
        }
        androidx.appcompat.view.ActionMode mode = actionMode();
        if (mode != null) {
            out.append("selection ").append(mode.getTitle()).append('\n');
            describe(mode.getMenu(), out);
        }
        describe(shadowOf(activity()).getOptionsMenu(), out);
        if (subMenu() != null) {
            out.append("-- submenu ").append(name(subMenu.getItem().getItemId())).append('\n');
            describe(subMenu, out);
        }
        return out.toString();
    }

    private void describe(Menu menu, StringBuilder out) {
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                out.append(item.isEnabled() ? "menu " : "menu[disabled] ").append(name(item.getItemId())).append(": ")
                        .append(item.getTitle()).append('\n');
            }
        }
    }

    private String name(int id) {
        try {
            // a resource id has its package in the top byte; a generated one (a server-built form's field) has none
            return id >= 0x01000000 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : "-";
        } catch (RuntimeException e) {
            return "-";
        }
    }

    /** A view's id name; a field without one (a server-built form's) is named by its hint. */
    private String name(View view) {
        String name = name(view.getId());
        String hint = name.equals("-") && view instanceof EditText ? hint((EditText) view) : null;
        return hint != null ? hint : name;
    }

    private void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE || besideScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String kind = view instanceof EditText
                    ? (view.isEnabled() && ((EditText) view).getKeyListener() != null ? "field" : "field[disabled]")
                    : view instanceof CompoundButton ? "check" + (((CompoundButton) view).isChecked() ? "[x]" : "[ ]")
                    : view.isClickable() ? (view.isEnabled() ? "button" : "button[disabled]") : "text";
            // a field's hint, its input layout's or its own (a field without an id shows it as its name)
            String hint = view instanceof EditText ? hint((EditText) view) : null;
            if (hint != null && !name(view.getId()).equals("-")) {
                out.append(indent).append("hint: ").append(hint).append('\n');
            }
            if (text.length() > 0 || view instanceof EditText || view.getId() > 0) {
                out.append(indent).append(kind).append(' ').append(name(view)).append(": ")
                        .append(text.toString().replace('\n', ' ')).append('\n');
            }
        } else if (view.isClickable() && view.getId() > 0) {
            out.append(indent).append(view.isEnabled() ? "button " : "button[disabled] ").append(name(view.getId())).append('\n');
        } else if (view instanceof android.widget.ImageView && view.getId() > 0 && view.getWidth() > 0 && view.getHeight() > 0) {
            out.append(indent).append("image ").append(name(view.getId())).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent);
            }
        }
    }
}
