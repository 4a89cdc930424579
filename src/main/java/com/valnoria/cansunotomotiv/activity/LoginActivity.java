/*
 * Full-screen login screen that first fills its fields from the single saved row in the local User
 * table, then signs the user in as a customer or a salesman. login checks the input on the UI
 * thread. A background thread then runs the remote login, the licence check and the session
 * request, saves the typed credentials back into the table, and opens the resulting session URL.
 * Whether a customer code was typed decides the login type, and the checkbox decides whether the
 * URL goes to an external viewer or to WebPageActivity. The result is passed on through
 * Session.Current and GlobalSettings.Session.
 */
package com.valnoria.cansunotomotiv.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valnoria.cansunotomotiv.Local.DatabaseHandler;
import com.valnoria.cansunotomotiv.Local.User;
import com.valnoria.cansunotomotiv.R;
import com.valnoria.cansunotomotiv.helper.BaseActionBarActivity;
import com.valnoria.cansunotomotiv.helper.GlobalSettings;
import com.valnoria.cansunotomotiv.helper.HelperFunctions;
import com.valnoria.cansunotomotiv.model.Customer;
import com.valnoria.cansunotomotiv.model.Licence;
import com.valnoria.cansunotomotiv.model.Salesman;
import com.valnoria.cansunotomotiv.model.Session;

import java.util.List;

public class LoginActivity extends BaseActionBarActivity{
    /**
     * Alias for the activity, so code inside the anonymous listener, Thread and Runnable classes
     * can pass it where this would name the inner class.
     */
    LoginActivity context = this;

    EditText editTextCustomerCode;
    EditText editTextUserCode;
    EditText editTextPassword;
    Button buttonLogin;
    CheckBox checkBrowser;

