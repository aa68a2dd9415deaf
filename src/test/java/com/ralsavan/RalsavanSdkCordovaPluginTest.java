/*
 * Tests RalsavanSdkCordovaPlugin as Cordova's JavaScript bridge reaches it: through
 * PluginManager.exec with a callback id and a JSON array of arguments. start is expected to create
 * the "ralsavan" engine, send the parsed params to Dart, and launch RalsavanActivity. close is
 * expected to be passed on to Dart. endSession closes any session a test left open and drops the
 * cached engine, so no test sees another's state.
 */
package com.ralsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralsavan.sdk.RalsavanActivity;

import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

/** The plugin run through Cordova's PluginManager, as the JavaScript bridge calls it. */
@RunWith(RobolectricTestRunner.class)
public class RalsavanSdkCordovaPluginTest {
    /**
     * Holds every PluginResult that the plugin returns through the proxy web view.
     */
    private final List<PluginResult> results = new ArrayList<>();
    private final List<MethodCall> dartCalls = new ArrayList<>();
    private PluginManager pluginManager;

    @Before
    public void setUp() {
        pluginManager = CordovaHost.pluginManager(results);
    }

    @After
    public void endSession() {
        FlutterEngine engine = FlutterEngineCache.getInstance().get("ralsavan");
        if (engine != null) {
            engine.getDartExecutor().invokeJavaMethod("com.ralsavan/sdk", "onClose", null);
            FlutterEngineCache.getInstance().remove("ralsavan");
        }
    }

    private Intent start() {
        // The one argument is a JSON string holding {"mall":"catuai","floor":2}. The listener can
        // only be added after exec, because start is what creates the engine.
        pluginManager.exec("RalsavanSdkCordovaPlugin", "start", "1", "[\"{\\\"mall\\\":\\\"catuai\\\",\\\"floor\\\":2}\"]");
        FlutterEngineCache.getInstance().get("ralsavan").getDartExecutor().setDartHandler("com.ralsavan/sdk", dartCalls::add);
        // Each call takes one intent from Robolectric's queue of started activities; it gives null
        // when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startSendsTheParamsToDartAndOpensTheActivityOnTheCachedEngine() {
        Intent intent = start();

        assertEquals("setParams", dartCalls.get(0).method);
        // Floor is expected as 2.0 because the number reaches Dart as a Double.
        assertEquals(Map.of("mall", "catuai", "floor", 2.0), dartCalls.get(0).arguments);
        assertEquals(RalsavanActivity.class.getName(), intent.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The cache empties only when FlutterActivity is told to destroy the engine with the
        // activity, so this checks that start asked for that.
        Robolectric.buildActivity(RalsavanActivity.class, intent).setup().destroy();
        assertNull(FlutterEngineCache.getInstance().get("ralsavan"));
    }

    @Test
    public void aStartWhileTheSessionIsLiveIsIgnoredUntilDartClosesIt() throws InterruptedException {
        start();
        // A second start (callback id 2, empty params) must open nothing while the first session
        // is live.
        pluginManager.exec("RalsavanSdkCordovaPlugin", "start", "2", "[\"{}\"]");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Cordova runs plugins on its bridge thread.
        Thread bridge = new Thread(() -> pluginManager.exec("RalsavanSdkCordovaPlugin", "close", "3", "[]"));
        // join waits until exec returns on the other thread. idle then runs whatever was queued on
        // the main looper, after which close must have reached Dart.
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is setParams from the first start, and the refused start sent nothing, so close
        // is at index 1.
        assertEquals("close", dartCalls.get(1).method);
        // Played as Dart's reply under the name ONCLOSE; the test expects null back, and the start
        // below succeeds after it.
        assertNull(FlutterEngineCache.getInstance().get("ralsavan").getDartExecutor().invokeJavaMethod("com.ralsavan/sdk", "ONCLOSE", null));

        // start() also reattaches the listener, so the new session's setParams lands at index 2.
        assertEquals(RalsavanActivity.class.getName(), start().getComponent().getClassName());
        assertEquals("setParams", dartCalls.get(2).method);
    }

    @Test
    public void startWithoutArgumentsIsAnInvalidAction() {
        // With an empty argument array, start is expected to make execute return false, which
        // PluginManager reports as INVALID_ACTION; no engine may be created.
        pluginManager.exec("RalsavanSdkCordovaPlugin", "start", "4", "[]");

        // getStatus gives the status's ordinal, so the enum is compared through ordinal().
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), results.get(0).getStatus());
        assertNull(FlutterEngineCache.getInstance().get("ralsavan"));
    }
}
