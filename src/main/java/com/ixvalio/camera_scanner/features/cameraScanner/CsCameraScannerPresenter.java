/*
 * Drives the scanner for its view. createCameraScanner builds a barcode detector, or one that
 * finds nothing, and a back-facing CameraSource. startCameraScanner hands that source to the
 * view's preview, which calls back onCameraSourceStarted or onCameraSourceError. Flash and reader
 * states are kept here as booleans, and the flash is pushed into the camera's parameters whenever
 * it changes or the camera starts. Detections arrive on the detector's thread, are posted to the
 * main thread, drawn on the overlay and reported unless their raw value is ignored. setView must
 * run before any method, and createCameraScanner before startCameraScanner can do anything.
 */
package com.ixvalio.camera_scanner.features.cameraScanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.ixvalio.camera_scanner.helpers.camera.CsCameraSourcePreview;
import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;
import com.ixvalio.camera_scanner.helpers.camera.barcode.CsBarcodeGraphic;
import com.ixvalio.camera_scanner.helpers.ui.CsPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the camera work of CsCameraScannerFragment with the vision CameraSource: permission, preview,
 * pictures, flash and barcode reading.
 */
public class CsCameraScannerPresenter extends CsPresenter<CsCameraScannerView> implements CsCameraSourcePreview.Listener
{
    /**
     * The only permission checked. checkPermissions loops over this array, so a permission added
     * here is both checked and requested.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.CAMERA };

    /**
     * Moves detector results onto the main thread, because the overlay and the view are Android
     * views and must be touched on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CameraSource cameraSource;
    /**
     * Set as soon as a start is asked for, before the preview has really started the camera. It is
     * cleared by a stop or by a start error.
     */
    private boolean started = false;
    /**
     * Kept even while no camera is open, so onCameraSourceStarted can apply it through
     * updateFlashMode once a camera exists.
     */
    private boolean flashOn = false;
    /**
     * While this is false, each detection batch still clears the overlay, but nothing is drawn or
     * reported.
     */
    private boolean barcodeReaderEnabled = false;
    /**
     * Raw values of barcodes that must not be reported. Duplicates are kept as added, and
     * getBarcodeIgnoreList returns this same list rather than a copy.
     */
    private final List<String> barcodeIgnoreList = new ArrayList<>();

    /**
     * Receives the detector's barcodes on its frame thread and hands them on on the main thread.
     */
    final Detector.Processor<Barcode> barcodeProcessor = new Detector.Processor<Barcode>()
    {
        @Override public void receiveDetections(Detector.Detections<Barcode> detections)
        {
            SparseArray<Barcode> barcodes = detections.getDetectedItems();
            // The items are handed by reference to the posted runnable. onBarcodesDetected runs
            // later on the main looper, after this call has returned.
            mainHandler.post(() -> onBarcodesDetected(barcodes));
        }

        @Override public void release()
        {
        }
    };

