package ch.post.it.epof.android.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofActivityLifecycleCallbacks_;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient;
import de.greenrobot.event.EventBus;
import org.androidannotations.api.BackgroundExecutor;

/**
 * The host's part for tests that start the app more than once in a JVM: Robolectric gives each test a new
 * Application but keeps the classes, so this one first drops what a new process would not have (the app's
 * singleton beans, its event bus, activity callbacks and open screens, the PIN it holds and its pending PIN checks), then starts the app's own Application.
 * Use it with {@code @Config(application = NewProcessApplication.class)}.
 */
public class NewProcessApplication extends EpofApplication {

    @Override
    public void onCreate() {
        try {
            Path own = Paths.get(EpofApplication.class.getResource("EpofApplication.class").toURI());
            Path root = own.getParent();
            for (int i = 0; i < EpofApplication.class.getName().split("\\.").length - 1; i++) {
                root = root.getParent();
            }
            List<Path> beans;
            try (Stream<Path> files = Files.walk(root.resolve("ch"))) {
                beans = files.filter(f -> f.toString().endsWith("_.class")).collect(Collectors.toList());
            }
            for (Path bean : beans) {
                String name = root.relativize(bean).toString().replace('/', '.').replaceAll("\\.class$", "");
                for (Field field : Class.forName(name, false, getClass().getClassLoader()).getDeclaredFields()) {
                    if (field.getName().equals("instance_") && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            set(EpofApplication.class, "sEventBus", null);
            set(EpofApplication.class, "activityLifecycleCallbacks", EpofActivityLifecycleCallbacks_.getInstance_(null));
            ((List<?>) get(EpofApplication.class, "activities")).clear();
            set(EventBus.class, "defaultInstance", null);
            set(AppPinProvider.class, "appPinCache", null);
            set(AppPinProvider.class, "isAppPinRequested", false);
            set(AppPinProvider.class, "isPendingWatcher", false);
            set(AppPinProvider.class, "lastRecordedUserActivity", System.nanoTime());
            ((AtomicBoolean) get(AppPinProvider.class, "isAppPinActivityStarted")).set(false);
            set(OAuthWSLClient.class, "sVerificationRunning", false);
            AppPinProvider.removeAppPinWatcher();
            // the old process's threads still waiting for its PIN end now
            Object pinMonitor = get(AppPinProvider.class, "appPinMonitor");
            synchronized (pinMonitor) {
                pinMonitor.notifyAll();
            }
            BackgroundExecutor.cancelAll("STILL_BACKGROUND_WATCH_NAME", false);
            BackgroundExecutor.cancelAll("FORGROUD_WATCH_NAME", false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
