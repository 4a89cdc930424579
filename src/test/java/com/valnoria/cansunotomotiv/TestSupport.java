package com.valnoria.cansunotomotiv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valnoria.cansunotomotiv.helper.GlobalSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mobilewebservice.MobileWebService;

/** What the tests and the start share: the web service's stand-in, the launcher, waiting and dialogs. */
public class TestSupport {
    /**
     * The licence refusal quotes this id, so REFUSAL in LoginActivityTest is built from it.
     */
    public static final String DEVICE_ID = "9774d56d682e549c";
    private static MobileWebService service;

    /** The stand-in on 127.0.0.1, started once; the app is pointed at it before its first call. */
    public static synchronized MobileWebService service() throws IOException {
        // Port 0 lets the system pick a free port; the URL is set here so every later call reaches
        // this service.
        if (service == null) {
            service = new MobileWebService(0, "stubs/mobilewebservice/data.json");
            GlobalSettings.LoginServiceUrl = service.url();
        }
        return service;
    }

    /** The activity that the manifest names as launcher, started as Android starts it, on a device with an id. */
    public static Activity launch() throws ClassNotFoundException {
        // The id is set before the activity is built, because the app reads it during startup.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The launcher is read from the manifest, so a change of launcher needs no change here.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main looper, where the app's background work posts its results, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 seconds. Background threads need real time to run,
        // and their results reach the main looper only when it is idled, so each round does both.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a run out of rounds fails as "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Whether the app's own AlertDialog shows (not the progress dialog). */
    public static boolean alertShown() {
        // The progress dialog is not an androidx AlertDialog, so it never counts as the answer.
        return ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    public static Dialog shownAlert() throws InterruptedException {
        waitFor(TestSupport::alertShown);
        return ShadowDialog.getLatestDialog();
    }

    public static String shownMessage() throws InterruptedException {
        return text(shownAlert(), android.R.id.message);
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** An HTTP server on 127.0.0.1 that answers path with body; any other path is a 404. */
    public static HttpServer serve(String path, byte[] body) throws IOException {
        // Port 0 gives a free port; the caller reads it from getAddress and must stop the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // A length of 0 would mean a chunked reply here, so an empty body is still sent, only
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
