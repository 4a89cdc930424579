/*
 * Tests PrinterActivity's print button under Robolectric, with a socket shadow that fails on the
 * main thread and for a device named Kapalı. paired sets the adapter's enabled state and bonded
 * devices, and tapPrint builds the activity with an optional message extra and clicks print. Each
 * test then reads the button state, the progress text, the bytes written to the socket or the
 * error dialog. Tests that reach a connection wait for the button to be enabled again, which marks
 * the end of the background work.
 */
package com.valnoria.cansunotomotiv.activity;

import static com.valnoria.cansunotomotiv.TestSupport.shownAlert;
import static com.valnoria.cansunotomotiv.TestSupport.shownMessage;
import static com.valnoria.cansunotomotiv.TestSupport.text;
import static com.valnoria.cansunotomotiv.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.valnoria.cansunotomotiv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrinterActivityTest.ShadowSlowSocket.class)
public class PrinterActivityTest {
    /** A printer may take seconds to answer, so connecting on the main thread would hold the screen; "Kapalı" is off. */
    @Implements(BluetoothSocket.class)
    public static class ShadowSlowSocket extends ShadowBluetoothSocket {
        @RealObject BluetoothSocket socket;

        @Implementation
        protected void connect() throws IOException {
            // Failing any connect made on the main thread makes every test prove that the activity
            // connects in the background.
            if (Looper.myLooper() == Looper.getMainLooper()) throw new IOException("connect on the main thread");
            // This message is the one saysWhyItCannotPrint expects the activity to show in its
            // dialog.
            if (socket.getRemoteDevice().getName().equals("Kapalı")) throw new IOException("Yazıcı yanıt vermiyor");
            // Other devices connect as the standard shadow does, so the written bytes are
            // captured.
            super.connect();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Bluetooth on, with these devices paired. */
    private void paired(String... names) {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        Set<BluetoothDevice> devices = new HashSet<>();
        for (int i = 0; i < names.length; i++) {
            // The address ends in the device's index, so the first ten get distinct addresses; for
            // example, index 0 gives 00:11:22:33:44:50.
            BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:5" + i);
            shadowOf(device).setName(names[i]);
            devices.add(device);
        }
        // This replaces the whole bonded set, so a call with no names leaves nothing paired.
        adapter.setBondedDevices(devices);
    }

    private PrinterActivity tapPrint(String message) {
        Intent intent = new Intent(app, PrinterActivity.class);
        // A null message leaves the extra out entirely, which the last test relies on.
        if (message != null) intent.putExtra("message", message);
        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class, intent).setup().get();
        activity.print_button_tv.performClick();
        return activity;
    }

    @Test
    public void printsTheMessageOnThePairedPrinter() throws Exception {
        paired("RF-BHS");
        PrinterActivity activity = tapPrint("Sipariş ğ ş ı");
        // Right after the tap, still on the main thread, the button is disabled and greyed. The
        // progress text shows three lines joined by newlines, while sending goes on in the
        // background.
        assertFalse(activity.print_button_tv.isEnabled());
        assertEquals(R.drawable.shape_printer_text_blue_gray, shadowOf(activity.print_button_tv.getBackground()).getCreatedFromResId());
        assertEquals(app.getString(R.string.readyprinttext) + "\n" + app.getString(R.string.bluetooth_device_founded)
                + "\n" + app.getString(R.string.sending), activity.progress_tv.getText().toString());

        // The button being enabled again marks the end of the background send.
        waitFor(() -> activity.print_button_tv.isEnabled());
        assertTrue(activity.progress_tv.getText().toString().endsWith("\n" + app.getString(R.string.sended)));
        // The socket is expected to be closed once sending ends.
        assertFalse(activity.bluetoothSocket.isConnected());
        InputStream sent = shadowOf(activity.bluetoothSocket).getOutputStreamSink();
        // The text plus a newline must arrive in the windows-1254 Turkish code page, where ğ, ş
        // and ı take one byte each.
        assertArrayEquals("Sipariş ğ ş ı\n".getBytes("windows-1254"), sent.readAllBytes());
    }

    @Test
    public void picksTheNamedPrinterAmongSeveral() {
        paired("Kulaklık", "BTSPP");
        // Of the two bonded devices, only the one with a recognised printer name, here BTSPP, is
        // picked.
        assertEquals("BTSPP", tapPrint("Test").bluetoothDevice.getName());
    }

    @Test
    public void saysWhyItCannotPrint() throws Exception {
        paired("Kulaklık", "Saat");
        tapPrint("Test");
        // Bonded devices with unknown names and an empty bonded set both give
        // bluetooth_not_bonded.
        assertEquals(app.getString(R.string.bluetooth_not_bonded), shownMessage());
        paired();
        tapPrint("Test");
        assertEquals(app.getString(R.string.bluetooth_not_bonded), shownMessage());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tapPrint("Test");
        // With the adapter disabled, the enabled check answers even though devices were set up
        // before.
        assertEquals(app.getString(R.string.bluetooth_not_enabled), shownMessage());
        // A printer that is off: the failed connection's message is shown.
        paired("Kapalı");
        PrinterActivity off = tapPrint("Test");
        // The connect fails in the background, so the test waits for the button before reading the
        // dialog.
        waitFor(() -> off.print_button_tv.isEnabled());
        assertEquals("Yazıcı yanıt vermiyor", shownMessage());

        // A device that refuses to be asked: the failure's own message is shown.
        paired("RF-BHS", "BTSPP");
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices())
            shadowOf(device).setShouldThrowSecurityExceptions(true);
        PrinterActivity activity = tapPrint("Test");
        // The shadow's SecurityException message is shown as it is, and the button is left enabled
        // afterwards.
        assertEquals("Bluetooth connect permission required.", shownMessage());
        assertTrue(activity.print_button_tv.isEnabled());

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        tapPrint("Test");
        // With Bluetooth reported as unsupported, the support message is shown.
        assertEquals(app.getString(R.string.device_not_support_bluetooth), shownMessage());
    }

    @Test
    public void withoutAMessageItSaysSoAndOkClosesTheScreen() throws Exception {
        PrinterActivity activity = tapPrint(null);
        AlertDialog dialog = (AlertDialog) shownAlert();
        assertEquals(app.getString(R.string.print_etxt_emty), text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's click handling, after which the activity is
        // expected to be finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
