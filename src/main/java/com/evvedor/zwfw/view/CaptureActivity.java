/*
 * Scans QR codes from the live camera or from an image picked in the gallery. A result is then
 * opened as a web page, offered for copying, or returned to the caller. The camera opens once the
 * preview surface exists, or on a later permission grant, and decoding runs on a DecodeThread only
 * while the window has focus. The surfaceCreated and hasFocus flags keep the surface callbacks and
 * focus changes in step, in whichever order they arrive. Decoded text from either source reaches
 * this class as an RxJava Observer on the main thread and ends in handleResult, steered by the
 * autoResult intent extra.
 */
package com.evvedor.zwfw.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.view.qrcode.camera.CameraManager;
import com.evvedor.zwfw.view.qrcode.decode.DecodeThread;
import com.evvedor.zwfw.view.qrcode.decode.ResultCallback;
import com.evvedor.zwfw.view.qrcode.inactivity.BeepManager;
import com.evvedor.zwfw.view.qrcode.inactivity.InactivityTimer;
import com.evvedor.zwfw.widget.ViewfinderView;
import com.evvedor.zwfw.zhuji.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

public class CaptureActivity
        extends BaseActivity
        implements SurfaceHolder.Callback,
        View.OnClickListener,
        ResultCallback,
        io.reactivex.Observer
