/*
 * Gives the activities that extend it three shared helpers: hiding the soft keyboard from the
 * focused view, asking ConnectivityManager whether a network is connected, and showing an error
 * dialog with a localized title and OK button. None of them keeps any state.
 */
package com.valnoria.cansunotomotiv.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valnoria.cansunotomotiv.R;

/**
 * Ekranların ortak işlemleri: klavyeyi gizleme, bağlantı kontrolü ve hata mesajı.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    public void HideSoftKeyboard() {
        View view = getCurrentFocus();
        // With nothing focused there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean CheckInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void ShowErrorMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.error))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .show();
    }
}
