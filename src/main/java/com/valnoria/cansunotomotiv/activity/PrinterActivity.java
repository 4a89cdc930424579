/*
 * Lets the user send the text from the "message" intent extra to a bonded Bluetooth printer,
 * logging each step on screen. A tap runs checkPrinter, which checks the text and the adapter and
 * then calls sendtoPrinter to pick a bonded device. A worker thread opens an RFCOMM socket and
 * writes the text. After a one-second delay on the main thread it logs success, unlocks the button
 * and calls disconnectBT. The socket and stream fields are shared by the worker thread and
 * disconnectBT, and startProgress/endProgress lock and unlock the button around each attempt.
 */
package com.valnoria.cansunotomotiv.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valnoria.cansunotomotiv.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class PrinterActivity extends AppCompatActivity {


    String message;
    /**
     * getDefaultAdapter returns null on a device without Bluetooth, and checkPrinter tests for
     * that before any other Bluetooth call.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    Activity activity;
    BluetoothDevice bluetoothDevice;
    BluetoothSocket bluetoothSocket;
    OutputStream outputStream;
    InputStream inputStream;
    TextView print_button_tv, progress_tv;
    ProgressBar progressbar;
    /**
     * Holds the on-screen log built up by addProgress. While it is empty, no line has been logged
     * yet.
     */
    String progress_text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer);
        activity = this;
        // Null when the extra is absent. checkPrinter then shows an error instead of printing.
        message = getIntent().getStringExtra("message");
        System.out.println("message : " + message);
        progressbar = findViewById(R.id.progressbar);
        progress_tv = findViewById(R.id.progress_tv);
        print_button_tv = findViewById(R.id.print_button_tv);
        print_button_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPrinter();
            }
        });

        // Starts in the idle state, with the spinner hidden and the button enabled and blue.
        endProgress();

    }

    /**
     * Builds the log by putting each new line after a newline, except the first, which replaces
     * the empty text. For example, "A" then "B" gives "A\nB". It sets a TextView, so callers on
     * the worker thread reach it through the main looper.
     */
    public void addProgress(String added) {
        System.out.println("added : " + added);
        if (progress_text.equals("")) {
            progress_text = added;
        } else {
            progress_text = progress_text + "\n" + added;
        }
        progress_tv.setText(progress_text);
    }

    /**
     * Every failure branch calls endProgress and logs the reason. Only the branch that calls
     * sendtoPrinter leaves the spinner running, and sendtoPrinter ends it.
     */
    public void checkPrinter() {
        startProgress();
        if (message != null) {
            addProgress(getResources().getString(R.string.readyprinttext));
            if (bluetoothAdapter == null) {
                endProgress();
                addProgress(getResources().getString(R.string.device_not_support_bluetooth));
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.device_not_support_bluetooth))
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .setCancelable(false)
                        .show();
            } else if (!bluetoothAdapter.isEnabled()) {
                // No request to turn Bluetooth on is made, so the user must enable it and tap
                // again. Unlike the other error dialogs, this one can be cancelled.
                endProgress();
                addProgress(getResources().getString(R.string.bluetooth_not_enabled));
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.bluetooth_not_enabled))
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .show();
            } else {
                System.out.println(getResources().getString(R.string.bluetooth_enabled));
                sendtoPrinter(message);
            }
        } else {
            // With nothing to print, OK closes the screen. The dialog is not cancellable, so OK is
            // the only way out.
            endProgress();
            addProgress(getResources().getString(R.string.print_etxt_emty));
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.error))
                    .setMessage(getResources().getString(R.string.print_etxt_emty))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Picks a device on the main thread, then hands the blocking connect and write to a new
     * thread.
     */
    void sendtoPrinter(String message) {
        try {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            ArrayList<BluetoothDevice> arrayList = new ArrayList<>();
            arrayList.addAll(pairedDevices);
            // A single bonded device is used whatever its name. With several, only those named one
            // of the two listed names qualify. The loop does not break, so the last match wins and
            // each match adds a log line.
            if (arrayList.size() > 0) {
                if (arrayList.size() == 1) {
                    bluetoothDevice = arrayList.get(0);
                    addProgress(getResources().getString(R.string.bluetooth_device_founded));
                } else {
                    for (BluetoothDevice device : arrayList) {
                        if (device.getName().equals("RF-BHS") || device.getName().equals("BTSPP")) {
                            bluetoothDevice = device;
                            addProgress(getResources().getString(R.string.bluetooth_device_founded));
                        }
                    }
                }
            }
            // Reached with no bonded devices or with none matching. It ends the attempt before any
            // thread starts.
            if (bluetoothDevice == null) {
                endProgress();
                addProgress(getResources().getString(R.string.bluetooth_not_bonded));
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.bluetooth_not_bonded))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return;
            }
            addProgress(getResources().getString(R.string.sending));

            // Connecting and writing wait on the printer: they run off the main thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The socket is opened against this fixed service UUID. The insecure
                        // variant does not require an authenticated link.
                        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                        bluetoothSocket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(uuid);
                        // connect blocks until the link is up or throws, which is why this runs
                        // off the main thread.
                        bluetoothSocket.connect();
                        outputStream = bluetoothSocket.getOutputStream();
                        inputStream = bluetoothSocket.getInputStream();

                        // Adds a trailing newline only when one is missing. For example, "ABC" is
                        // sent as "ABC\n" and "ABC\n" is sent unchanged.
                        String newline = "";

                        if (!message.endsWith("\n"))
                            newline = "\n";

                        // Encodes the text as windows-1254 bytes. Characters that code page lacks
                        // are written as the charset's replacement byte.
                        outputStream.write((message + newline).getBytes("WINDOWS-1254"));
                        // The one-second delay on the main looper separates the write from
                        // disconnectBT closing the socket, and it brings the UI updates onto the
                        // main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addProgress(getResources().getString(R.string.sended));
                                endProgress();
                                disconnectBT();
                            }
                        }, 1000);
                    } catch (final Exception exception) {
                        // If socket creation itself threw, bluetoothSocket may still be null. The
                        // resulting exception is caught here and only printed.
                        try {
                            bluetoothSocket.close();
                        } catch (Exception ex) {
                            System.out.println("disconnectBT ex . " + ex.getLocalizedMessage());
                        }
                        // The error dialog and endProgress touch views, so they are posted to the
                        // main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                endProgress();
                                // The screen may have been left while the printer was being reached.
                                if (isDestroyed()) return;
                                new AlertDialog.Builder(activity)
                                        .setTitle(getResources().getString(R.string.error))
                                        .setMessage(exception.getLocalizedMessage())
                                        .setPositiveButton(getResources().getString(R.string.ok), null)
                                        .show();
                            }
                        });
                    }
                }
            }.start();
        } catch (Exception exception) {
            // Catches failures before the thread starts, such as from getBondedDevices or getName
            // in the matching loop.
            endProgress();
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.error))
                    .setMessage(exception.getLocalizedMessage())
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Closes the output stream, then the input stream, then the socket. The first one that throws
     * skips the rest.
     */
    void disconnectBT() {
        try {
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        } catch (Exception ex) {
            System.out.println("disconnectBT ex . " + ex.getLocalizedMessage());
        }
    }

    /**
     * Disabling the button stops a second send from starting while one is in progress.
     */
    public void startProgress() {
        progressbar.setVisibility(View.VISIBLE);
        print_button_tv.setEnabled(false);
        print_button_tv.setBackgroundResource(R.drawable.shape_printer_text_blue_gray);
    }

    public void endProgress() {
        progressbar.setVisibility(View.INVISIBLE);
        print_button_tv.setEnabled(true);
        print_button_tv.setBackgroundResource(R.drawable.shape_printer_text_blue);
    }
}
