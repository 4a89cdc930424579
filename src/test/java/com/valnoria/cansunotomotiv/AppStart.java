/*
 * Runs the app by hand under Robolectric. It starts the local MobileWebService, launches the
 * launcher activity and prints its view tree. Only when a user property is given, it fills the
 * login form from system properties, taps Login and pumps the looper until an alert shows or an
 * activity start is queued. It then prints that outcome as one of three things: a dialog's title
 * and message, an app activity with its message extra, or an implicit intent's data URI.
 */
package com.valnoria.cansunotomotiv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, on Robolectric as its host; not a test, so `mvn test` leaves it out. Run it with
 * mvn -q test -Dtest=AppStart [-Dcustomer=C100] [-Duser=ayse -Dpassword=1234] [-Dbrowser=true]
 * It starts the web service's stand-in, launches the launcher activity and prints its screen; given a
 * user, it types the form in, taps Login and prints what the app shows next.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Calling service() first also points the app's login URL at the local server, so this
        // must come before launch.
        System.out.println("Web service stand-in: " + TestSupport.service().url());
        Activity activity = TestSupport.launch();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.findViewById(android.R.id.content));
        // Without -Duser the run ends after printing the first screen.
        if (System.getProperty("user") == null) return;

        ((EditText) activity.findViewById(R.id.edittext_customerCode)).setText(System.getProperty("customer", ""));
        ((EditText) activity.findViewById(R.id.edittext_userCode)).setText(System.getProperty("user"));
        ((EditText) activity.findViewById(R.id.edittext_password)).setText(System.getProperty("password", ""));
        ((CheckBox) activity.findViewById(R.id.check_browser)).setChecked(Boolean.getBoolean("browser"));
        System.out.println("Tapping Login");
        activity.findViewById(R.id.button_login).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the queued start in place, so getNextStartedActivity below can still take
        // it.
        TestSupport.waitFor(() -> TestSupport.alertShown() || shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        // No started activity means the alert ended the wait, so its title and message are read
        // from the latest dialog.
        if (next == null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("Dialog: " + TestSupport.text(dialog, androidx.appcompat.R.id.alertTitle)
                    + ": " + TestSupport.text(dialog, android.R.id.message));
        } else if (next.getComponent() != null) {
            System.out.println("Opens " + next.getComponent().getShortClassName() + " with " + next.getStringExtra("message"));
        } else {
            System.out.println("Opens the phone's browser with " + next.getData());
        }
    }

    /**
     * Walks the tree depth first and prints only leaf TextViews, EditTexts and CheckBoxes
     * included, each with its resource entry name.
     */
    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView) {
            TextView field = (TextView) view;
            // An empty EditText prints its hint in parentheses, and a CheckBox prints [x] or [ ]
            // before its label.
            String text = field instanceof EditText && field.length() == 0 ? "(" + field.getHint() + ")" : field.getText().toString();
            System.out.println("  " + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId())
                    + (field instanceof CheckBox ? (((CheckBox) field).isChecked() ? " [x] " : " [ ] ") : ": ") + text);
        }
    }
}
