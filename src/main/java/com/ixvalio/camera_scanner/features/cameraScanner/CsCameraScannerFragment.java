/*
 * Hosts a camera preview with take-picture, done, flash and barcode-reader buttons, hands all
 * camera work to a CsCameraScannerPresenter and relays the presenter's callbacks to an optional
 * CsCameraScannerListener. The host must call setup() with a listener and options: until then the
 * root view stays invisible and onStart and onResume return early. After setup, onStart and
 * onResume create the scanner once permissions allow and start it while needsStartOnResume is set,
 * and onPause and onStop stop it and remember whether it was running. Flash and barcode-reader
 * state comes from the options unless a saved instance state supplied it, and prepareView applies
 * that state when setup() finds a view and again on the first camera start.
 */
package com.ixvalio.camera_scanner.features.cameraScanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.ixvalio.camera_scanner.R;
import com.ixvalio.camera_scanner.helpers.camera.CsCameraSourcePreview;
import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;
import com.ixvalio.camera_scanner.helpers.camera.barcode.CsBarcodeGraphic;
import com.ixvalio.camera_scanner.helpers.ui.CsAlertHelper;
import com.ixvalio.camera_scanner.helpers.ui.CsBaseFragment;
import com.ixvalio.camera_scanner.helpers.ui.CsPresenter;
import com.ixvalio.camera_scanner.helpers.utils.PermissionHelper;
import com.ixvalio.camera_scanner.helpers.utils.SettingsOpenerHelper;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CsCameraScannerFragment extends CsBaseFragment implements CsCameraScannerView, View.OnClickListener
{
    /**
     * Request code for the permission request made here; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private final static int CAMERASCANNER_PERMISSION_CAMERA = 205;

    private CsCameraScannerOptions options;
    private CsCameraScannerListener listener;

    /**
     * Set only by setup(); onStart and onResume do nothing while it is false, and setupView keeps
     * the root view invisible.
     */
    private boolean hasSetup = false;
    /**
     * Makes onStartCameraScanner run prepareView and the ready callback on the first camera start
     * only.
     */
    private boolean isFirstResume = true;
    /**
     * Starts true so the first onStart or onResume after creation starts the camera; cleared
     * whenever one of them issues a start, and set again by onPause or onStop when the camera was
     * running.
     */
    private boolean needsStartOnResume = true;

    CsCameraScannerPresenter presenter;

    private RelativeLayout layoutTake;
    private Button buttonTake;
    private Button buttonDone;
    private ImageView buttonCameraFlash;
    private ImageView buttonBarcodeReader;

    /**
     * True only when onCreate received a saved Bundle; prepareView then keeps stateFlash and
     * stateBarcodeReader instead of deriving them from the options.
     */
    private boolean hasState = false;
    private boolean stateFlash = false;
    private boolean stateBarcodeReader = false;

    /**
     * The presenter is built here so it exists before any lifecycle callback; setup() attaches
     * this fragment to it as its view.
     */
    public CsCameraScannerFragment()
    {
        presenter = new CsCameraScannerPresenter();
    }

    /**
     * Order is take, done, flash, barcode reader; the elements are null until setupView has bound
     * them.
     */
    public Collection<View> getButtonsViews()
    {
        return Arrays.asList(buttonTake, buttonDone, buttonCameraFlash, buttonBarcodeReader);
    }

    /**
     * May be called before or after the view exists: with a view it applies the options and may
     * create the scanner at once, otherwise onStart does that work later.
     */
    public void setup(CsCameraScannerListener listener, CsCameraScannerOptions options)
    {
        presenter.setView(this);

        this.listener = listener;
        this.options = options;

        hasSetup = true;

        // prepareView() dereferences the button fields, so it waits for the view. Without one, the
        // first start runs it.
        if (getView() != null)
            prepareView();

        // Passes false to checkPermissions, where onStart and onResume pass true. autoStartCapture
        // only governs the start issued here; a created but unstarted scanner is still started by
        // the next onStart or onResume because needsStartOnResume stays true.
        if (!presenter.isCameraScannerCreated() && getView() != null)
        {
            if (presenter.checkPermissions(false))
            {
                presenter.createCameraScanner();

                if (this.options.autoStartCapture)
                    presenter.startCameraScanner();
            }
        }

        if (getView() != null)
            getView().setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the listener makes every forwarding callback below a no-op, since each one checks
     * it for null before use.
     */
    public void dispose()
    {
        listener = null;
        presenter.release();
    }

    /**
     * Needs options from setup() and the buttons bound by setupView; called from setup() when a
     * view exists and from the first onStartCameraScanner.
     */
    public void prepareView()
    {
        // One switch for all optional controls, e.g. showControls false gives GONE to the take
        // layout, done, flash and reader buttons alike.
        int showControls = options.showControls ? View.VISIBLE : View.GONE;

        buttonDone.setText(options.doneButtonText);

        if (options.allowTakePicture)
            layoutTake.setVisibility(showControls);
        else
            layoutTake.setVisibility(View.GONE);

        // The done button appears only when both showControls and allowDone are true.
        if (options.showControls && options.allowDone)
            buttonDone.setVisibility(showControls);
        else
            buttonDone.setVisibility(View.GONE);

        // The reader toggle is offered only for the START_ modes; the ALWAYS_ modes fix the reader
        // state, so the button is hidden.
        switch (options.codeReaderOption)
        {
            case START_ON:
            case START_OFF:
            {
                buttonBarcodeReader.setVisibility(showControls);
                break;
            }

            case ALWAYS_ON:
            case ALWAYS_OFF:
            {
                buttonBarcodeReader.setVisibility(View.GONE);
                break;
            }
        }

        // Example: START_ON with no saved state enables the reader; with a saved "barcode" of
        // false it stays disabled even though the option is START_ON.
        if (!hasState)
            stateBarcodeReader = options.codeReaderOption == CsCameraScannerOptions.CodeReaderOption.START_ON || options.codeReaderOption == CsCameraScannerOptions.CodeReaderOption.ALWAYS_ON;

        if (presenter != null)
        {
            if (stateBarcodeReader)
                presenter.enableBarcodeReader();
            else
                presenter.disableBarcodeReader();
        }

        // The flash button is shown only if the presenter reports a flash; the OFF modes also
        // switch the flash off at once.
        if (presenter == null || presenter.hasFlash())
        {
            switch (options.flashOption)
            {
                case START_ON:
                {
                    buttonCameraFlash.setVisibility(showControls);
                    break;
                }

                case START_OFF:
                {
                    buttonCameraFlash.setVisibility(showControls);
                    if (presenter != null)
                        presenter.turnOffFlash();
                    break;
                }

                case ALWAYS_ON:
                {
                    buttonCameraFlash.setVisibility(View.GONE);
                    break;
                }

                case ALWAYS_OFF:
                {
                    buttonCameraFlash.setVisibility(View.GONE);
                    if (presenter != null)
                        presenter.turnOffFlash();
                    break;
                }
            }
        }
        else
        {
            buttonCameraFlash.setVisibility(View.GONE);
        }

        // Same derivation as for the reader: START_ON or ALWAYS_ON with no saved state means the
        // flash should be on.
        if (!hasState)
            stateFlash = options.flashOption == CsCameraScannerOptions.FlashOption.START_ON || options.flashOption == CsCameraScannerOptions.FlashOption.ALWAYS_ON;

        if (presenter != null)
        {
            if (stateFlash)
            {
                // Turning the flash on is posted to the calling thread's looper with a 500 ms
                // delay, while turning it off happens immediately.
                new Handler().postDelayed(() -> presenter.turnOnFlash(), 500);
            }
            else
            {
                presenter.turnOffFlash();
            }
        }
    }

    @Override protected CsPresenter getPresenter()
    {
        return presenter;
    }

    /**
     * Binds the buttons and makes this fragment their single click listener; onClick tells them
     * apart by comparing against these fields.
     */
    @Override protected void setupView(View view)
    {
        layoutTake = view.findViewById(R.id.layout_camera_take);
        buttonTake = view.findViewById(R.id.button_camera_take);
        buttonDone = view.findViewById(R.id.button_camera_done);
        buttonCameraFlash = view.findViewById(R.id.cs_button_camera_flash);
        buttonBarcodeReader = view.findViewById(R.id.cs_button_barcode_reader);

        buttonTake.setOnClickListener(this);
        buttonDone.setOnClickListener(this);
        buttonCameraFlash.setOnClickListener(this);
        buttonBarcodeReader.setOnClickListener(this);

        //Stays hidden until setup() has run
        view.setVisibility(hasSetup ? View.VISIBLE : View.INVISIBLE);
    }

    @Override protected void teardownView()
    {
    }

    @Override protected int getFragmentLayout()
    {
        return R.layout.cs_fragment_camera_scanner;
    }

    /**
     * Restores the flash and reader flags written by onSaveInstanceState under the same "flash"
     * and "barcode" keys.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            hasState = true;
            stateFlash = savedInstanceState.getBoolean("flash");
            stateBarcodeReader = savedInstanceState.getBoolean("barcode");
        }
    }

    /**
     * Saves the live presenter state, not the option defaults, so a toggle made by the user
     * survives recreation.
     */
    @Override public void onSaveInstanceState(@NonNull Bundle outState)
    {
        outState.putBoolean("flash", presenter.isFlashOn());
        outState.putBoolean("barcode", presenter.isBarcodeReaderEnabled());
        super.onSaveInstanceState(outState);
    }

    /**
     * Same steps as onResume; whichever runs first issues the start and clears needsStartOnResume,
     * so the other one does not start it again. If permissions are not granted nothing is created
     * here, and the permission result path creates and starts the scanner instead.
     */
    @Override public void onStart()
    {
        super.onStart();

        if (!hasSetup)
            return;

        if (!presenter.isCameraScannerCreated() && presenter.checkPermissions(true))
        {
            presenter.createCameraScanner();
            needsStartOnResume = true;
        }

        if (presenter.isCameraScannerCreated() && needsStartOnResume)
        {
            needsStartOnResume = false;
            presenter.startCameraScanner();
        }
    }

    @Override public void onResume()
    {
        super.onResume();

        if (!hasSetup)
            return;

        if (!presenter.isCameraScannerCreated() && presenter.checkPermissions(true))
        {
            presenter.createCameraScanner();
            needsStartOnResume = true;
        }

        if (presenter.isCameraScannerCreated() && needsStartOnResume)
        {
            needsStartOnResume = false;
            presenter.startCameraScanner();
        }
    }

    @Override public void onPause()
    {
        super.onPause();

        // The OR keeps a pending start alive even when the camera had not started yet, so the next
        // onStart or onResume still starts it.
        needsStartOnResume = needsStartOnResume || presenter.isCameraScannerStarted();
        presenter.stopCameraScanner();
    }

    @Override public void onStop()
    {
        // Records the running state before super.onStop, keeping the flag set if onPause already
        // set it.
        needsStartOnResume = needsStartOnResume || presenter.isCameraScannerStarted();
        presenter.stopCameraScanner();

        super.onStop();
    }

    /**
     * Clicks from any other view fall through all branches and are ignored.
     */
    @Override public void onClick(View view)
    {
        if (view.equals(buttonDone))
            onDone();

        else if (view.equals(buttonTake))
            takePicture();

        else if (view.equals(buttonCameraFlash))
            presenter.toggleFlash();

        else if (view.equals(buttonBarcodeReader))
            presenter.toggleBarcodeReader();
    }

    /**
     * Take and done are disabled for the whole capture. The first callback does nothing; the
     * second creates its Handler inside the callback, so it posts to the looper of the thread that
     * delivers the picture, and re-enables the buttons after onPictureTaken returns, even when no
     * listener is set.
     */
    @Override public void takePicture()
    {
        updateControls(false);

        presenter.takePicture(
            () -> { },
            data ->
            {
                new Handler().post(() ->
                {
                    onPictureTaken(data);
                    updateControls(true);
                });
            }
        );
    }

    public void startCapture()
    {
        presenter.startCameraScanner();
    }

    public void stopCapture()
    {
        presenter.stopCameraScanner();
    }

    public boolean isStarted()
    {
        return presenter.isCameraScannerStarted();
    }

    public void playTakeEffect()
    {
        presenter.playTakeEffect();
    }

    public boolean hasFlash()
    {
        return presenter.hasFlash();
    }

    public boolean isFlashOn()
    {
        return presenter.isFlashOn();
    }

    public boolean toggleFlash()
    {
        return presenter.toggleFlash();
    }

    public void turnOnFlash()
    {
        presenter.turnOnFlash();
    }

    public void turnOffFlash()
    {
        presenter.turnOffFlash();
    }

    public boolean isBarcodeReaderEnabled()
    {
        return presenter.isBarcodeReaderEnabled();
    }

    public void toggleBarcodeReader()
    {
        presenter.toggleBarcodeReader();
    }

    public void enableBarcodeReader()
    {
        presenter.enableBarcodeReader();
    }

    public void disableBarcodeReader()
    {
        presenter.disableBarcodeReader();
    }

    /**
     * Only take and done are toggled; the flash and reader buttons stay usable during a capture.
     */
    private void updateControls(boolean enabled)
    {
        buttonTake.setEnabled(enabled);
        buttonDone.setEnabled(enabled);
    }

    @Override public Activity getViewActivity()
    {
        return getActivity();
    }

    @Override public CsCameraScannerOptions getOptions()
    {
        return options;
    }

    /**
     * Tells the listener a permission is needed before anything else. An empty array leads
     * straight to creating the scanner, without starting it. On SDK M and later the fragment's own
     * requestPermissions is used, so the answer comes back to onRequestPermissionsResult here;
     * older SDKs go through ActivityCompat on the activity.
     */
    @Override public void onRequestPermissions(String[] permissions)
    {
        onCameraScannerNeedsPermission();

        if (permissions.length == 0)
        {
            presenter.createCameraScanner();
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                requestPermissions(permissions, CAMERASCANNER_PERMISSION_CAMERA);
            }
            else
            {
                ActivityCompat.requestPermissions(getViewActivity(), permissions, CAMERASCANNER_PERMISSION_CAMERA);
            }
        }
    }

    /**
     * On grant the scanner is created and started in one step. On denial a dialog with an empty
     * title and the app name in its message offers to open the app's system settings page, or to
     * close and report the denial to the listener; the activity is captured when the dialog is
     * built.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == CAMERASCANNER_PERMISSION_CAMERA)
        {
            if (PermissionHelper.checkAllGranted(permissions, grantResults))
            {
                presenter.createCameraScanner();
                presenter.startCameraScanner();
            }
            else
            {
                Activity activity = getActivity();

                CsAlertHelper.show
                (
                    getViewActivity(),

                    "",

                    "Se você rejeitar as permissões, não poderá usar este serviço.\n\n" +
                    "Por favor, altere as permissões em [Configurações] > [Apps] > [" +
                    getString(R.string.app_name) +
                    "] > [Permissões]",

                    getString(R.string.cs_button_settings), (dialog, which) -> { SettingsOpenerHelper.startInstalledAppDetailsActivity(activity); },
                    getString(R.string.cs_button_close), (dialog, which) -> { dialog.dismiss(); onCameraScannerPermissionDenied(); }
                );
            }
        }
    }

    /**
     * Later starts, such as after each resume, skip this block, so prepareView and the ready
     * callback run once per fragment instance.
     */
    @Override public void onStartCameraScanner()
    {
        if (isFirstResume)
        {
            isFirstResume = false;

            prepareView();

            onCameraScannerReady();
        }
    }

    /**
     * START_OFF still allows reading because the reader can be toggled on later; only ALWAYS_OFF
     * rules it out.
     */
    @Override public boolean canReadBarCode()
    {
        return options.codeReaderOption != CsCameraScannerOptions.CodeReaderOption.ALWAYS_OFF;
    }

    /**
     * Returns null before the view is created or after it is destroyed; the overlay getter below
     * follows the same rule.
     */
    @Override public CsCameraSourcePreview getCameraPreview()
    {
        if (getView() == null) return null;
        return getView().findViewById(R.id.framelayout_preview);
    }

    @Override public CsGraphicOverlay<CsBarcodeGraphic> getCameraOverlay()
    {
        if (getView() == null) return null;
        return getView().findViewById(R.id.framelayout_overlay);
    }

    /**
     * On is shown with the cs_flash_on icon tinted primary, off with cs_flash_off tinted
     * secondary, before the listener hears of the change.
     */
    @Override public void onToggleFlash(boolean status)
    {
        if (status)
        {
            buttonCameraFlash.setImageResource(R.drawable.cs_flash_on);
            buttonCameraFlash.setColorFilter(ContextCompat.getColor(getActivity(), R.color.primary));
        }
        else
        {
            buttonCameraFlash.setImageResource(R.drawable.cs_flash_off);
            buttonCameraFlash.setColorFilter(ContextCompat.getColor(getActivity(), R.color.secondary));
        }

        if (listener != null)
            listener.onToggleFlash(this, status);
    }

    /**
     * The reader button keeps one icon and only its tint changes; the presenter is then asked to
     * update the flash mode after every reader toggle.
     */
    @Override public void onToggleBarcodeReader(boolean status)
    {
        if (status)
        {
            buttonBarcodeReader.setColorFilter(ContextCompat.getColor(getActivity(), R.color.primary));
        }
        else
        {
            buttonBarcodeReader.setColorFilter(ContextCompat.getColor(getActivity(), R.color.secondary));
        }

        if (listener != null)
            listener.onToggleBarcodeReader(this, status);

        presenter.updateFlashMode();
    }

    @Override public void onCameraScannerReady()
    {
        if (listener != null)
            listener.onCameraScannerReady(this);
    }

    @Override public void onCameraScannerError(String message, Exception ex)
    {
        if (listener != null)
            listener.onCameraScannerError(this, message, ex);
    }

    @Override public void onGooglePlayServicesUpdateRequired()
    {
        if (listener != null)
            listener.onGooglePlayServicesUpdateRequired(this);
    }

    @Override public void onCameraScannerNeedsPermission()
    {
        if (listener != null)
            listener.onCameraScannerNeedsPermission(this);
    }

    @Override public void onCameraScannerPermissionDenied()
    {
        if (listener != null)
            listener.onCameraScannerPermissionDenied(this);
    }

    /**
     * With no listener the bytes are not decoded at all. The EXIF orientation is read from the
     * JPEG bytes, the bitmap is turned upright, and the result is re-encoded as JPEG at quality
     * 80. Example: ORIENTATION_ROTATE_90 gives a 90-degree rotation; NORMAL, undefined and the
     * flip or transpose values leave the image unrotated. An IOException sends the listener the
     * original bytes instead.
     */
    @Override public void onPictureTaken(byte[] data)
    {
        if (listener == null) return;

        try
        {
            InputStream inputStream = new ByteArrayInputStream(data);
            ExifInterface exifReader = new ExifInterface(inputStream);
            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            inputStream.close();

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                {
                    Bitmap aux = rotateImage(bitmap, 90);
                    // The unrotated bitmap is recycled as soon as its rotated copy exists, so two
                    // full-size pixel buffers do not stay alive until compression.
                    bitmap.recycle();
                    bitmap = aux;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180:
                {
                    Bitmap aux = rotateImage(bitmap, 180);
                    bitmap.recycle();
                    bitmap = aux;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270:
                {
                    Bitmap aux = rotateImage(bitmap, 270);
                    bitmap.recycle();
                    bitmap = aux;
                    break;
                }
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            // Only the compressed bytes leave this method, so the bitmap is recycled right after
            // encoding.
            bitmap.recycle();

            byte[] finalData = outputStream.toByteArray();
            outputStream.close();

            listener.onPictureTaken(this, finalData);
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
            listener.onPictureTaken(this, data);
        }
    }

    /**
     * Builds a new bitmap from the whole source through a rotation matrix, with filtering on; for
     * 90 or 270 degrees the size swaps, e.g. 4000x3000 becomes 3000x4000. The source is not
     * recycled here.
     */
    public static Bitmap rotateImage(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Every barcode the presenter reports goes to the listener unchanged, and is dropped when no
     * listener is set.
     */
    @Override public void onBarcodeRead(Barcode barcode)
    {
        if (listener != null)
            listener.onBarcodeRead(this, barcode);
    }

    @Override public void onDone()
    {
        if (listener != null)
            listener.onDone(this);
    }

    /**
     * The ignore list and ignoreBarcode below both delegate to the presenter, which holds the
     * list.
     */
    public List<String> getBarcodeIgnoreList()
    {
        return presenter.getBarcodeIgnoreList();
    }

    public void ignoreBarcode(Barcode barcode)
    {
        presenter.ignoreBarcode(barcode);
    }
}
