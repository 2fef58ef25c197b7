/*
 * Avatar settings screen: it shows the user's picture and gets a new one either from the gallery
 * picker (request 1) or from the camera (request 3, after the CAMERA permission request 2). Either
 * source is sent to HeadPicCutActivity under request 2, and the cropped path it returns is
 * uploaded through UserPresenter. Request code 2 is used twice, but the permission result and the
 * activity result arrive through different callbacks, so they do not clash. photoFile links the
 * camera launch to its result and is kept across recreation in the instance state.
 */
package com.evvedor.zwfw.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.exception.UnableStorageException;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.zhuji.R;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class HeadPicModifyActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Taken from PresenterFactory, which may hand back an existing instance rather than a new one.
     */
    private UserPresenter userPresenter = PresenterFactory.getOrCreate(UserPresenter.class);
    private File photoFile;

    ImageView headPicture;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Restores the camera target file so that case 3 can still find it after recreation.
        if (savedInstanceState != null)
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        setContentView(R.layout.a_headpic_modify);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), "设置头像");

        headPicture = (ImageView) findViewById(R.id.head_picture);
        // The default image is shown until UserHeadPicLoader receives the fetched user.
        headPicture.setImageResource(R.mipmap.userimg_default);

        findViewById(R.id.select_photo).setOnClickListener(this);
        findViewById(R.id.take_photo).setOnClickListener(this);

        userPresenter.fetchUserIfStale()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new UserHeadPicLoader(this),
                new UserInfoErrorHandler(this));
    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.select_photo:
                Intent intent = new Intent(this, SelectImageActivity.class);
                // Single selection with no original-image option, so the result's "paths" holds
                // the one chosen image.
                intent.putExtra("maxCount", 1);
                intent.putExtra("optionOriginal", false);
                startActivityForResult(intent, 1);
                break;

            case R.id.take_photo:
                // Only CAMERA is checked, but FLASHLIGHT is requested along with it. The answer
                // arrives in onRequestPermissionsResult with code 2.
                if( ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.FLASHLIGHT},
                        2
                    );
                } else {
                    launchCamera();
                }
                break;

            default:
                break;
        }
    }

    /**
     * If FileUtils.getStorageDir throws UnableStorageException, only a toast is shown and no
     * camera is started.
     */
    private void launchCamera() {
        // 调用系统相机
        try {
            // Kept in a field because the camera result carries no path; case 3 reads it back.
            // The field is saved with the instance state, as this screen may be recreated while
            // the camera is in front.
            photoFile = new File(FileUtils.getStorageDir(getApplication(), "img"), "photo_"+System.currentTimeMillis()+".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A file Uri is passed as EXTRA_OUTPUT so the camera writes the full image to
            // photoFile; the result intent's data is never read.
            Uri fileUri = Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, 3);
        } catch( UnableStorageException e ) {
            AppManager.showToast("没有存储设备读写权限");
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);

        switch( requestCode ) {
            case 1:
                if( resultCode == RESULT_OK ) {
                    // Only the first path is used, which fits the picker's maxCount of 1.
                    String[] paths = data.getStringArrayExtra("paths");
                    if( paths != null && paths.length > 0 ) {
                        // 切图
                        Intent intent = new Intent(this, HeadPicCutActivity.class);
                        intent.putExtra("path", paths[0]);
                        startActivityForResult(intent, 2);
                    }
                }
                break;

            case 3:
                if( resultCode == RESULT_OK ) {
                    Intent intent = new Intent(this, HeadPicCutActivity.class);
                    // Reads the photoFile set in launchCamera, or the one restored in onCreate.
                    intent.putExtra("path", photoFile.getAbsolutePath());
                    startActivityForResult(intent, 2);
                }
                break;

            case 2:
                if( resultCode == RESULT_OK ) {
                    // The cropped file path from HeadPicCutActivity. The observer receives the
                    // path alongside the upload result.
                    String path = data.getStringExtra("path");
                    if( path != null ) {
                        userPresenter.uploadAvatar(path)
                            .observeOn( AndroidSchedulers.mainThread() )
                            .subscribe( new HeadPicUploadObserver(this, path) );
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if( requestCode == 2 ) {
            // Launches the camera only when permissionsGranted reports the grants; otherwise
            // only a toast.
            if( permissionsGranted(permissions, grantResults) )
                launchCamera();
            else
                AppManager.showToast("没有相机权限");
        }
    }
}
