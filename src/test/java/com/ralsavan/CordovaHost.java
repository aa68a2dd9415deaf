/*
 * Builds a Cordova PluginManager for tests. It uses a Robolectric activity, the plugin entries
 * parsed from that activity's config.xml, and a proxy CordovaWebView. Every PluginResult sent to
 * the proxy is stored in the caller's list. getPreferences answers with the parsed preferences,
 * and every other web view method returns null.
 */
package com.ralsavan;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.List;

/** Plays the Cordova app: its activity, the plugins that config.xml declares, and a web view that keeps JavaScript's results. */
final class CordovaHost {
    static PluginManager pluginManager(List<PluginResult> results) {
        // The activity is built without setup(), so it is never created or started; only its
        // context and resources are used.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(CordovaHost.class.getClassLoader(), new Class<?>[]{CordovaWebView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) results.add((PluginResult) args[0]);
                    // Plugins that read preferences through the web view see config.xml's
                    // settings.
                    return method.getName().equals("getPreferences") ? parser.getPreferences() : null;
                });
        return new PluginManager(webView, new CordovaInterfaceImpl(activity), parser.getPluginEntries());
    }
}
