/*
 * Runs MainActivity under Robolectric with the application's Wi-Fi service replaced by a Hotspot
 * that holds a fixed configuration and an on/off flag. screen flattens the five views into one
 * string so tests compare whole states, and tap drives the switch through its background task.
 */
package me.dradera.whs.activity;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import device.Hotspot;
import java.util.BitSet;
import java.util.concurrent.FutureTask;
import me.dradera.whs.R;
import me.dradera.whs.util.WiFiManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Registers on the application, the context WiFiManager asks for the service; bit 4 makes
     * security read WPA2 PSK. Returns the hotspot so tests can change its state or keys.
     */
    static Hotspot installHotspot() {
        Hotspot hotspot = new Hotspot(getApplication());
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "HomeSpot";
        configuration.preSharedKey = "secret123";
        configuration.allowedKeyManagement.set(4);
        hotspot.setWifiApConfiguration(configuration);
        shadowOf(getApplication()).setSystemService(Context.WIFI_SERVICE, hotspot);
        return hotspot;
    }

    static String screen(MainActivity activity) {
        String screen = "";
        // Order is SSID, security, password, status, switch label, each ending in a newline, so an
        // off hotspot ends in Inactive\nOn\n.
        for (int id : new int[]{R.id.tv_ssid, R.id.tv_security, R.id.tv_password, R.id.tv_status, R.id.b_switch}) {
            screen += ((TextView) activity.findViewById(id)).getText() + "\n";
        }
        return screen;
    }

    /** Taps the switch, waits for its task, then runs the main looper. */
    static void tap(MainActivity activity, int progress) throws Exception {
        activity.findViewById(R.id.b_switch).performClick();
        assertTrue(activity.findViewById(progress).isShown());
        // An empty task on the serial executor completes only after every task queued before it,
        // including the click's, so waiting on it waits for the switch work; idling the looper
        // then runs what that work posted back.
        FutureTask<?> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(progress).isShown());
    }

    @Test
    public void startShowsTheHotspot() {
        // The flag is set before the activity starts, so the first render shows Active with an Off
        // button; the configuration argument is ignored.
        installHotspot().setWifiApEnabled(null, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("HomeSpot\nWPA2 PSK\nsecret123\nActive\nOff\n", screen(activity));
    }

    @Test
    public void switchTurnsTheHotspotOnThenOff() throws Exception {
        installHotspot();
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Turning on shows l_progress_2 and turning off shows l_progress_1; each must show during
        // the work and hide afterwards.
        tap(activity, R.id.l_progress_2);
        assertTrue(screen(activity).endsWith("\nActive\nOff\n"));
        tap(activity, R.id.l_progress_1);
        assertTrue(screen(activity).endsWith("\nInactive\nOn\n"));
        controller.destroy();
        assertFalse(activity.handler.hasCallbacks(activity.runnable));
    }

    @Test
    public void withoutWriteSettingsADialogAsksForIt() {
        Context app = getApplication();
        // Marks the write-settings app-op errored for this app's uid and package, so the
        // permission reads as denied.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button must open write-settings for this package, compared in toUri(0)
        // form.
        assertEquals("package:me.dradera.whs#Intent;action=" + Settings.ACTION_MANAGE_WRITE_SETTINGS + ";end",
                shadowOf(activity).getNextStartedActivity().toUri(0));
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void securityFollowsKeyManagement() {
        BitSet keys = installHotspot().getWifiApConfiguration().allowedKeyManagement;
        assertEquals("WPA2 PSK", WiFiManager.getSecurity(getApplication()));
        // With bit 4 cleared and WPA_PSK unset, the result falls through to Open.
        keys.clear(4);
        assertEquals("Open", WiFiManager.getSecurity(getApplication()));
        keys.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        assertEquals("WPA PSK", WiFiManager.getSecurity(getApplication()));
    }
}
