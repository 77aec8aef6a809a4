package ch.post.it.epof.android.client;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.hardware.fingerprint.FingerprintManager;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/**
 * The start command: the backend replacement on loopback, then the app in Robolectric from its manifest. Prints the
 * screen the app reached, then carries out the user's actions read one a line from standard input:
 * {@code tap <id name or text>}, {@code tap <id name> <n>} (the n-th, from 1, of the shown views with this id), {@code type <id name or hint> <text>}, {@code done <id name>} (the keyboard's done key), {@code menu <id name>} (an item with a submenu opens it),
 * {@code date <yyyy-mm-dd>} (in a date picker), {@code finger} (on the fingerprint sensor), {@code back}, {@code wait} (lets the app work on), {@code quit}.
 * A toast is printed after the screen. The screen is tall, so a list lays out all its rows; the device has a
 * fingerprint sensor with a finger enrolled, and its user has allowed the camera and storage. Scenario flags of the server: system property {@code epof.scenario}, comma-separated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        String scenario = System.getProperty("epof.scenario", "");
        BackendServer.start(scenario.isEmpty() ? new String[0] : scenario.split(","));
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        // the device's user has allowed the camera and the storage that the manifest asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver app = new AppDriver().start();
        System.out.println(app.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FileDescriptor.in), StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 3);
            int toasts = ShadowToast.shownToastCount();
            try {
                switch (words[0]) {
                    case "tap":
                        if (words.length == 3 && words[2].matches("[1-9][0-9]*") && app.id(words[1]) != 0) {
                            app.tap(words[1], Integer.parseInt(words[2]) - 1); // the n-th, counted from 1
                        } else {
                            app.tap(line.trim().substring(4));
                        }
                        break;
                    case "longtap": app.longTap(line.trim().substring(8)); break;
                    case "type": {
                        // the field by its id name or by its hint (the longest leading words that name one)
                        String name = app.fieldName(line.trim().substring(5));
                        app.type(name, line.trim().substring(5 + name.length()).trim());
                        break;
                    }
                    case "done": app.done(words[1]); break;
                    case "menu": app.menu(words[1]); break;
                    case "date": app.date(words[1]); break;
                    case "finger": app.finger(); break;
                    case "back": app.back(); break;
                    case "wait": app.settle(); break;
                    case "quit": return;
                    default: System.out.println("actions: tap X | tap ID N | longtap X | type ID|HINT TEXT | done ID | menu ID | date YYYY-MM-DD | finger | back | wait | quit"); continue;
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("(" + e.getMessage() + ")");
            }
            System.out.println(app.screen());
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "\n");
            }
        }
    }

    public static void main(String[] args) {
        // a crash in a background thread is shown, not ended silently by the app's own last-resort handler
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
        System.out.println("run " + result.getRunCount() + ", failed " + result.getFailureCount() + ", ignored " + result.getIgnoreCount());
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
