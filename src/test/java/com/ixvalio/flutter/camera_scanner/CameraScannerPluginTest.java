/*
 * Tests the camera scanner plugin as it runs on the Flutter engine that
 * RalsavanManager.startRalsavan caches under "ralsavan". Before each test, open gives the app a
 * camera and the permission to use it, starts the session, and builds RalsavanActivity from the
 * intent that start queued. Each test then plays Dart through DartExecutor calls on
 * "camera_scanner". After each test, close sends Dart's onClose and drops the cached engine, so
 * the next test starts from a fresh session.
 */
package com.ixvalio.flutter.camera_scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraDevice;
import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraScannerFragment;
import com.ralsavan.sdk.RalsavanActivity;
import com.ralsavan.sdk.RalsavanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

/** The plugin on the engine that RalsavanManager creates, shown in RalsavanActivity, driven by Dart. */
@RunWith(RobolectricTestRunner.class)
public class CameraScannerPluginTest {
    /**
     * Collects, in order, every call the Java side sends to Dart on camera_scanner;
     * dartDrivesTheScannerAndHearsItsEvents reads it.
     */
    private final List<MethodCall> dartCalls = new ArrayList<>();
    private ActivityController<RalsavanActivity> controller;
    private DartExecutor dart;

    @Before
    public void open() {
        Application application = RuntimeEnvironment.getApplication();
        // The scanner is given the camera permission, plus camera 0 registered with ShadowCamera
        // so camera code finds a device.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // This call is expected to cache the engine as "ralsavan" and to start an activity; the
        // next lines read both.
        RalsavanManager.startRalsavan(application, new HashMap<>());
        dart = FlutterEngineCache.getInstance().get("ralsavan").getDartExecutor();
        // The handler is set before the activity is built, so it also catches calls the plugin
        // sends while attaching.
        dart.setDartHandler("camera_scanner", dartCalls::add);
        // The activity is built from the intent that startRalsavan started, so it carries that
        // intent's extras, including the cached engine id that FlutterActivity reads.
        controller = Robolectric.buildActivity(RalsavanActivity.class, shadowOf(application).getNextStartedActivity()).setup();
    }

    @After
    public void close() {
        // Plays Dart ending the session. The Cordova plugin test shows that a new start is ignored
        // until this call arrives.
        dart.invokeJavaMethod("com.ralsavan/sdk", "onClose", null);
        // FlutterEngineCache is a static singleton that outlives each test, so the engine must be
        // removed here for the next test's start to cache a new one.
        FlutterEngineCache.getInstance().remove("ralsavan");
    }

    @Test
    public void theEngineAttachesThePluginWhichHostsTheViewInTheActivityUntilItIsDestroyed() {
        // Plays Dart asking for the view with id 1; the engine builds it through the registered
        // factory in its current activity.
        PlatformView view = FlutterEngineCache.getInstance().get("ralsavan").createPlatformView("CameraScannerView", 1, null);

        // The view must be built with the activity as its context, and no scan may be running yet.
        assertSame(controller.get(), view.getView().getContext());
        assertEquals(false, dart.invokeJavaMethod("camera_scanner", "isStarted", null));

        // A destroy that is not a configuration change makes FlutterActivity detach the engine,
        // which disposes the platform views. After that the view gives null, and isStarted comes
        // back as UnsupportedOperationException.
        controller.destroy();
        assertNull(view.getView());
        assertThrows(UnsupportedOperationException.class, () -> dart.invokeJavaMethod("camera_scanner", "isStarted", null));
    }

    @Test
    public void afterAConfigurationChangeNewViewsAreHostedInTheNewActivity() {
        // A host that keeps its engine over the change.
        controller.get().getIntent().putExtra("destroy_engine_with_activity", false);
        // The old activity's onDestroy reads this extra from its own intent, so setting it just
        // before recreate keeps the engine cached. After recreate, controller.get() returns the
        // new activity.
        controller.recreate();

        // The engine still holds the plugin, so views created now must be built in the recreated
        // activity.
        PlatformView view = FlutterEngineCache.getInstance().get("ralsavan").createPlatformView("CameraScannerView", 2, null);
        assertSame(controller.get(), view.getView().getContext());
    }

    @Test
    public void theRegistrarEntryRegistersTheViewFactory() {
        // Exercises the Registrar entry point with a Registrar that answers only a context, a
        // messenger and a view registry.
        Map<String, PlatformViewFactory> factories = new HashMap<>();
        CameraScannerPlugin.registerWith(new PluginRegistry.Registrar() {
            public android.content.Context activeContext() { return RuntimeEnvironment.getApplication(); }
            public io.flutter.plugin.common.BinaryMessenger messenger() { return new DartExecutor(); }
            // Records each factory by type and reports true only for a type it has not seen
            // before.
            public PlatformViewRegistry platformViewRegistry() { return (type, factory) -> factories.put(type, factory) == null; }
        });

        assertTrue(factories.get("CameraScannerView") instanceof CameraScannerPlatformViewFactory);
    }

    @Test
    public void dartDrivesTheScannerAndHearsItsEvents() {
        // The view is created first, so its fragment (tagged "CameraScannerView" in the activity's
        // fragment manager) exists when setup and createSurface need it.
        FlutterEngineCache.getInstance().get("ralsavan").createPlatformView("CameraScannerView", 1, null);
        dart.invokeJavaMethod("camera_scanner", "setup", Map.of("doneButtonText", "Pronto"));
        // Plays the camera's preview surface appearing; after it, the test expects
        // onCameraScannerReady in the events.
        CsCameraDevice.createSurface((CsCameraScannerFragment) controller.get().getFragmentManager().findFragmentByTag("CameraScannerView"));

        // The test expects the first toggle to report true, the new flash state.
        assertEquals(true, dart.invokeJavaMethod("camera_scanner", "toggleFlash", null));
        // The test expects scan to be refused with UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> dart.invokeJavaMethod("camera_scanner", "scan", null));

        List<String> events = new ArrayList<>();
        // Each call is flattened to "method(arguments)" so that plain strings can be compared. The
        // same list serves as the failure message for the contains check.
        dartCalls.forEach(call -> events.add(call.method + "(" + call.arguments + ")"));
        assertTrue(events.toString(), events.contains("onCameraScannerReady(null)"));
        // The flash toggle echoing its new state must be the last call sent to Dart.
        assertEquals("onToggleFlash(true)", events.get(events.size() - 1));
    }
}
