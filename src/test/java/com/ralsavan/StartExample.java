/*
 * Runs the whole start flow once and prints each step. Cordova's start opens RalsavanActivity on
 * the cached engine. Dart creates the scanner view and drives it with setup, toggleFlash and
 * takePicture, while CsCameraDevice supplies a preview surface and a JPEG. Cordova's close is then
 * answered by Dart's onClose. The handlers print everything the Java side sends to Dart. Nothing
 * is asserted, so the test fails only if a step throws.
 */
package com.ralsavan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraDevice;
import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraScannerFragment;
import com.ralsavan.sdk.RalsavanActivity;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The start (README): Cordova's JavaScript bridge opens the Flutter screen, Dart shows the scanner in
 * it and drives it, and the camera device plays its part. Only those hosts are played here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // A flash is declared as a device feature so the scanner can find one to toggle.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);

        System.out.println("Cordova -> start {\"mall\":\"catuai\",\"floor\":2}");
        PluginManager cordova = CordovaHost.pluginManager(new ArrayList<>());
        // Uses the bridge's argument shape: callback id 1 and a single JSON string.
        cordova.exec("RalsavanSdkCordovaPlugin", "start", "1", "[\"{\\\"mall\\\":\\\"catuai\\\",\\\"floor\\\":2}\"]");

        DartExecutor dart = FlutterEngineCache.getInstance().get("ralsavan").getDartExecutor();
        // Set after start, once the engine exists. Answering close with onClose plays Dart ending
        // the session, and the result of that call is printed.
        dart.setDartHandler("com.ralsavan/sdk", call -> {
            System.out.println("Dart <- " + call.method + " " + call.arguments);
            if (call.method.equals("close")) {
                System.out.println("Dart -> onClose: " + dart.invokeJavaMethod("com.ralsavan/sdk", "onClose", null));
            }
        });
        dart.setDartHandler("camera_scanner", call -> {
            Object data = call.arguments;
            // Picture data arrives as a byte array. inJustDecodeBounds reads only the size, which
            // is real here because the class runs in Robolectric's native graphics mode.
            if (data instanceof byte[]) {
                BitmapFactory.Options size = new BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray((byte[]) data, 0, ((byte[]) data).length, size);
                data = "JPEG " + size.outWidth + "x" + size.outHeight + ", " + ((byte[]) data).length + " bytes";
            }
            System.out.println("Dart <- " + call.method + " " + data);
        });

        // setup runs the activity queued by start up to resumed, which attaches the engine and its
        // plugins to it.
        ActivityController<RalsavanActivity> activity = Robolectric.buildActivity(RalsavanActivity.class, shadowOf(application).getNextStartedActivity()).setup();
        System.out.println("Android opened " + activity.get().getClass().getSimpleName());
        FlutterEngineCache.getInstance().get("ralsavan").createPlatformView("CameraScannerView", 1, null);
        // CsCameraDevice acts on the scanner's fragment, which is found by the tag
        // "CameraScannerView".
        CsCameraScannerFragment fragment = (CsCameraScannerFragment) activity.get().getFragmentManager().findFragmentByTag("CameraScannerView");

        call(dart, "setup", Map.of("doneButtonText", "Concluir", "codeReaderOption", "START_ON"));
        System.out.println("Camera: the preview surface appears");
        // The camera steps follow a device's order: first the surface, then, after takePicture,
        // the picture.
        CsCameraDevice.createSurface(fragment);
        call(dart, "toggleFlash", null);
        call(dart, "takePicture", null);
        System.out.println("Camera: a 640x480 JPEG tagged ROTATE_90");
        // The picture is a 640x480 JPEG carrying the EXIF orientation ROTATE_90.
        CsCameraDevice.deliverPicture(fragment, CsCameraDevice.jpeg(640, 480, ExifInterface.ORIENTATION_ROTATE_90));
        // Runs whatever is queued on the main looper, so the picture's handling finishes before
        // close.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Cordova -> close");
        // Cordova's close reaches Dart as close, which the handler above answers with onClose.
        cordova.exec("RalsavanSdkCordovaPlugin", "close", "2", "[]");
        activity.destroy();
    }

    /**
     * Prints each call made to Dart on camera_scanner and the value the Java side returns.
     */
    private static void call(DartExecutor dart, String method, Object arguments) {
        System.out.println("Dart -> " + method + (arguments == null ? "" : " " + arguments));
        System.out.println("     = " + dart.invokeJavaMethod("camera_scanner", method, arguments));
    }
}
