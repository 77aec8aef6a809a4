package ch.post.it.epof.android.client.ui.spb;

import ch.post.it.epof.android.client.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SpbExploreTest {
    @Test
    public void explore() throws Exception {
        BackendServer.start();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t); e.printStackTrace(System.out); });
        android.app.Application a = org.robolectric.RuntimeEnvironment.getApplication();
        if (a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName == null) { org.robolectric.Shadows.shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionName = "2.16.1.2"; System.out.println("PATCHED versionName"); }
        AppDriver app = new AppDriver();
        if (Files.exists(Paths.get("/tmp/p14-extra"))) { com.google.gson.JsonObject o = BackendServer.state().t("orders").get("1"); o.addProperty("type", 1); o.addProperty("trackingInfo", "99.00.123456.12345678"); }
        if (System.getProperty("p14.direct") != null || Files.exists(Paths.get("/tmp/p14-direct"))) {
            ch.post.it.epof.android.client.base.AppPinProvider.resetAndCheckAppPin(a, "135790");
            final String token = ch.post.it.epof.android.client.tasks.PaymentTaskTestAccess.signIn();
            java.lang.reflect.Field wsl = ch.post.it.epof.android.client.process.system.UserSessionManager.class.getDeclaredField("wslClient");
            wsl.setAccessible(true);
            wsl.set(ch.post.it.epof.android.client.process.system.UserSessionManager_.getInstance_(a), new ch.post.it.epof.android.client.oldrest.OAuthWSLClient() {
                @Override
                public String getValidAccessToken(ch.post.it.android.postoauth2kit.model.Context c) { return token; }
            });
            String cls = new String(Files.readAllBytes(Paths.get("/tmp/p14-direct"))).trim();
            java.lang.reflect.Method open = AppDriver.class.getDeclaredMethod("open", android.content.Intent.class, int.class, Class.forName("ch.post.it.epof.android.client.AppDriver$Entry"));
            open.setAccessible(true);
            open.invoke(app, new android.content.Intent(a, Class.forName(cls)), -1, null);
            app.settle();
        } else {
            app.start();
        }
        System.out.println("SCREEN0\n" + app.screen());
        int n = 1;
        for (String line : Files.readAllLines(Paths.get("/tmp/p14-actions.txt"))) {
            String[] w = line.trim().split(" ", 3);
            try {
                switch (w[0]) {
                    case "tap": app.tap(line.trim().substring(4)); break;
                    case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "menu": app.menu(w[1]); break;
                    case "back": app.back(); break;
                    case "dump": dump(app.activity().getWindow().getDecorView(), ""); break;
                    case "idle": org.robolectric.shadows.ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofSeconds(1)); app.settle(); break;
                    case "invoke": {
                        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) app.activity()).getSupportFragmentManager().getFragments()) {
                            for (Class<?> c = f.getClass(); c != null; c = c.getSuperclass()) {
                                for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                                    if (m.getName().equals(w[1]) && m.getParameterCount() == 0) { m.setAccessible(true); m.invoke(f); System.out.println("INVOKED " + c.getSimpleName()); }
                                }
                            }
                        }
                        app.settle();
                        break;
                    }
                    default: continue;
                }
            } catch (Throwable e) {
                System.out.println("ACTIONFAIL " + line + ": " + e);
            }
            System.out.println("SCREEN" + (n++) + " after " + line + "\n" + app.screen());
        }
    }

    static void dump(android.view.View v, String ind) {
        String extra = "";
        if (v instanceof androidx.recyclerview.widget.RecyclerView) { androidx.recyclerview.widget.RecyclerView r = (androidx.recyclerview.widget.RecyclerView) v; extra = " adapter=" + (r.getAdapter() == null ? null : r.getAdapter().getItemCount()) + " lm=" + r.getLayoutManager(); }
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + extra);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
