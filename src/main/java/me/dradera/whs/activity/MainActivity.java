/*
 * Shows the device's Wi-Fi hotspot details and lets the user toggle the hotspot with one button.
 * On every resume it fills the SSID, security and password fields from WiFiManager. On Android M
 * and later it then checks whether the app may write system settings; without that, a blocking
 * dialog either opens the system page for granting it or closes the activity. A button press
 * starts a background task that flips the hotspot state. When the task ends, a repeating runnable
 * on the main-thread handler polls the state every half second to update the button, status text
 * and progress rows.
 */
package me.dradera.whs.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import me.dradera.whs.R;
import me.dradera.whs.util.WiFiManager;

public class MainActivity extends AppCompatActivity {

    Button _sw;
    TextView _ssid, _security, _password, _status;
    LinearLayout _progress_1, _progress_2;
    Context context;
    MaterialDialog.Builder builder;
    MaterialDialog dialog;
    /**
     * Updated only in onResume on Android M and later; on older versions it stays true.
     */
    boolean canWriteSettings = true;
    /**
     * Created while the activity is being constructed on the main thread, so runnables posted to
     * it can touch views.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        // Built once here and reused on every resume; cancelable(false) forces the user to pick
        // one of the two buttons.
        builder = new MaterialDialog.Builder(this)
                .title(getString(R.string.permissionRequired))
                .content(getString(R.string.permissionExplained))
                .positiveText(getString(R.string.agree))
                .cancelable(false)
                .negativeText(getString(R.string.notNow))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Leaves for the system settings screen; when the user comes back,
                        // onResume checks the permission again.
                        openAndroidPermissionsMenu();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Refusing the permission closes the activity.
                        finish();
                    }
                });

        dialog = builder.build();

        _sw = findViewById(R.id.b_switch);
        _ssid = findViewById(R.id.tv_ssid);
        _security = findViewById(R.id.tv_security);
        _password = findViewById(R.id.tv_password);
        _status = findViewById(R.id.tv_status);

        _progress_1 = findViewById(R.id.l_progress_1);
        _progress_2 = findViewById(R.id.l_progress_2);

        // Both progress rows start hidden; each is shown only while its switch direction is
        // pending.
        _progress_1.setVisibility(View.GONE);
        _progress_2.setVisibility(View.GONE);

        _sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // _progress_1 marks switching off because the hotspot is on now, and _progress_2
                // marks switching on; the runnable hides the matching row once it sees the new
                // state.
                if(WiFiManager.isApOn(context)) {
                    new switchWifiState().execute();
                    _progress_1.setVisibility(View.VISIBLE);
                } else {
                    new switchWifiState().execute();
                    _progress_2.setVisibility(View.VISIBLE);
                }
            }
        });


        //Banner ad
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Polls the hotspot state and reposts itself every 500 ms, so once posted it keeps running
     * until onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (WiFiManager.isApOn(context)) {
                // Seeing the hotspot on means a switch-on finished, so its progress row is hidden
                // and the button now offers turning it off.
                _progress_2.setVisibility(View.GONE);
                _sw.setBackgroundResource(R.drawable.button_on);
                _sw.setText(R.string.off);
                _status.setText(getString(R.string.active));
            } else {
                _progress_1.setVisibility(View.GONE);
                _sw.setBackgroundResource(R.drawable.button_off);
                _sw.setText(R.string.on);
                _status.setText(getString(R.string.deactive));
            }

            handler.postDelayed(runnable, 500);

        }
    };

    /**
     * Takes no input and returns null; the result only serves to trigger onPostExecute on the main
     * thread.
     */
    private class switchWifiState extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Toggle the hotspot state
            if (WiFiManager.isApOn(context)) {
                // The state is read again here in the background, so the toggle follows the
                // current state rather than the one seen at click time.
                WiFiManager.switchOff(context);

            } else {
                WiFiManager.switchOn(context);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the main thread after the toggle and starts the polling loop that brings the
            // UI up to date.
            handler.post(runnable);
        }
    }

    //Reading state variables
    private void readValues() {
        _ssid.setText(WiFiManager.getSSID(context));
        _security.setText(WiFiManager.getSecurity(context));
        _password.setText(WiFiManager.getPassword(context));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values are reread on every resume, so changes made while away, for example in the
        // settings screen, show on return.
        readValues();

        //Request write settings permission
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reports whether the user has allowed this app to modify system settings.
            canWriteSettings = Settings.System.canWrite(this);
            if (!canWriteSettings) {
                // Until a button is pressed, init does not run, so the button and status keep
                // their layout defaults.
                dialog.show();
            } else {
                init();
            }
        } else {
            init();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop so it no longer posts after the activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Sets the button and status once from the current state, as the runnable does, but without
     * touching the progress rows or rescheduling.
     */
    private void init() {
        if(WiFiManager.isApOn(context)){
            _sw.setBackgroundResource(R.drawable.button_on);
            _sw.setText(R.string.off);
            _status.setText(getString(R.string.active));
        } else {
            _sw.setBackgroundResource(R.drawable.button_off);
            _sw.setText(R.string.on);
            _status.setText(getString(R.string.deactive));
        }
    }

    private void openAndroidPermissionsMenu() {
        //Opening the write settings page for this app
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI opens the write-settings page for this app rather than the general
            // list.
            intent.setData(Uri.parse("package:"+getApplicationContext().getPackageName()));
            startActivity(intent);
        }
    }
}
