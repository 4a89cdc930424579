/*
 * Handles Firebase Cloud Messaging events for the app. Each new registration token is stored in
 * the app's private SharedPreferences, and the app then subscribes to two topics. A message with a
 * notification payload becomes a local notification on the "valnoria" channel, built from its
 * title, body, sound flag and click action. The "printTask" and "webTask" click actions open
 * PrinterActivity or WebPageActivity and pass along the data field "message". Without an image URL
 * the notification is posted at once; with one, it is posted from Picasso's load callbacks on the
 * main thread, with the picture when loading succeeds and as text only when it fails.
 */
package com.valnoria.cansunotomotiv.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.valnoria.cansunotomotiv.R;
import com.valnoria.cansunotomotiv.activity.PrinterActivity;
import com.valnoria.cansunotomotiv.activity.WebPageActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    // Picasso keeps weak references to targets: each one is held here until its image loads or fails.
    static final Set<Target> targets = new HashSet<>();
    Context context;
    Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        appContext = getApplicationContext();
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        System.out.println("onNewToken Firebase Token received");
        // The token is saved under the key "token" in a preferences file named after the package;
        // apply writes it asynchronously.
        SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString("token", token).apply();
        // The topic subscriptions run again on every new token.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        FirebaseMessaging.getInstance().subscribeToTopic("android");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        System.out.println("MessageReceived MessageId : "+remoteMessage.getMessageId());

        // Data-only messages have no notification payload and produce no notification here.
        if (remoteMessage.getNotification() != null) {
            String channelId = "valnoria";

            // Notification channels exist only from API 26, and creating a channel that already
            // exists does not duplicate it, so this can run on every message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(channelId);
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(notificationChannel);
            }
            // setAutoCancel removes the notification when it is tapped; older Android versions
            // ignore the channel id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.applogo)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true);

            if (remoteMessage.getNotification().getTitle() != null)
                builder.setContentTitle(remoteMessage.getNotification().getTitle());
            if (remoteMessage.getNotification().getBody() != null)
                builder.setContentText(remoteMessage.getNotification().getBody());

            // Any other click action leaves the notification with no content intent, so tapping it
            // only dismisses it.
            if (remoteMessage.getNotification().getClickAction() != null) {
                String clickAction = remoteMessage.getNotification().getClickAction();
                if (clickAction.equals("printTask")){
                    Intent intent = new Intent(this, PrinterActivity.class);
                    if (remoteMessage.getData().get("message")!=null)
                        intent.putExtra("message",remoteMessage.getData().get("message"));
                    // NEW_TASK is needed because the activity is started from a service, not from
                    // an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Each message's own id as request code keeps its PendingIntent apart from the
                    // others'; FLAG_ONE_SHOT: it fires only once.
                    builder.setContentIntent(PendingIntent.getActivity(this, Objects.hashCode(remoteMessage.getMessageId()), intent, PendingIntent.FLAG_ONE_SHOT));
                }
                else if (clickAction.equals("webTask")){
                    Intent intent = new Intent(this, WebPageActivity.class);
                    if (remoteMessage.getData().get("message")!=null)
                        intent.putExtra("message",remoteMessage.getData().get("message"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    builder.setContentIntent(PendingIntent.getActivity(this, Objects.hashCode(remoteMessage.getMessageId()), intent, PendingIntent.FLAG_ONE_SHOT));
                }
            }
            // Any non-null sound value selects the device's default notification sound; the
            // vibrate pattern waits 500 ms, vibrates 500 ms, pauses 500 ms, then vibrates 500 ms.
            if (remoteMessage.getNotification().getSound() != null) {

                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                builder.setVibrate(new long[]{500, 500, 500, 500});
            }
            Date now = Calendar.getInstance().getTime();
            // The id is the epoch time in seconds modulo Integer.MAX_VALUE; for example,
            // 2,147,483,648,000 ms gives 2,147,483,648 s, which becomes 1. Two messages in the
            // same second share an id, so the later notification replaces the earlier one.
            int uniqueId = (int) (now.getTime() / 1000L % Integer.MAX_VALUE);

            if (remoteMessage.getNotification().getImageUrl()==null)
                NotificationManagerCompat.from(this).notify(uniqueId, builder.build());
            else{
                    System.out.println("remoteMessage.getNotification().getImageUrl().toString() :"+remoteMessage.getNotification().getImageUrl().toString());
                    // The anonymous Target below needs a final reference; this local shadows the
                    // context field.
                    final Context context = this;

                    // Picasso must be started from the main thread
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                // The Runnable captures builder, uniqueId and remoteMessage, so the notification
                // is finished and posted later, from the main thread.
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Picasso.get().load(remoteMessage.getNotification().getImageUrl().toString()).into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                targets.remove(this);
                                // BigPictureStyle shows the bitmap when the notification is
                                // expanded, and bigLargeIcon(null) hides the large icon in that
                                // expanded view.
                                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null)).setLargeIcon(bitmap);
                                NotificationManagerCompat.from(context).notify(uniqueId, builder.build());
                            }
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                targets.remove(this);
                                // A failed image load still posts the notification, using the same
                                // id and text only.
                                NotificationManagerCompat.from(context).notify(uniqueId, builder.build());
                            }
                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                // Adding the target here keeps it in the static set until one of
                                // the two callbacks above removes it.
                                targets.add(this);
                            }
                        });
                    }
                };
                // post returns at once, so onMessageReceived finishes before the image arrives,
                // and the notification appears only when a callback runs.
                mainHandler.post(myRunnable);
                }
        }
    }
}