    /**
     * With request, the permissions not held yet are handed to the view to be asked for.
     */
    public boolean checkPermissions(boolean request)
    {
        // Collects each permission in PERMISSIONS that is not granted. For example, without CAMERA
        // the list holds one entry: the view is asked for it when request is true, and false is
        // returned.
        List<String> missing = new ArrayList<>();

        for (String permission : PERMISSIONS)
        {
            if (ContextCompat.checkSelfPermission(view.getViewActivity(), permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }

        if (request && !missing.isEmpty())
            view.onRequestPermissions(missing.toArray(new String[0]));

        // True only when nothing is missing, whether or not a request was made.
        return missing.isEmpty();
    }

    public void createCameraScanner()
    {
        Detector<Barcode> detector;

        // The view decides whether a real barcode detector is wanted.
        if (view.canReadBarCode())
        {
            detector = new BarcodeDetector.Builder(view.getViewActivity()).build();
        }
        else
        {
            // CameraSource needs a detector; this one finds nothing.
            detector = new Detector<Barcode>()
            {
                @Override public SparseArray<Barcode> detect(Frame frame)
                {
                    return new SparseArray<>();
                }
            };
        }

        // Every frame's results, from either detector, go to barcodeProcessor.
        detector.setProcessor(barcodeProcessor);

        // The barcode engine is downloaded by Google Play services, which may lack or be too old.
        if (!detector.isOperational())
            view.onGooglePlayServicesUpdateRequired();

        // Builds the source for the back camera with autofocus. The preview starts it later.
        cameraSource = new CameraSource.Builder(view.getViewActivity(), detector)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setAutoFocusEnabled(true)
            .build();
    }

    public boolean isCameraScannerCreated()
    {
        return cameraSource != null;
    }

    public boolean isCameraScannerStarted()
    {
        return started;
    }

    /**
     * The preview starts the camera once its surface exists, and then reports back.
     */
    public void startCameraScanner()
    {
        if (cameraSource == null)
            return;

        // Marked started before the surface exists, so isCameraScannerStarted is already true
        // while the preview waits for surfaceCreated.
        started = true;
        view.getCameraPreview().start(cameraSource, this);
    }

    @Override public void onCameraSourceStarted()
    {
        // The camera now exists, so the stored flash state is applied to it. A flash set before
        // the start takes effect here.
        updateFlashMode();
        view.onStartCameraScanner();
    }

    @Override public void onCameraSourceError(Exception exception)
    {
        // The preview has already dropped its source. Clearing started makes stopCameraScanner
        // treat the camera as not running.
        started = false;
        view.onCameraScannerError(exception.getMessage(), exception);
    }

    public void stopCameraScanner()
    {
        // Only stops what startCameraScanner marked as started, so a release after a failed start,
        // or with no start at all, skips the preview.
        if (!started)
            return;

        started = false;
        view.getCameraPreview().stop();
    }

    public void release()
    {
        stopCameraScanner();

        // The source is released even if it was never started. Nulling it turns later starts,
        // flash updates and getCamera into no-ops until createCameraScanner runs again.
        if (cameraSource != null)
            cameraSource.release();

        cameraSource = null;
    }

    public void takePicture(CameraSource.ShutterCallback shutter, CameraSource.PictureCallback picture)
    {
        // Requires createCameraScanner to have run. The picture comes back through the callbacks,
        // not as a return value.
        cameraSource.takePicture(shutter, picture);
    }

    public void playTakeEffect()
    {
        // Plays the system shutter click on a new MediaActionSound each call. It is not tied to
        // takePicture.
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }

    public boolean hasFlash()
    {
        // Asks the device's feature list rather than the open camera, so it can answer before the
        // scanner is created.
        return view.getViewActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean isFlashOn()
    {
        return flashOn;
    }

    public void turnOnFlash()
    {
        setFlash(true);
    }

    public void turnOffFlash()
    {
        setFlash(false);
    }

    public boolean toggleFlash()
    {
        // Inverts the stored state. For example, flashOn false becomes true, the torch turns on if
        // a camera is open, and true is returned.
        setFlash(!flashOn);
        return flashOn;
    }

    private void setFlash(boolean on)
    {
        // Stored before updateFlashMode reads it. The view hears of the change even when no camera
        // is open.
        flashOn = on;
        updateFlashMode();
        view.onToggleFlash(on);
    }

    /**
     * Applies the flash state to the open camera as its torch.
     */
    public void updateFlashMode()
    {
        // Null when no source exists or its camera field can't be read; then only the stored flag
        // changes.
        Camera camera = getCamera();
        if (camera == null)
            return;

        Camera.Parameters parameters = camera.getParameters();
        // Torch mode keeps the light on continuously for the preview, while FLASH_MODE_ON would
        // fire it only at capture.
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * CameraSource keeps its camera private and offers no flash; the field is found by its type.
     */
    Camera getCamera()
    {
        if (cameraSource == null)
            return null;

        // Takes the first declared field whose type is Camera and reads it from this source.
        for (Field field : CameraSource.class.getDeclaredFields())
        {
            if (field.getType() == Camera.class)
            {
                try
                {
                    // Lets the private field be read.
                    field.setAccessible(true);
                    return (Camera) field.get(cameraSource);
                }
                catch (IllegalAccessException exception)
                {
                    // A refused read is treated the same as having no camera.
                    return null;
                }
            }
        }

        // Reached when no field of type Camera was found.
        return null;
    }

    public boolean isBarcodeReaderEnabled()
    {
        return barcodeReaderEnabled;
    }

    public void enableBarcodeReader()
    {
        setBarcodeReader(true);
    }

    public void disableBarcodeReader()
    {
        setBarcodeReader(false);
    }

    public void toggleBarcodeReader()
    {
        setBarcodeReader(!barcodeReaderEnabled);
    }

    private void setBarcodeReader(boolean enabled)
    {
        // Only a flag: the detector keeps running, and onBarcodesDetected checks the flag for each
        // batch.
        barcodeReaderEnabled = enabled;
        view.onToggleBarcodeReader(enabled);
    }

    public List<String> getBarcodeIgnoreList()
    {
        return barcodeIgnoreList;
    }

    public void ignoreBarcode(Barcode barcode)
    {
        // Only the raw value is kept, so any later barcode with the same raw value is suppressed,
        // whatever its format or position.
        barcodeIgnoreList.add(barcode.rawValue);
    }

    private void onBarcodesDetected(SparseArray<Barcode> barcodes)
    {
        CsGraphicOverlay<CsBarcodeGraphic> overlay = view.getCameraOverlay();
        // Cleared on every batch, even with the reader off, so old boxes vanish once reading
        // stops.
        overlay.clear();

        if (!barcodeReaderEnabled)
            return;

        for (int i = 0; i < barcodes.size(); i++)
        {
            Barcode barcode = barcodes.valueAt(i);
            // Ignored barcodes are still boxed; only their report is skipped. For example, after
            // ignoreBarcode on a value, a new detection of it is drawn but onBarcodeRead is not
            // called.
            overlay.add(new CsBarcodeGraphic(barcode));

            if (!barcodeIgnoreList.contains(barcode.rawValue))
                view.onBarcodeRead(barcode);
        }
    }
}
