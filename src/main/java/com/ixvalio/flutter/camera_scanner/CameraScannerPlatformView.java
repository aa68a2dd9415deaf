/*
 * Bridges one Flutter platform view to the native scanner. The constructor attaches a new fragment
 * to the activity and takes over the channel. Incoming method calls map by name onto fragment
 * methods, and listener events go back out as channel calls carrying at most one simple value.
 * Dart must call setup first, since setup gives the fragment this object as its listener, along
 * with its options. Barcodes cross the channel only as raw strings, in both directions.
 */
package com.ixvalio.flutter.camera_scanner;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.vision.barcode.Barcode;
import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraScannerFragment;
import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraScannerListener;
import com.ixvalio.camera_scanner.features.cameraScanner.CsCameraScannerOptions;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * Hosts a CsCameraScannerFragment in the activity, drives it with the calls that Dart makes on the
 * channel, and sends its listener's events back to Dart under the callbacks' names.
 */
class CameraScannerPlatformView implements PlatformView, MethodChannel.MethodCallHandler, CsCameraScannerListener {
    /**
     * The activity whose fragment manager hosts the fragment; the factory supplies it.
     */
    private final Activity activity;
    /**
     * Shared with the factory, so each new platform view replaces the channel's handler with its
     * own.
     */
    private final MethodChannel channel;
    /**
     * One fragment per platform view, created with this object and never replaced.
     */
    private final CsCameraScannerFragment fragment = new CsCameraScannerFragment();

    CameraScannerPlatformView(Activity activity, MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;

        // Added without a container, the fragment's view exists once this returns, and the engine
        // shows it as this platform view.
        activity.getFragmentManager().beginTransaction().add(fragment, "CameraScannerView").commitNow();
        // Registered after the fragment is attached, so no call reaches a fragment that is not yet
        // in the activity.
        channel.setMethodCallHandler(this);
    }

    @Override
    public View getView() {
        return fragment.getView();
    }

    @Override
    public void dispose() {
        fragment.dispose();
        // commitAllowingStateLoss lets the removal happen even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Stays null for calls with no result, so Dart receives null on success.
        Object value = null;

        switch (call.method) {
            // The arguments must be a map of option names; absent keys keep their defaults.
            case "setup": fragment.setup(this, options((Map<String, Object>) call.arguments)); break;
            case "startCapture": fragment.startCapture(); break;
            case "stopCapture": fragment.stopCapture(); break;
            case "isStarted": value = fragment.isStarted(); break;
            case "takePicture": fragment.takePicture(); break;
            case "playTakeEffect": fragment.playTakeEffect(); break;
            case "hasFlash": value = fragment.hasFlash(); break;
            case "isFlashOn": value = fragment.isFlashOn(); break;
            case "toggleFlash": value = fragment.toggleFlash(); break;
            case "turnOnFlash": fragment.turnOnFlash(); break;
            case "turnOffFlash": fragment.turnOffFlash(); break;
            case "isBarcodeReaderEnabled": value = fragment.isBarcodeReaderEnabled(); break;
            case "toggleBarcodeReader": fragment.toggleBarcodeReader(); break;
            case "enableBarcodeReader": fragment.enableBarcodeReader(); break;
            case "disableBarcodeReader": fragment.disableBarcodeReader(); break;
            // Sends the presenter's own list back as a list of strings.
            case "getBarcodeIgnoreList": value = fragment.getBarcodeIgnoreList(); break;
            // Dart sends only the raw string. It is wrapped in a bare Barcode, because the ignore
            // list keeps only raw values.
            case "ignoreBarcode": fragment.ignoreBarcode(barcode((String) call.arguments)); break;
            // Unlike the platform view's dispose, this leaves the fragment in the activity.
            case "dispose": fragment.dispose(); break;
            // Unknown names answer notImplemented and return early, so success is never sent as
            // well.
            default: result.notImplemented(); return;
        }

        // Every handled call answers exactly once, after the fragment method returns.
        result.success(value);
    }

    /**
     * The options' fields from Dart's map; a field that the map leaves out keeps its default.
     */
    private static CsCameraScannerOptions options(Map<String, Object> map) {
        // Starts from the class defaults, so getOrDefault can fall back to them field by field.
        CsCameraScannerOptions options = new CsCameraScannerOptions();
        // Each present value must already have the cast type. A key present with a null value
        // gives null, and unboxing that null into a boolean field throws.
        options.showControls = (Boolean) map.getOrDefault("showControls", options.showControls);
        options.allowTakePicture = (Boolean) map.getOrDefault("allowTakePicture", options.allowTakePicture);
        options.allowDone = (Boolean) map.getOrDefault("allowDone", options.allowDone);
        options.doneButtonText = (String) map.getOrDefault("doneButtonText", options.doneButtonText);
        options.autoStartCapture = (Boolean) map.getOrDefault("autoStartCapture", options.autoStartCapture);
        // Enums travel as their constant names, for example "ALWAYS_ON". An unknown name makes
        // valueOf throw IllegalArgumentException out of onMethodCall.
        options.flashOption = CsCameraScannerOptions.FlashOption.valueOf((String) map.getOrDefault("flashOption", options.flashOption.name()));
        options.codeReaderOption = CsCameraScannerOptions.CodeReaderOption.valueOf((String) map.getOrDefault("codeReaderOption", options.codeReaderOption.name()));
        return options;
    }

    private static Barcode barcode(String rawValue) {
        // Only rawValue is set, and that is the only field ignoreBarcode reads.
        Barcode barcode = new Barcode();
        barcode.rawValue = rawValue;
        return barcode;
    }

    @Override
    public void onCameraScannerReady(CsCameraScannerFragment fragment) {
        // Event names match the listener methods; null means there is no argument.
        channel.invokeMethod("onCameraScannerReady", null);
    }

    @Override
    public void onCameraScannerError(CsCameraScannerFragment fragment, String message, Exception ex) {
        // Only the message crosses the channel; the exception stays on this side.
        channel.invokeMethod("onCameraScannerError", message);
    }

    @Override
    public void onGooglePlayServicesUpdateRequired(CsCameraScannerFragment fragment) {
        channel.invokeMethod("onGooglePlayServicesUpdateRequired", null);
    }

    @Override
    public void onCameraScannerNeedsPermission(CsCameraScannerFragment fragment) {
        channel.invokeMethod("onCameraScannerNeedsPermission", null);
    }

    @Override
    public void onCameraScannerPermissionDenied(CsCameraScannerFragment fragment) {
        channel.invokeMethod("onCameraScannerPermissionDenied", null);
    }

    @Override
    public void onPictureTaken(CsCameraScannerFragment fragment, byte[] data) {
        // The standard codec carries the byte array to Dart as a Uint8List.
        channel.invokeMethod("onPictureTaken", data);
    }

    @Override
    public void onBarcodeRead(CsCameraScannerFragment fragment, Barcode barcode) {
        // Only the raw value is sent, matching what ignoreBarcode accepts back.
        channel.invokeMethod("onBarcodeRead", barcode.rawValue);
    }

    @Override
    public void onDone(CsCameraScannerFragment fragment) {
        channel.invokeMethod("onDone", null);
    }

    @Override
    public void onToggleFlash(CsCameraScannerFragment fragment, boolean status) {
        channel.invokeMethod("onToggleFlash", status);
    }

    @Override
    public void onToggleBarcodeReader(CsCameraScannerFragment fragment, boolean status) {
        channel.invokeMethod("onToggleBarcodeReader", status);
    }
}
