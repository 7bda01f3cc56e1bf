// Stand-in of the device's Wi-Fi service (a device, not rebuilt): it keeps the hotspot's on/off state.
package device;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class Hotspot extends WifiManager {
    private boolean on;

    public Hotspot(Context context) {
        super(context, new IWifiManager.Default(), null);
    }

    public void setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        on = enabled;
    }

    @Override
    public boolean isWifiApEnabled() {
        return on;
    }
}