    ProgressDialog progressDialog;
    /**
     * Holds the checkbox state that browserAction writes. It is only set from the checkbox just
     * before that write.
     */
    Boolean browser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login3);

        editTextCustomerCode = findViewById(R.id.edittext_customerCode);
        editTextUserCode = findViewById(R.id.edittext_userCode);
        editTextPassword = findViewById(R.id.edittext_password);
        buttonLogin = findViewById(R.id.button_login);
        checkBrowser = findViewById(R.id.check_browser);

        DatabaseHandler db = new DatabaseHandler(LoginActivity.this);
        User user = null;
        // Keeps the table at one row. With a count of 1 that row is used. With more, the first row
        // is kept and the rest are deleted; for example, with three rows, rows at index 1 and 2
        // are removed. A count of 0 leaves user null and the fields empty.
        int count = db.getUserCount();
        if (count == 1){
            List<User> users = db.getAllUsers();
            user = users.get(0);
        }else if(count > 1){
            List<User> users = db.getAllUsers();
            user = users.get(0);
            for (int i =1; i < users.size(); i++){
                db.deleteUser(users.get(i));
            }
        }
        if (user != null) {
            editTextCustomerCode.setText(user.CustomerCode);
            editTextUserCode.setText(user.UserCode);
            editTextPassword.setText(user.Password);
            // The saved browser choice is restored only when a stored user exists, so on a first
            // run the checkbox keeps its layout default.
            checkBrowser.setChecked(getFromBrowserAction());
        }

        editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard while in the password field starts a login.
                // Returning false lets the default editor handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Writes the browser field, not the checkbox itself, under isChecked in this activity's own
     * private preferences. These are separate from the package-named preferences that hold the
     * token.
     */
    public void browserAction() {
        SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("isChecked", browser);
        editor.apply();
    }

    public boolean getFromBrowserAction() {
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        // Returns false when nothing has been saved yet.
        return preferences.getBoolean("isChecked", false);
    }

    void login() {
        HideSoftKeyboard();
        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The token is read once here and captured by the background thread for the session
        // request. When none is saved, it is an empty string.
        String token = sharedPref.getString("token", "");
        if (CheckInternetConnection()) {
            // Only the user code and password are required. An empty customer code is allowed
            // because it selects a salesman login.
            if (HelperFunctions.isStringEmpty(editTextUserCode.getText().toString())) {
                ShowErrorMessage(context, getResources().getString(R.string.usercode_cant_be_empty));
            } else if (HelperFunctions.isStringEmpty(editTextPassword.getText().toString())) {
                ShowErrorMessage(context, getResources().getString(R.string.password_cant_be_empty));
            } else {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.logging_in));
                // The dialog cannot be cancelled, so it stays until the background thread
                // dismisses it, whether the login succeeds or fails.
                progressDialog.setCancelable(false);
                progressDialog.show();

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // An empty customer code means Salesman, otherwise Customer. For example,
                        // a customer code left blank with user code and password filled sends only
                        // those two values to Salesman.Login.
                        Session.Current.LoginType = HelperFunctions.isStringEmpty(editTextCustomerCode.getText().toString()) ? Session.LoginType.Salesman : Session.LoginType.Customer;

                        if (Session.Current.LoginType == Session.LoginType.Customer) {
                            Session.Current.Customer = Customer.Login(editTextCustomerCode.getText().toString(), editTextUserCode.getText().toString(), editTextPassword.getText().toString());
                        }
                        if (Session.Current.LoginType == Session.LoginType.Salesman) {
                            Session.Current.Salesman = Salesman.Login(editTextUserCode.getText().toString(), editTextPassword.getText().toString());
                        }

                        progressDialog.dismiss();

                        // A null result from the login call for the chosen type means failure. The
                        // message is posted with runOnUiThread because this code runs on the
                        // background thread.
                        if (Session.Current.LoginType == Session.LoginType.Salesman && Session.Current.Salesman == null) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ShowErrorMessage(context, getResources().getString(R.string.login_failed));
                                }
                            });
                        } else if (Session.Current.LoginType == Session.LoginType.Customer && Session.Current.Customer == null) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ShowErrorMessage(context, getResources().getString(R.string.login_failed));
                                }
                            });
                        } else {
                            // When the licence check fails, it has already shown its message, and
                            // the thread stops here without saving credentials or opening a page.
                            if (!CheckLicence()) return;

                            int userId = 0;
                            int salesmanId = 0;
                            int signIn = 0;
                            int sendDeviceInformationToCustomer = 0;

                            // For a customer, the customer's Id is passed in the salesmanId slot
                            // with signIn 0. Because sendDeviceInformationToCustomer is set to 1
                            // just above, userId always comes from Customer.Users.Id.
                            if (Session.Current.LoginType == Session.LoginType.Customer) {
                                salesmanId = Session.Current.Customer.Id;
                                sendDeviceInformationToCustomer = 1;
                                signIn = 0;
                                if (sendDeviceInformationToCustomer == 1){
                                    userId = Session.Current.Customer.Users.Id;
                                }
                            }

                            // For a salesman, signIn and userId are both fixed at 1, and the
                            // salesman's own Id is used.
                            if (Session.Current.LoginType == Session.LoginType.Salesman) {
                                salesmanId = Session.Current.Salesman.Id;
                                sendDeviceInformationToCustomer = 1;
                                signIn = 1;
                                userId = 1;
                            }

                            String session = "";
                            if (Session.Current.LoginType == Session.LoginType.Customer) {
                                session = Salesman.GetSession(salesmanId, signIn, sendDeviceInformationToCustomer, userId, token);
                            }
                            if (Session.Current.LoginType == Session.LoginType.Salesman) {
                                // The literal 1 arguments match the signIn and userId values set
                                // for a salesman above.
                                session = Salesman.GetSession(salesmanId, 1, sendDeviceInformationToCustomer, 1, token);
                            }

                            // The entered values are saved as the single stored login. With 0 rows
                            // a new row is inserted, with 1 row it is updated, and with more rows
                            // the extras are deleted before the first row is updated.
                            DatabaseHandler db = new DatabaseHandler(LoginActivity.this);
                            int count = db.getUserCount();
                            if (count ==0){
                                // The Type column stores the R.string.one text when no customer
                                // code was typed (salesman) and the R.string.zero text otherwise.
                                db.addUser(new User(editTextCustomerCode.getText().toString(), editTextUserCode.getText().toString(),
                                        editTextPassword.getText().toString(), (HelperFunctions.isStringEmpty(editTextCustomerCode.getText().toString())) ? getResources().getString(R.string.one) : getResources().getString(R.string.zero)));
                            }else if (count == 1){
                                User user = db.getAllUsers().get(0);
                                user.CustomerCode = editTextCustomerCode.getText().toString();
                                user.UserCode = editTextUserCode.getText().toString();
                                user.Password = editTextPassword.getText().toString();
                                user.LoginType = (HelperFunctions.isStringEmpty(editTextCustomerCode.getText().toString())) ? getResources().getString(R.string.one) : getResources().getString(R.string.zero);
                                db.updateUser(user);
                            }else {
                                List<User> users = db.getAllUsers();
                                User user = users.get(0);
                                for (int i = 1; i < users.size(); i++) {
                                    db.deleteUser(users.get(i));
                                }
                                user.CustomerCode = editTextCustomerCode.getText().toString();
                                user.UserCode = editTextUserCode.getText().toString();
                                user.Password = editTextPassword.getText().toString();
                                user.LoginType = (HelperFunctions.isStringEmpty(editTextCustomerCode.getText().toString())) ? getResources().getString(R.string.one) : getResources().getString(R.string.zero);
                                db.updateUser(user);
                            }

                            // The session URL is B2bAddress followed by the session string
                            // returned from GetSession. If no session string comes back, it is
                            // B2bAddress alone.
                            GlobalSettings.Session = GlobalSettings.B2bAddress + session;

                            //*Open with own browser*/
                            browser = checkBrowser.isChecked();
                            // The choice is saved before leaving the screen, so the next visit
                            // restores the checkbox.
                            browserAction();
                            if(checkBrowser.isChecked()){
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(GlobalSettings.Session));
                                startActivity(i);
                                // Right after the external viewer is started, the app's own
                                // process is killed, so in-memory state such as Session.Current
                                // does not survive.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }else {
                                //* Open with APP browser *//*
                                Intent i = new Intent(context, WebPageActivity.class);
                                // WebPageActivity receives the URL in the message extra, and
                                // finish removes this screen from the back stack.
                                i.putExtra("message", GlobalSettings.Session);
                                startActivity(i);
                                finish();
                            }
                        }
                    }
                };

                // The network calls and database writes run on this thread, not on the UI thread.
                thread.start();
            }
        } else {
            // Nothing is checked or sent while offline; only the no-connection message is shown.
            ShowErrorMessage(context, getResources().getString(R.string.no_connection));
        }
    }

    /**
     * Uses the device's ANDROID_ID as the identifier for Licence.Check. It is called from the
     * login thread, so on failure the server's message is posted to the UI thread. Status is
     * returned so the caller can stop.
     */
    boolean CheckLicence() {
        String deviceIdentifier = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        final Licence lic = Licence.Check(deviceIdentifier);
        if (!lic.Status) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ShowErrorMessage(context, lic.Message);
                }
            });
        }
        return lic.Status;
    }
}
