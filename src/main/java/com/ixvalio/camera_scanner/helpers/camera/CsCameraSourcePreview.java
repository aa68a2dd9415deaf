/*
 * Wraps one SurfaceView and joins two separate events, a start request and the surface's creation.
 * Whichever comes second starts the CameraSource and reports to the listener. stop forgets the
 * source, so a surface created later does not restart it, while a source still held restarts when
 * its surface returns.
 */
package com.ixvalio.camera_scanner.helpers.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows the camera preview on a SurfaceView. A CameraSource given to start() is started on the
 * surface as soon as it exists.
 */
public class CsCameraSourcePreview extends FrameLayout implements SurfaceHolder.Callback
{
    public interface Listener
    {
        void onCameraSourceStarted();

        void onCameraSourceError(Exception exception);
    }

    /**
     * Created in code and added as the only child; the tests find it as child 0.
     */
    private final SurfaceView surfaceView;
    private boolean surfaceAvailable = false;
    private CameraSource cameraSource;
    private Listener listener;

    public CsCameraSourcePreview(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, Listener listener)
    {
        // Replaces any source already held. The previous one is not stopped here.
        this.cameraSource = cameraSource;
        this.listener = listener;

        startIfReady();
    }

    public void stop()
    {
        if (cameraSource != null)
            cameraSource.stop();

        cameraSource = null;
    }

    private void startIfReady()
    {
        // Needs both a source and a live surface. Otherwise surfaceCreated tries again later.
        if (cameraSource == null || !surfaceAvailable)
            return;

        try
        {
            cameraSource.start(surfaceView.getHolder());
            listener.onCameraSourceStarted();
        }
        catch (IOException | RuntimeException exception)
        {
            // RuntimeException is caught as well, because a camera that fails to open reports it
            // that way. The failed source is forgotten so a new surface does not retry it.
            cameraSource = null;
            listener.onCameraSourceError(exception);
        }
    }

    @Override public void surfaceCreated(SurfaceHolder holder)
    {
        surfaceAvailable = true;
        startIfReady();
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Only the flag is cleared. The source is neither stopped nor dropped, so it restarts on
        // the next surfaceCreated.
        surfaceAvailable = false;
    }
}
