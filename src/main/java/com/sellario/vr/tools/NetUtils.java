package com.sellario.vr.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class NetUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 3;
    public static final int NETWORK_WIFI = 4;

    /** 0 without a network, 3 on mobile data, 4 on wifi (or any other network that is not metered). */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only TYPE_MOBILE is told apart. Ethernet, Bluetooth or VPN connections also report 4.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_WIFI;
    }
}
