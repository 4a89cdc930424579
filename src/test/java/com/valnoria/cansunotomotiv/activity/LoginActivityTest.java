/*
 * Drives LoginActivity against the local MobileWebService. Each sign-in launches the launcher
 * activity, fills the three fields, taps Login and returns the answering dialog's message,
 * asserting that no other activity was started. The tests cover filling the form from a stored
 * user, the customer and salesman paths up to the licence check, and the form checks. They also
 * call the model layer directly to cover the session and portal steps that follow a granted
 * licence. The service and its sessions map are shared across tests, so session counts are
 * compared before and after rather than against fixed numbers.
 */
package com.valnoria.cansunotomotiv.activity;

import static com.valnoria.cansunotomotiv.TestSupport.launch;
import static com.valnoria.cansunotomotiv.TestSupport.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valnoria.cansunotomotiv.Local.DatabaseHandler;
import com.valnoria.cansunotomotiv.Local.User;
import com.valnoria.cansunotomotiv.R;
import com.valnoria.cansunotomotiv.TestSupport;
import com.valnoria.cansunotomotiv.helper.GlobalSettings;
import com.valnoria.cansunotomotiv.model.Customer;
import com.valnoria.cansunotomotiv.model.Salesman;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import mobilewebservice.MobileWebService;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MobileWebService service;

    @Before
    public void setUp() throws Exception {
        // Starting the service also points the login URL at it, which each test needs before it
        // launches the activity.
        service = TestSupport.service();
    }

    /** Types the form in, taps Login and gives the message of the dialog that answers. */
    private String signIn(String customerCode, String userCode, String password) throws Exception {
        LoginActivity activity = (LoginActivity) launch();
        activity.editTextCustomerCode.setText(customerCode);
        activity.editTextUserCode.setText(userCode);
        activity.editTextPassword.setText(password);
        activity.buttonLogin.performClick();
        String message = shownMessage();
        // Every outcome read through signIn is a dialog, so no next activity may have been queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return message;
    }

    /** The stand-in's licence server refuses every device. */
    private static final String REFUSAL = TestSupport.DEVICE_ID + " cihazı için lisans bulunamadı.";

    /**
     * With two users stored, launching is expected to fill the form from the first one added and
     * leave the table with one row.
     */
    @Test
    public void opensWithTheStoredUserAndKeepsOne() throws Exception {
        DatabaseHandler db = new DatabaseHandler(app);
        db.addUser(new User("C100", "ayse", "1234", "0"));
        db.addUser(new User("C200", "kemal", "abcd", "0"));
        LoginActivity activity = (LoginActivity) launch();
        assertEquals("C100", activity.editTextCustomerCode.getText().toString());
        assertEquals("ayse", activity.editTextUserCode.getText().toString());
        assertEquals("1234", activity.editTextPassword.getText().toString());
        assertEquals(1, db.getUserCount());
    }

    @Test
    public void customerSignInReachesTheLicenceCheck() throws Exception {
        // Neither a refused licence nor a wrong password may create a session, so the count must
        // be unchanged after both attempts.
        int sessions = service.sessions.size();
        assertEquals(REFUSAL, signIn("C100", "ayse", "1234"));
        assertEquals(app.getString(R.string.login_failed), signIn("C100", "ayse", "wrong"));
        assertEquals(sessions, service.sessions.size());
    }

    @Test
    public void salesmanSignInReachesTheLicenceCheck() throws Exception {
        // An empty customer code takes the salesman path, and the same two outcomes are expected.
        assertEquals(REFUSAL, signIn("", "S07", "5678"));
        assertEquals(app.getString(R.string.login_failed), signIn("", "S07", "wrong"));
    }

    @Test
    public void formChecksShowTheirMessages() throws Exception {
        // Each form check gives its own message: an empty user code, then an empty password.
        assertEquals(app.getString(R.string.usercode_cant_be_empty), signIn("C100", "", "1234"));
        assertEquals(app.getString(R.string.password_cant_be_empty), signIn("C100", "ayse", ""));
        // Clearing the active network info makes the connection check fail even with a valid form.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.no_connection), signIn("C100", "ayse", "1234"));
    }

    @Test
    public void behindTheLicenceTheSessionOpensThePortal() throws Exception {
        // What LoginActivity passes for a customer once the licence is granted.
        Customer customer = Customer.Login("C100", "ayse", "1234");
        // The returned key looks up what the service stored for that session. The ids are kept as
        // strings there, so they are compared through String.valueOf.
        String session = Salesman.GetSession(customer.Id, 0, 1, customer.Users.Id, "token");
        Map<String, String> made = service.sessions.get(session);
        assertEquals(String.valueOf(customer.Id), made.get("userId"));
        assertEquals(String.valueOf(customer.Users.Id), made.get("usersId"));

        // The portal URL is the B2B address with the session key appended, passed to
        // WebPageActivity as the message extra.
        Intent intent = new Intent(app, WebPageActivity.class).putExtra("message", GlobalSettings.B2bAddress + session);
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        assertEquals(GlobalSettings.B2bAddress + session, shadowOf(web.webView).getLastLoadedUrl());

        new DatabaseHandler(app).addUser(new User("C100", "ayse", "1234", "0"));
        LoginActivity login = (LoginActivity) launch();
        // With a user stored and browser set, browserAction is expected to keep the choice, so a
        // fresh launch shows the checkbox ticked.
        login.browser = true;
        login.browserAction();
        assertTrue(((LoginActivity) launch()).checkBrowser.isChecked());
    }
}