//===============================================================================================================================================
//
{
    private SurfaceView surfaceView;
    ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; lets a permission grant open the camera
     * only when the surface is ready.
     */
    private boolean surfaceCreated;
    /**
     * Last reported window focus; lets surfaceCreated start decoding when focus arrived before the
     * surface.
     */
    private boolean hasFocus;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    /**
     * Read from the autoResult extra, default true. When false, any non-empty result is returned
     * to the caller instead of being acted on.
     */
    private boolean autoResult;
    private CameraManager cameraManager;
    private DecodeThread decodeThread;
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;

    /**
     * The new manager is stored only after the preview starts. If anything fails, its driver is
     * closed again and cameraManager stays null, so startDecode and restartPreview do nothing.
     * Failures are only logged.
     */
    private void openCamera()
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        CameraManager newCameraManager = new CameraManager(getApplicationContext());

        try {
            newCameraManager.openDriver(surfaceView.getHolder());
            // The viewfinder gets the new manager before drawing, and the preview starts only
            // after both steps succeed.
            viewfinderView.setCameraManager(newCameraManager);
            viewfinderView.drawViewfinder();
            newCameraManager.startPreview();
            cameraManager = newCameraManager;
        } catch (IOException ioe) {
            LogUtils.warn(tag, "打开相机失败", ioe);
            newCameraManager.closeDriver();
        } catch (Exception e) {
            LogUtils.warn(tag, "", e);
            newCameraManager.closeDriver();
        }
    }

    /**
     * Stops the preview before closing the driver, then clears the field, so repeated calls
     * (surfaceDestroyed followed by onDestroy) do nothing.
     */
    private void closeCamera()
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
            cameraManager = null;
        }
    }

    private void startDecode()
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        if (cameraManager != null) {
            // Any running thread is stopped first, so at most one DecodeThread is held at a time.
            stopDecode();

            decodeThread = new DecodeThread(
                    this,
                    cameraManager,
                    decodeFormats,
                    decodeHints,
                    characterSet,
                    new QrResultListener(this),
                    this);

            decodeThread.start();
            // Starts the frame flow by handing the decode thread's handler to the camera;
            // restartPreview repeats exactly this call.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
        }
    }

    private void stopDecode()
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        if (decodeThread != null) {
            // Sends message code 2 to the decode thread's handler, then waits up to 500 ms for the
            // thread to end. The reference is dropped even if it is still running or the wait is
            // interrupted.
            Message quit = Message.obtain(decodeThread.getHandler(), 2);
            quit.sendToTarget();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                // continue
            }

            decodeThread = null;
        }
    }

    /**
     * Beeps, then posts the decoded text to the main thread through this Observer, so handleResult
     * runs on the UI thread whichever thread called.
     */
    @Override
    public void onResult(com.google.zxing.Result rawResult, Bitmap barcode, float scaleFactor)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        beepManager.playBeep();

        Observable.just(rawResult.getText())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    /**
     * Subscriptions are not kept, so none can be cancelled from here.
     */
    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
    }

    public void handleResult(String result)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // Dismissed first so every outcome, including a picked-image decode, clears the waiting
        // dialog.
        WattingDialog.dismissCurrent();

        if (StringUtils.isEmpty(result)) {
            AppManager.showToast("未扫描到内容");
        } else if (autoResult) {
            if (Pattern.compile("^(http|https)://", Pattern.CASE_INSENSITIVE)
                    .matcher(result)
                    .find()) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", result);
                startActivity(intent);
                finish();
            } else {
                PromptDialog dialog = PromptDialog.create(result, new CopyTextCallback(this, result));
                // Touching outside does not close the prompt, so it has to be closed through its
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOkText(R.string.copy);
                dialog.show(getFragmentManager(), tag);
            }
        } else {
            // The result goes back in the launching intent under the result extra, with RESULT_OK.
            Intent intent = getIntent();
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Any error from either Observable ends here, for example when QrCodeUriDecoder fails on a
     * picked image.
     */
    @Override
    public void onError(Throwable e)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        WattingDialog.dismissCurrent();
        AppManager.showToast("扫描失败");
    }

    @Override
    public void onNext(Object result)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // The Observer is raw, so values arrive as Object; both sources are expected to emit the
        // decoded text as a String.
        handleResult((String) result);
    }

    @Override
    public void onComplete()
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
    }

    @Override
    public void restartPreview()
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // Does nothing once stopDecode or closeCamera has cleared either field.
        if (cameraManager != null && decodeThread != null) {
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        super.onActivityResult(requestCode, resultCode, result);
        // Request code 1 is the one onClick uses for the image picker.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && result != null) {
                    // handleResult and onError both dismiss this dialog, whichever way the
                    // decode of the picked image ends.
                    WattingDialog.showWithoutMessage(getFragmentManager(), tag);

                    // The picked image's URI is decoded by QrCodeUriDecoder on a new thread, and
                    // the result comes back on the main thread to this Observer.
                    Observable.just(result.getData())
                            .map(new QrCodeUriDecoder(this))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(this);
                }
                break;
        }
    }

    @Override
    public void onClick(View v)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        switch (v.getId()) {
            case R.id.select_photo: {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 links the chooser's result to onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), 1);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.a_scan_qrcode);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // The toolbar colour is drawn at 62% opacity: (int) (255 * 0.62) = 158.
        toolbar.getBackground().setAlpha((int) (255 * 0.62f));
        View rootView = setupToolbarLayout(toolbar, R.layout.b_capture);

        View selectPhotoView = rootView.findViewById(R.id.select_photo);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        autoResult = getIntent().getBooleanExtra("autoResult", true);

        selectPhotoView.setOnClickListener(this);

        // From here on, the surface callbacks drive opening and closing the camera.
        surfaceView.getHolder().addCallback(this);
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // Request code 2 is handled in onRequestPermissionsResult. If permission is already
        // granted, the camera opens straight from surfaceCreated.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.FLASHLIGHT},
                    2);
        }
    }

    @Override
    protected void onDestroy()
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        super.onDestroy();
        // Also closes the camera here in case the surface was not destroyed first; closeCamera is
        // a no-op when already closed.
        closeCamera();
        surfaceView.getHolder().removeCallback(this);
        inactivityTimer.stop();
    }

    @Override
    protected void onPause()
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // Undoes what onResume registered and opened, keeping the two calls paired.
        super.onPause();
        inactivityTimer.unregisterPowerReceiver();
        beepManager.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2:
                // On denial a non-cancelable prompt explains that camera permission is missing.
                if (!permissionsGranted(permissions, grantResults)) {
                    PromptDialog.createNonCancelable(
                            getString(R.string.no_camera_permissions, getString(R.string.app_name)))
                            .show(getFragmentManager(), tag);
                } else {
                    // The surfaceCreated attempt may have come before the grant, so the camera is
                    // opened now. Without a surface, surfaceCreated opens it later.
                    if (surfaceCreated) {
                        openCamera();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume()
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        super.onResume();
        inactivityTimer.registerPowerReceiver();
        beepManager.open();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        super.onWindowFocusChanged(hasFocus);

        this.hasFocus = hasFocus;

        // Decoding runs only while the window has focus, so a dialog that takes focus over this
        // activity pauses it.
        if (hasFocus) {
            startDecode();
        } else {
            stopDecode();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        surfaceCreated = true;
        // The camera must open before startDecode, because startDecode does nothing without a
        // cameraManager.
        openCamera();
        if (hasFocus) {
            startDecode();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        surfaceCreated = false;
        // The decode thread is stopped before the camera closes, so no thread is left requesting
        // frames from a closed camera.
        stopDecode();
        closeCamera();
    }
}
