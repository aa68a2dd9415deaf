/*
 * Test helper that does what real hardware would do. It fires the preview surface's callbacks,
 * hands a JPEG to the pending picture callback, and builds JPEGs with a chosen EXIF orientation.
 * It reaches into the fragment's preview, its presenter's camera and the shadow camera's fields,
 * so the camera must be started and takePicture called before deliverPicture.
 */
package com.ixvalio.camera_scanner.features.cameraScanner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.exifinterface.media.ExifInterface;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Plays what the camera device does by itself under Robolectric's shadow camera. */
public final class CsCameraDevice {
    /** The preview surface appears. */
    public static void createSurface(CsCameraScannerFragment fragment) {
        SurfaceView surface = (SurfaceView) fragment.getCameraPreview().getChildAt(0);
        // Calls every registered callback, including CsCameraSourcePreview's, which then starts
        // any source it already holds.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** The camera hands its JPEG to the callback that takePicture gave it. */
    public static void deliverPicture(CsCameraScannerFragment fragment, byte[] jpeg) {
        Camera camera = fragment.presenter.getCamera();
        // Reads the callback that the shadow camera kept from takePicture.
        Camera.PictureCallback callback = ReflectionHelpers.getField(camera, "mJpegCallback");
        callback.onPictureTaken(jpeg, camera);
    }

    /** A JPEG of the given size, tagged with the given EXIF orientation. */
    public static byte[] jpeg(int width, int height, int orientation) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap is enough; only its size and the EXIF tag matter to the tests.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // ExifInterface writes its tags to a file path here, so the bytes go through a temp file.
        File file = File.createTempFile("picture", ".jpg");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(out.toByteArray());
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        // Returns the file's bytes, now carrying the new EXIF tag.
        return Files.readAllBytes(file.toPath());
    }
}
