package com.ralsavan;

import android.content.Context;
import android.util.Log;

import com.ralsavan.sdk.RalsavanManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class RalsavanSdkCordovaPlugin extends CordovaPlugin {

    private static final String TAG = "RalsavanSdkCordovaPlugin";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.d(TAG, "Initializing RalsavanSdkCordovaPlugin");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("start")) {
            // With no arguments, returns false so Cordova reports the action as invalid, and
            // startRalsavan is never called.
            if (args.length() == 0) return false;

            String params = args.getString(0);
            Context context = cordova.getContext();
            // Work is posted to the UI thread because Flutter engine creation and channel calls
            // must run on the main thread; close is posted the same way.
            cordova.getActivity().runOnUiThread(() -> {
                RalsavanManager.startRalsavan(context, params);
            });
        } else if (action.equals("close")) {
            cordova.getActivity().runOnUiThread(() -> {
                RalsavanManager.closeRalsavan();
            });
        }
        return true;
    }
}
