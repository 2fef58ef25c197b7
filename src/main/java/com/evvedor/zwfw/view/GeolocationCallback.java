/*
 * Passes the user's answer to a geolocation prompt back to WebView for the stored origin: allowed
 * on confirm, denied otherwise. retain is always false, so WebView does not remember the choice.
 */
package com.evvedor.zwfw.view;

import android.webkit.GeolocationPermissions;

class GeolocationCallback implements ConfirmCallback{
    final BridgeChromeClient chromeClient;
    final GeolocationPermissions.Callback callback;
    final String origin;

    GeolocationCallback(BridgeChromeClient chromeClient, GeolocationPermissions.Callback callback, String origin){
        this.chromeClient = chromeClient;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onConfirm(boolean confirm) {
        if(confirm){
            callback.invoke(origin, true, false);
        }else{
            callback.invoke(origin, false, false);
        }
    }
}
