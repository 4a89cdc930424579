/*
 * Checks that MyApplication.onCreate subscribes to the all and android topics only once a token is
 * stored under "token" in the package-named preferences. A first onCreate without a token leaves
 * the cleared topic set empty, and a second one after storing a token fills it.
 */
package com.valnoria.cansunotomotiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startSubscribesToTheTopicsOnlyWithAStoredToken() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Set<String> topics = FirebaseMessaging.getInstance().topics;
        topics.clear();
        app.onCreate();
        assertTrue(topics.isEmpty());

        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("token", "push-token").commit();
        app.onCreate();
        assertEquals(Set.of("all", "android"), topics);
    }
}
