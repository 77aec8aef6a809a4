package ch.post.it.epof.android.client.ui.gksender;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import ch.post.it.epof.android.client.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class GkSenderExploreTest {
    static { Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t); e.printStackTrace(System.out); }); }

    private void pin(AppDriver app) {
        app.type("app_pin", "135790");
        ((EditText) app.view("app_pin")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.settle();
    }

    @Test
    public void explore() {
        BackendServer.start();
        BackendServer.get().reset();
        AppDriver app = new AppDriver().start();
        System.out.println("SCREEN1\n" + app.screen());
        for (int i = 0; i < 3 && app.activity() != null && app.activity().getClass().getSimpleName().startsWith("AppPin"); i++) {
            pin(app);
            System.out.println("SCREENP\n" + app.screen());
        }
        if (app.activity().getClass().getSimpleName().startsWith("GuidedTour")) {
            app.tap("btn4");
            app.tap("start_guided_tour");
        }
        System.out.println("SCREEN2\n" + app.screen());
        app.tap("navigation_setting_img");
        System.out.println("SCREEN3\n" + app.screen());
        app.tap("button_manage_digital_senders");
        System.out.println("SCREEN4\n" + app.screen());
        app.tap("manage_sender_available");
        System.out.println("SCREEN5\n" + app.screen());
        app.tap("Swisscom");
        System.out.println("SCREEN6\n" + app.screen());
    }
    static android.webkit.WebView find(android.view.View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { android.webkit.WebView w = find(((android.view.ViewGroup) v).getChildAt(i)); if (w != null) return w; }
        return null;
    }
}
