/*
 * Tests MyFirebaseMessagingService under Robolectric by calling its callbacks directly. receive
 * clears earlier notifications and hands over a message with a data payload and a notification
 * part, and posted pumps the looper until one appears. tapped reads the intent behind the
 * notification's tap. The tests cover storing a new token with its topic subscriptions, the
 * channel, icon and text, and the activity chosen by the click action. They also cover a message
 * with no notification part, and an image that loads or fails over a local HTTP server.
 */
package com.valnoria.cansunotomotiv.services;

import static com.valnoria.cansunotomotiv.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.valnoria.cansunotomotiv.R;
import com.valnoria.cansunotomotiv.TestSupport;
import com.valnoria.cansunotomotiv.activity.PrinterActivity;
import com.valnoria.cansunotomotiv.activity.WebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh service.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /** Hands the service a message as the push service would. */
    private void receive(String clickAction, String sound, Uri image) {
        // Clearing first means posted sees only this message's notification at index 0.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage("m1", Map.of("message", "Sipariş 42"),
                new RemoteMessage.Notification("Yeni sipariş", "Sipariş 42 hazır", clickAction, sound, image)));
    }

    private Notification posted() throws InterruptedException {
        // Posting can follow background work, so the looper is pumped until a notification is
        // there.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private Intent tapped(Notification notification) {
        // The saved intent is what tapping the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void newTokenIsKeptAndSubscribesToTheTopics() {
        FirebaseMessaging.getInstance().topics.clear();
        service.onNewToken("push-token");
        assertEquals("push-token", app.getSharedPreferences(app.getPackageName(), 0).getString("token", ""));
        // The token must be stored under "token" in the package-named preferences, and both topics
        // subscribed.
        assertEquals(Set.of("all", "android"), FirebaseMessaging.getInstance().topics);
    }

    @Test
    public void messagePostsItsNotificationWithTheTapAction() throws Exception {
        receive("printTask", null, null);
        Notification notification = posted();
        assertEquals("valnoria", notification.getChannelId());
        // The channel is expected to exist with default importance once a notification is posted
        // on it.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("valnoria").getImportance());
        assertEquals(R.drawable.applogo, notification.getSmallIcon().getResId());
        assertEquals("Yeni sipariş", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sipariş 42 hazır", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PrinterActivity.class.getName(), tapped(notification).getComponent().getClassName());
        assertEquals("Sipariş 42", tapped(notification).getStringExtra("message"));
        // A second one, before the first is tapped, opens with its own message.
        manager.cancelAll();
        // A notification part with no title or text still posts, and its tap must carry 43, not
        // the earlier 42.
        service.onMessageReceived(new RemoteMessage("m3", Map.of("message", "Sipariş 43"),
                new RemoteMessage.Notification(null, null, "printTask", null, null)));
        assertEquals("Sipariş 43", tapped(posted()).getStringExtra("message"));

        // On Android O and later the channel plays the sound: NotificationCompat leaves it out here.
        receive("webTask", "default", null);
        // The webTask action opens WebPageActivity with the same data message.
        assertEquals(WebPageActivity.class.getName(), tapped(posted()).getComponent().getClassName());
        assertEquals("Sipariş 42", tapped(posted()).getStringExtra("message"));

        receive("other", null, null);
        // An unknown click action still posts, but with no content intent, so tapping opens
        // nothing.
        assertNull(posted().contentIntent);

        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage("m2", Map.of("message", "Sipariş 42"), null));
        // A message without a notification part posts nothing.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void imageIsShownWhenItLoadsAndLeftOutWhenItFails() throws Exception {
        // Android creates the provider that the manifest declares; Picasso takes its context from it.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.valnoria.cansunotomotiv.com.squareup.picasso");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG served over HTTP gives Picasso a real image to decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer images = TestSupport.serve("/kampanya.png", png.toByteArray());
        String base = "http://127.0.0.1:" + images.getAddress().getPort();
        try {
            receive(null, null, Uri.parse(base + "/kampanya.png"));
            // The load has started: a garbage collection now must not lose the notification.
            ShadowLooper.idleMainLooper();
            // Forcing a collection after the load has started checks that the pending image
            // callback stays referenced until it completes.
            System.gc();
            Notification notification = posted();
            assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
            // A loaded image sets both the big picture and the large icon.
            assertNotNull(notification.getLargeIcon());

            // This path gets a 404, so the load fails and the notification is posted without
            // either image.
            receive(null, null, Uri.parse(base + "/yok.png"));
            notification = posted();
            assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
            assertNull(notification.getLargeIcon());
        } finally {
            // The server is stopped even when an assertion fails.
            images.stop(0);
        }
    }
}
