/*
 * Robolectric tests for changing the head picture (pick, crop, upload) and for the image picker
 * with its pager. setUp writes three real JPEGs under external storage. It then registers
 * MediaProvider under the media store authority, listing those files plus one path that does not
 * exist, newest first. The picker screens read the images through that provider, and the
 * head-picture flow posts its result on "setting.headpicture", which Recorder captures. Each
 * listener is removed in a finally block so it does not reach later tests.
 */
package com.evvedor.zwfw.view;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvedor.zwfw.TestBackend;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.MessageBus;
import com.evvedor.zwfw.zhuji.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvedor.zwfw.view.DistrictAndAppsScreenTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Head picture change (pick, crop, upload) and the image picker with its pager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScreensTest {

    private UserPresenter users;
    /**
     * Filled by Recorder with each "setting.headpicture" event's data. A new list is created for
     * each test.
     */
    private final List<Object> posted = new ArrayList<>();
    /**
     * Real image files written by setUp and compared by path in the assertions.
     */
    private File b1, a1, a2;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        users = PresenterFactory.getOrCreate(UserPresenter.class);
        // External storage is reported as mounted so that getExternalFilesDir gives a directory to
        // write the JPEGs into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir("pictures");
        // The media store, newest first: b/b1, a/a1, a gone file, a/a2.
        b1 = jpeg(new File(root, "b"), "b1.jpg");
        a1 = jpeg(new File(root, "a"), "a1.jpg");
        a2 = jpeg(new File(root, "a"), "a2.jpg");
        // gone.jpg is never written, so the picker is expected to leave it out. The grid below
        // shows only b1, a1 and a2.
        MediaProvider.rows = Arrays.asList(b1.getPath(), a1.getPath(), new File(root, "a/gone.jpg").getPath(), a2.getPath());
        // Registers the provider under MediaStore.AUTHORITY, so media store queries and calls made
        // by the screens reach it.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void pickCropAndUploadAppliesTheHeadPicture() throws Exception {
        users.login("zhangsan", "123456").blockingFirst();
        MessageBus.addListener("setting.headpicture", "test", new DistrictAndAppsScreenTest.Recorder(posted));
        try {
            HeadPicModifyActivity modify = Robolectric.buildActivity(HeadPicModifyActivity.class).setup().get();
            modify.findViewById(R.id.select_photo).performClick();
            Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
            assertEquals(SelectImageActivity.class.getName(), pick.getComponent().getClassName());
            // For a head picture, the picker is capped at one image.
            assertEquals(1, pick.getIntExtra("maxCount", 0));
            shadowOf(modify).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra("paths", new String[]{a1.getPath()}));
            // Handing back the picked path makes the screen start the crop screen with that same
            // path.
            Intent cutRequest = shadowOf(modify).getNextStartedActivityForResult().intent;
            assertEquals(a1.getPath(), cutRequest.getStringExtra("path"));

            ActivityController<HeadPicCutActivity> first = Robolectric.buildActivity(HeadPicCutActivity.class, cutRequest).setup();
            TestBackend.waitFor(() -> first.get().imageMatrix != null);
            // The first crop screen is destroyed once its image is set. The next build opens with
            // the same request.
            first.pause().stop().destroy();
            // Backed out and picked again: Glide answers from its memory cache within onCreate.
            HeadPicCutActivity cut = Robolectric.buildActivity(HeadPicCutActivity.class, cutRequest).setup().get();
            TestBackend.waitFor(() -> cut.imageMatrix != null);
            // The mask dims all but its hole.
            Bitmap mask = Bitmap.createBitmap(cut.cutMask.getWidth(), cut.cutMask.getHeight(), Bitmap.Config.ARGB_8888);
            cut.cutMask.draw(new Canvas(mask));
            assertEquals(0, Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)));
            assertTrue(Color.alpha(mask.getPixel(0, 0)) > 0);
            cut.findViewById(R.id.cut_finish).performClick();
            assertTrue(cut.isFinishing());
            Intent cropped = shadowOf(cut).getResultIntent();
            File clip = new File(cropped.getStringExtra("path"));
            byte[] head = new byte[2];
            try (FileInputStream in = new FileInputStream(clip)) {
                in.read(head);
            }
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the clip must be written as a JPEG.
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
            Bitmap bitmap = BitmapFactory.decodeFile(clip.getPath());
            // The crop is square and not empty.
            assertTrue(bitmap.getWidth() > 0 && bitmap.getWidth() == bitmap.getHeight());
            // The source colour has blue 200. A tolerance of 8 allows for JPEG loss.
            assertEquals(200, Color.blue(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)), 8);

            shadowOf(modify).receiveResult(cutRequest, Activity.RESULT_OK, cropped);
            // Handing back the crop starts the upload. The event's data is the clip path, and this
            // user gets no prompt.
            TestBackend.waitFor(() -> !posted.isEmpty());
            assertEquals(Arrays.asList((Object) clip.getPath()), posted);
            assertNull(AccountScreensTest.dialog(modify, PromptDialog.class));

            // A photo taken while the system recreated the screen goes to the crop as well.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            ActivityController<HeadPicModifyActivity> shooting = Robolectric.buildActivity(HeadPicModifyActivity.class).setup();
            shooting.get().findViewById(R.id.take_photo).performClick();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(shooting.get()).getNextStartedActivityForResult().intent.getAction());
            // recreate replaces the activity instance. The result below goes to the new one, which
            // must still start the crop with a path of the form img/photo_<digits>.jpg.
            shooting.recreate();
            shooting.get().onActivityResult(3, Activity.RESULT_OK, null);
            String shot = shadowOf(shooting.get()).getNextStartedActivityForResult().intent.getStringExtra("path");
            assertTrue(shot, shot.matches(".*/img/photo_\\d+\\.jpg"));
        } finally {
            MessageBus.removeListeners("setting.headpicture", "test");
        }
    }

    @Test
    public void headPictureOfAReviewedUserWaitsForTheAdministrator() throws Exception {
        // lisi is the user whose picture change ends in an administrator review instead of a
        // posted event.
        users.login("lisi", "654321").blockingFirst();
        MessageBus.addListener("setting.headpicture", "test", new DistrictAndAppsScreenTest.Recorder(posted));
        try {
            HeadPicModifyActivity modify = Robolectric.buildActivity(HeadPicModifyActivity.class).setup().get();
            // Hands a crop-style result (a "path" extra) straight to the screen with request code
            // 2, skipping the pick and cut steps.
            modify.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("path", a2.getPath()));
            TestBackend.waitFor(() -> AccountScreensTest.dialog(modify, PromptDialog.class) != null);
            assertEquals("头像已提交管理员审核", AccountScreensTest.message(AccountScreensTest.dialog(modify, PromptDialog.class)));
            // Nothing is posted while the picture waits for review.
            assertTrue(posted.isEmpty());
        } finally {
            MessageBus.removeListeners("setting.headpicture", "test");
        }
    }

    @Test
    public void pickerShowsFoldersCapsTheSelectionAndReturnsThePaths() throws Exception {
        // As FeedbackActivity opens it with two images already chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImageActivity.class)
                .putExtra("maxCount", 2).putExtra("optionOriginal", false);
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.image_list);
        TestBackend.waitFor(() -> !select.folders.isEmpty());
        // Newest first, with the missing file left out.
        assertEquals(Arrays.asList(b1, a1, a2), paths(select.imageAdapter.getItems()));
        // "所有图片" comes first, then one folder per directory in the order its first image appears.
        assertEquals(Arrays.asList("所有图片", "b", "a"), Arrays.asList(select.folders.get(0).getName(),
                select.folders.get(1).getName(), select.folders.get(2).getName()));
        assertEquals(View.INVISIBLE, select.findViewById(R.id.select_compressed).getVisibility());

        List<View> rows = rows(grid);
        rows.get(0).findViewById(R.id.image_checkbox).performClick();
        rows.get(1).findViewById(R.id.image_checkbox).performClick();
        // Two checked images reach the cap of 2. A third is refused with a toast and not added.
        assertEquals("完成(2/2)", AccountScreensTest.text(select, R.id.select_finish));
        rows.get(2).findViewById(R.id.image_checkbox).performClick();
        assertEquals("您最多选择2张图片", ShadowToast.getTextOfLatestToast());

        select.findViewById(R.id.select_folder).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 2 of the folder popup is "a". The grid then shows only a's images.
        rows((RecyclerView) popup.getContentView()).get(2).performClick();
        assertEquals("a", AccountScreensTest.text(select, R.id.select_folder));
        assertEquals(Arrays.asList(a1, a2), paths(select.imageAdapter.getItems()));

        select.findViewById(R.id.select_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The paths come back in the order they were checked. The choice of b1 survives the switch
        // to folder a.
        assertArrayEquals(new String[]{b1.getPath(), a1.getPath()},
                shadowOf(select).getResultIntent().getStringArrayExtra("paths"));
    }

    @Test
    public void pagerFinishPicksTheShownImage() throws Exception {
        // Built without extras.
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.image_list);
        TestBackend.waitFor(() -> !select.folders.isEmpty());
        // Clicking row 1 itself (not its checkbox) opens the pager at that position.
        rows(grid).get(1).performClick();
        Intent request = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(1, request.getIntExtra("position", -1));

        SelectImagePagerActivity pager = Robolectric.buildActivity(SelectImagePagerActivity.class, request).setup().get();
        ViewGroup toolbar = (ViewGroup) pager.findViewById(R.id.toolbar);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof TextView)
                titles.add(((TextView) toolbar.getChildAt(i)).getText().toString());
        // Position 1 is shown in the title as image 2 of the 3.
        assertEquals(Arrays.asList("2/3"), titles);
        // Finishing in the pager picks the image on show, a1.
        pager.findViewById(R.id.select_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());

        shadowOf(select).receiveResult(request, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
        // The pager's result makes the picker finish at once with just that path.
        assertTrue(select.isFinishing());
        assertArrayEquals(new String[]{a1.getPath()}, shadowOf(select).getResultIntent().getStringArrayExtra("paths"));
    }

    /** A real 400x300 JPEG. */
    static File jpeg(File dir, String name) throws Exception {
        // Creates missing parent directories. An existing file of the same name is overwritten.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. The solid rgb(30, 120, 200) fill is what the crop test later
            // samples.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Collects each image's path, keeping the list order.
     */
    static List<File> paths(List<SelectImageActivity.Image> images) {
        List<File> files = new ArrayList<>();
        for (SelectImageActivity.Image image : images)
            files.add(image.getPath());
        return files;
    }

    /** The media store: the image rows given, in date order. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set before the provider is created. Every query returns these paths.
         */
        static List<String> rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : rows)
                cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The scan the platform asks for a camera's file output: a content Uri for it. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The same uri is returned whatever the method or argument.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any uri.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
