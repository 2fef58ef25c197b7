/*
 * Runs CaptureActivity under Robolectric against QR codes made on the spot. ZXing encodes a text
 * into a BitMatrix, which is drawn either into a PNG in the cache dir and handed back through the
 * photo-pick flow, or into the luma plane of an NV21 frame passed to the camera's preview
 * callback. Each test then reads what the activity did. A URL starts WebViewActivity, plain text
 * raises a copy prompt, a blank image shows a toast, and a camera scan with autoResult false ends
 * with a RESULT_OK result. setUp registers media info for every source so the beep played after a
 * decode can run.
 */
package com.evvedor.zwfw.view;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.SurfaceView;
import android.widget.TextView;

import com.evvedor.zwfw.TestBackend;
import com.evvedor.zwfw.view.qrcode.camera.CameraManager;
import com.evvedor.zwfw.zhuji.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CaptureActivity: a QR code from a picked image or from a camera preview frame, and what its text opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer plays only sources it has media info for: the beep is one such.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source reports a 200 ms duration and no preparation delay, so
                // preparing the beep completes at once whatever its source.
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
    }

    @Test
    public void pickedImageWithAUrlOpensItInTheWebView() throws Exception {
        // setup() takes the activity through create, start and resume, so select_photo is wired up
        // before pick taps it.
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        pick(scan, qrPng("https://example.com/bs?id=7"));
        // Finishing is the sign that the decoded text has been handled, so the test waits for it
        // before reading the started intent.
        TestBackend.waitFor(scan::isFinishing);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // A text that is a URL is passed on unchanged as the "url" extra.
        assertEquals("https://example.com/bs?id=7", next.getStringExtra("url"));
    }

    @Test
    public void pickedImageWithTextPromptsToCopyItAndOneWithoutACodeSaysSo() throws Exception {
        final CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        pick(scan, qrPng("办事编号 A-0001"));
        // The prompt is looked up under the tag "CaptureActivity"; the wait also checks its type,
        // so a different fragment under that tag does not end the wait.
        TestBackend.waitFor(() -> scan.getFragmentManager().findFragmentByTag("CaptureActivity") instanceof PromptDialog);
        PromptDialog prompt = (PromptDialog) scan.getFragmentManager().findFragmentByTag("CaptureActivity");
        assertEquals("办事编号 A-0001", ((TextView) prompt.getView().findViewById(R.id.prompt_message)).getText().toString());
        // Tapping ok is expected to copy the text, toast copy_success and finish the activity, as
        // the three assertions below check.
        prompt.getView().findViewById(R.id.ok).performClick();
        ClipboardManager clipboard = (ClipboardManager) scan.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("办事编号 A-0001", clipboard.getText().toString());
        assertEquals(scan.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());

        // A second activity is built because the first one is already finishing.
        final CaptureActivity again = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent, so it is painted white to give a plain
        // image that holds no code.
        blank.eraseColor(Color.WHITE);
        pick(again, png(blank));
        TestBackend.waitFor(() -> "未扫描到内容".equals(ShadowToast.getTextOfLatestToast()));
        // A failed decode leaves the activity open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void cameraFrameWithACodeIsReturnedToTheCaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("autoResult", false)).setup();
        CaptureActivity scan = controller.get();
        // Robolectric creates no surface: fire its callback as the SurfaceView would, then give the window focus.
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.surface_view)).getHolder());
        // Gaining focus is the counterpart of the focus loss at the end of the test, which ends
        // the decode thread.
        controller.windowFocusChanged(true);
        // the inactivity countdown leaves the app's other background tasks to run
        final CountDownLatch ran = new CountDownLatch(1);
        // This task only counts the latch down, so seeing it run within five seconds shows that a
        // task queued after whatever the activity started still gets to run.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                ran.countDown();
                return null;
            }
        }.execute();
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        // Both fields are private and read by reflection. The frame must match the camera's real
        // preview size and framing rect, or the decoder would read the bytes with the wrong
        // geometry.
        CameraManager cameraManager = ReflectionHelpers.getField(scan, "cameraManager");
        Camera camera = ReflectionHelpers.getField(cameraManager, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The framing rect is in preview coordinates, the same space as the NV21 buffer, so the
        // code lands where the decoder looks.
        shadowOf(camera).invokePreviewCallback(nv21("办事编号 B-0002", size.width, size.height, cameraManager.getFramingRectInPreview()));

        TestBackend.waitFor(scan::isFinishing);
        ShadowActivity shadow = shadowOf(scan);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The decoded text comes back under the "result" extra.
        assertEquals("办事编号 B-0002", shadow.getResultIntent().getStringExtra("result"));
        controller.windowFocusChanged(false); // ends the decode thread
    }

    /** Taps select_photo and answers the picker with the file, as the gallery would. */
    private static void pick(CaptureActivity scan, File image) {
        // The click starts the picker for a result. Its intent is taken from Robolectric's queue
        // and answered with RESULT_OK and a file URI, which reaches the activity's
        // onActivityResult as a gallery answer would.
        scan.findViewById(R.id.select_photo).performClick();
        Intent chooser = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /**
     * The UTF-8 hint is what lets the Chinese texts in these tests encode and decode unchanged.
     * QRCodeWriter scales the code, with its white margin, to fill side by side.
     */
    private static BitMatrix qr(String text, int side) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
    }

    /**
     * Each set module becomes a black pixel and every other pixel white, so a side of 300 gives a
     * 300x300 image.
     */
    private static File qrPng(String text) throws Exception {
        BitMatrix m = qr(text, 300);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return png(bitmap);
    }

    private static File png(Bitmap bitmap) throws Exception {
        // createTempFile gives each call a new file name, so several images in one test do not
        // overwrite each other.
        File file = File.createTempFile("qrcode", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the module edges stay sharp; the quality argument has no effect
            // for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** An NV21 preview frame: white, with the code's modules black in the luma plane, inside the framing rect. */
    private static byte[] nv21(String text, int width, int height, Rect frame) throws Exception {
        // NV21 holds width*height luma bytes followed by width*height/2 interleaved chroma bytes.
        // A 640x480 preview, for example, needs 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // 0x80 is the neutral chroma value, so the whole frame is colourless. The next line then
        // overwrites only the luma plane with full white.
        Arrays.fill(data, (byte) 0x80);
        Arrays.fill(data, 0, width * height, (byte) 0xff);
        // The code is made square and as large as the shorter side of the framing rect, so it fits
        // entirely inside that rect.
        BitMatrix m = qr(text, Math.min(frame.width(), frame.height()));
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    // Only luma bytes are written. The row is frame.top + y and the column
                    // frame.left + x, so a 0 byte is a black module at that spot of the preview.
                    data[(frame.top + y) * width + frame.left + x] = 0;
                }
            }
        }
        return data;
    }
}
