/*
 * On process start, subscribes to the Firebase Messaging topics all and android, but only when a
 * non-empty string is already saved under the key token in the package-named shared preferences;
 * with no saved token, no subscription happens.
 */
package com.valnoria.cansunotomotiv;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.messaging.FirebaseMessaging;

public class MyApplication extends MultiDexApplication {

        @Override

        public void onCreate() {

            super.onCreate();

            System.out.println("App Satrted");
            SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String token = sharedPref.getString("token", "");

            if(!token.equals("")){
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("android");
            }

      }



}
