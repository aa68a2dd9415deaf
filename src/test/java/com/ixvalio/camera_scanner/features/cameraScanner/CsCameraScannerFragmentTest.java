/*
 * Robolectric tests that host the fragment in a plain activity, the way the plugin does, with one
 * fake back camera and a flash feature. They drive it through setup, permission results, the fake
 * surface and the presenter's barcode processor. A proxy listener records each callback as a
 * string of its method name and main argument, so assertions compare plain event strings. Picture
 * bytes are kept aside for decoding.
 */
package com.ixvalio.camera_scanner.features.cameraScanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.ixvalio.camera_scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaActionSound;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The fragment hosted in an activity as the plugin hosts it, on Robolectric's shadow camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CsCameraScannerFragmentTest {
    /**
     * Each entry is the method name plus its second argument, for example "onToggleFlash true".
     * Calls that carry only the fragment record just the name.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The bytes of the last onPictureTaken, kept separately because arrays are left out of events.
     */
    private byte[] picture;
    private final CsCameraScannerListener listener = (CsCameraScannerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{CsCameraScannerListener.class}, (proxy, method, args) -> {
                // args[0] is always the fragment, so args[1] is the payload. A one-argument call
                // uses an empty string, which the trim removes.
                Object value = args.length > 1 ? args[1] : "";
                if (value instanceof byte[]) picture = (byte[]) value;
                // Barcodes are recorded by raw value, as the plugin sends them.
                if (value instanceof Barcode) value = ((Barcode) value).rawValue;
                events.add((method.getName() + " " + (value instanceof byte[] ? "" : value)).trim());
                return null;
            });
    private ActivityController<Activity> controller;
    private CsCameraScannerFragment fragment;

    @Before
    public void host() {
        // Registers camera 0 so the CameraSource has a device to open;
        // aCameraThatFailsToOpenIsReported clears it again.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Makes hasFlash return true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        controller = Robolectric.buildActivity(Activity.class).setup();
        fragment = new CsCameraScannerFragment();
        // Added without a container, as CameraScannerPlatformView does.
        controller.get().getFragmentManager().beginTransaction().add(fragment, "scanner").commitNow();
    }

    private void start(CsCameraScannerOptions options) {
        // The permission is granted first, so setup's start is not held back by a permission
        // request. The surface callback then really starts the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        fragment.setup(listener, options);
        CsCameraDevice.createSurface(fragment);
    }

    private int visibility(int id) {
        return fragment.getView().findViewById(id).getVisibility();
    }

    @Test
    public void setupShowsTheControlsThatTheOptionsAllowAndTheFirstStartReportsReady() {
        CsCameraScannerOptions options = new CsCameraScannerOptions();
        options.allowDone = false;
        options.flashOption = CsCameraScannerOptions.FlashOption.ALWAYS_ON;
        options.doneButtonText = "Pronto";
        start(options);

        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
        // allowTakePicture defaults to true, so the take layout shows.
        assertEquals(View.VISIBLE, visibility(R.id.layout_camera_take));
        assertEquals(View.GONE, visibility(R.id.button_camera_done));
        // ALWAYS_ON fixes the flash, so its toggle is hidden. The reader's START_OFF default keeps
        // the reader button visible.
        assertEquals(View.GONE, visibility(R.id.cs_button_camera_flash));
        assertEquals(View.VISIBLE, visibility(R.id.cs_button_barcode_reader));
        assertEquals("Pronto", ((Button) fragment.getView().findViewById(R.id.button_camera_done)).getText().toString());
        assertTrue(fragment.isStarted());
        // Exactly one ready event follows the first start.
        assertEquals(1, Collections.frequency(events, "onCameraScannerReady"));

        options.showControls = false;
        options.allowDone = true;
        options.flashOption = CsCameraScannerOptions.FlashOption.START_ON;
        // A second setup applies the options again: with showControls false, every control is
        // hidden whatever the other flags say.
        fragment.setup(listener, options);
        for (int id : new int[]{R.id.layout_camera_take, R.id.button_camera_done, R.id.cs_button_camera_flash, R.id.cs_button_barcode_reader}) {
            assertEquals(View.GONE, visibility(id));
        }
    }

    @Test
    public void aFragmentSetUpBeforeItsViewExistsStartsAndShowsOnceAdded() {
        // A new fragment replaces the one added in host, and it is set up before it is attached.
        fragment = new CsCameraScannerFragment();
        CsCameraScannerOptions options = new CsCameraScannerOptions();
        options.allowDone = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        fragment.setup(listener, options);
        controller.get().getFragmentManager().beginTransaction().add(fragment, "early").commitNow();
        CsCameraDevice.createSurface(fragment);

        assertTrue(fragment.isStarted());
        assertTrue(events.contains("onCameraScannerReady"));
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
        assertEquals(View.GONE, visibility(R.id.button_camera_done));
    }

    @Test
    public void withoutThePermissionItIsAskedForAndOnceGrantedTheScannerStarts() {
        fragment.setup(listener, new CsCameraScannerOptions());
        // Pause and resume make the fragment check again. Without the permission it asks for it
        // and does not start.
        controller.pause().resume();
        assertEquals("onCameraScannerNeedsPermission", events.get(events.size() - 1));
        assertFalse(fragment.isStarted());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant comes before the result, so any check of the held permission also passes.
        fragment.onRequestPermissionsResult(205, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(fragment.isStarted());
    }

    @Test
    public void aDeniedPermissionShowsAnAlertThatOpensTheSettingsOrReportsTheDenial() {
        fragment.setup(listener, new CsCameraScannerOptions());
        // A denied result is answered with an alert, read back as the latest dialog.
        fragment.onRequestPermissionsResult(205, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();

        // The positive button opens this app's details page in settings.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click work posted to the main looper.
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The negative button reports the denial to the listener.
        assertEquals("onCameraScannerPermissionDenied", events.get(events.size() - 1));
    }

    @Test
    public void aPictureComesBackUprightFromItsExifOrientationAndTheTakeEffectPlays() throws Exception {
        start(new CsCameraScannerOptions());
        Button take = fragment.getView().findViewById(R.id.button_camera_take);

        fragment.takePicture();
        // The take button stays disabled while a picture is pending.
        assertFalse(take.isEnabled());
        // A 40x20 JPEG tagged ROTATE_90 must come back as 20x40, with the pixels turned to match
        // the tag.
        CsCameraDevice.deliverPicture(fragment, CsCameraDevice.jpeg(40, 20, ExifInterface.ORIENTATION_ROTATE_90));
        // Idling lets any posted work finish before picture is read.
        shadowOf(getMainLooper()).idle();

        Bitmap upright = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertTrue(take.isEnabled());

        fragment.playTakeEffect();
        // The sound shadow counts plays per sound id; exactly one shutter click is expected.
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
    }

    @Test
    public void theFlashTogglesTheTorchTheButtonAndTheListenerAndSurvivesRecreation() {
        start(new CsCameraScannerOptions());

        assertTrue(fragment.toggleFlash());
        assertTrue(fragment.isFlashOn());
        // The torch mode is read back from the camera's parameters, which proves updateFlashMode
        // reached the camera.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, fragment.presenter.getCamera().getParameters().getFlashMode());
        ImageView button = fragment.getView().findViewById(R.id.cs_button_camera_flash);
        // The button's image switches to the on drawable.
        assertEquals(R.drawable.cs_flash_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals("onToggleFlash true", events.get(events.size() - 1));

        // Recreation destroys and rebuilds the activity. The flash flag must come back through the
        // restored fragment.
        controller.recreate();
        CsCameraScannerFragment restored = (CsCameraScannerFragment) controller.get().getFragmentManager().findFragmentByTag("scanner");
        restored.setup(listener, new CsCameraScannerOptions());
        // Half a second of main-looper time lets any delayed work posted by the restore run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(restored.isFlashOn());
    }

    @Test
    public void barcodesAreReportedAndDrawnWhileTheReaderIsOnAndUnlessIgnored() {
        CsCameraScannerOptions options = new CsCameraScannerOptions();
        options.codeReaderOption = CsCameraScannerOptions.CodeReaderOption.START_ON;
        start(options);
        // Under Robolectric the real detector is not operational, so the update warning is sent.
        assertTrue(events.contains("onGooglePlayServicesUpdateRequired"));
        Barcode barcode = new Barcode();
        barcode.rawValue = "7891000100103";
        // The corners give a box from (2,2) to (12,8), so its left edge lies on x=2.
        barcode.cornerPoints = new Point[]{new Point(2, 2), new Point(12, 2), new Point(12, 8), new Point(2, 8)};

        // Feeds the processor directly, as the detector would from its own thread.
        detect(barcode);
        assertEquals("onBarcodeRead 7891000100103", events.get(events.size() - 1));
        Bitmap overlay = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        fragment.getCameraOverlay().draw(new Canvas(overlay));
        // Pixel (2,5) lies on the left edge between y=2 and y=8, so the green stroke covers it.
        assertEquals(Color.GREEN, overlay.getPixel(2, 5));

        // Once ignored, the same value is still detected but not reported. The reader is then
        // turned off, so a new value is not reported either.
        fragment.ignoreBarcode(barcode);
        detect(barcode);
        fragment.toggleBarcodeReader();
        barcode.rawValue = "7891000053508";
        detect(barcode);
        // The list holds only the ignored value.
        assertEquals(List.of("7891000100103"), fragment.getBarcodeIgnoreList());
        assertEquals("onToggleBarcodeReader false", events.get(events.size() - 1));
        // Only the first detection produced a read event.
        assertEquals(1, events.stream().filter(event -> event.startsWith("onBarcodeRead")).count());
    }

    private void detect(Barcode barcode) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        barcodes.put(0, barcode);
        // Null frame metadata is enough, because the processor reads only the detected items.
        fragment.presenter.barcodeProcessor.receiveDetections(new Detector.Detections<>(barcodes, null, true));
        // Runs the main-thread post made by the processor.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theDoneButtonReportsDone() {
        start(new CsCameraScannerOptions());
        fragment.getView().findViewById(R.id.button_camera_done).performClick();
        assertEquals("onDone", events.get(events.size() - 1));
    }

    @Test
    public void pauseStopsTheCameraResumeRestartsItAndDisposeReleasesItSilently() {
        start(new CsCameraScannerOptions());
        Camera camera = fragment.presenter.getCamera();

        // Pause stops the preview and releases the camera.
        controller.pause();
        assertFalse(fragment.isStarted());
        assertTrue(shadowOf(camera).isReleased());

        controller.resume();
        assertTrue(fragment.isStarted());
        // Resume opens a new camera, so it is fetched again before checking the preview.
        camera = fragment.presenter.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());

        int heard = events.size();
        // After dispose, the done button no longer reaches the listener and the camera stays
        // released.
        fragment.dispose();
        fragment.getView().findViewById(R.id.button_camera_done).performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(heard, events.size());
    }

    @Test
    public void aCameraThatFailsToOpenIsReported() {
        // With no camera registered, opening fails inside the preview's start and comes back as an
        // error.
        ShadowCamera.clearCameraInfo();
        start(new CsCameraScannerOptions());

        assertTrue(events.get(events.size() - 1).startsWith("onCameraScannerError"));
        assertFalse(fragment.isStarted());
    }

    @Test
    public void theLoadingDialogShowsOnceAtATime() {
        // Two calls show one dialog. After hideLoading, a new call shows a second one.
        fragment.showLoading();
        fragment.showLoading();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        fragment.hideLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        fragment.showLoading();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
