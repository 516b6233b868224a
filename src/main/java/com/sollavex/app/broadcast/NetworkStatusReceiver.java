/*
 * On each broadcast, allows image-loader network downloads whenever Wi-Fi is connected. Off Wi-Fi,
 * downloads are denied only when the lessFlowMode preference is false, and allowed when it is true
 * or unset.
 */
package com.sollavex.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.common.NetworkUtils;

public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isWiFiConnect(context)) {
            ImageLoader.getInstance().denyNetworkDownloads(false);
        } else {
            ImageLoader.getInstance().denyNetworkDownloads(!context.getSharedPreferences("sollavex", Context.MODE_PRIVATE).getBoolean("lessFlowMode", true));
        }
    }
}
