/*
 * Lets the user pan and pinch-zoom a picture behind the mask's hole, then crops the hole area and
 * saves it as a JPEG whose path is returned to the caller. onCreate loads the image named by the
 * "path" extra through Glide into a HeadPicCutTarget. Until imageMatrix is assigned, both touch
 * and the finish button are ignored. Each gesture step rebuilds imageMatrix from savedMatrix, and
 * constrainMatrix then bounds the scale and keeps the image covering the hole. On finish,
 * cropAndSave cuts the hole rectangle from the view's drawing cache, shrinks it through
 * scaleBitmap and writes it with saveBitmap.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.widget.HoleMaskView;
import com.evvedor.zwfw.zhuji.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadPicCutActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{

    /**
     * Uses MATRIX scale type, so imageMatrix alone decides where the picture sits and how large it
     * is.
     */
    ImageView cutPicture;

    HoleMaskView cutMask;

    /**
     * The view's current transform, shared by onTouch, constrainMatrix and onClick; null means the
     * picture has not been placed yet. imageWidth and imageHeight are the bitmap's pixel size,
     * which constrainMatrix uses for its scale and edge bounds.
     */
    Matrix imageMatrix;
    int imageWidth;
    int imageHeight;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_headpic_cut);
        setupToolbar((Toolbar)findViewById(R.id.toolbar), "裁剪图片");

        cutPicture = (ImageView) findViewById(R.id.cut_picture);
        cutPicture.setScaleType(ImageView.ScaleType.MATRIX);
        cutPicture.setOnTouchListener(this);

        cutMask = (HoleMaskView) findViewById(R.id.cut_mask);

        findViewById(R.id.cut_finish).setOnClickListener(this);

        // The "path" extra is set by the caller. The decoded bitmap is handed to HeadPicCutTarget
        // along with this activity.
        Glide.with(this)
            .load(getIntent().getStringExtra("path"))
            .asBitmap()
            .into( new HeadPicCutTarget(this, 1080, 1920) );
    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.cut_finish:
                // On success the caller's own intent is reused, with "path" replaced by the saved
                // crop. A null path means saving failed and leads to a toast.
                if( imageMatrix != null ) {
                    String path = cropAndSave();
                    if( path != null ) {
                        Intent intent = getIntent();
                        intent.putExtra("path", path);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        AppManager.showToast("头像裁剪失败");
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * Distance between pointers 0 and 1, so the event must hold at least two pointers. For
     * example, fingers at (0,0) and (30,40) give 50.
     */
    private float spacing( MotionEvent event ){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x*x + y*y);
    }

    /**
     * Finger distance at the start of a zoom and the divisor for the zoom ratio. Zoom mode is
     * entered only when it exceeds 10, so the divisor used is always above 10.
     */
    private float startSpacing = 1;

    /**
     * Snapshot taken when a gesture starts. Every move restarts from it, so deltas are never
     * applied twice.
     */
    private Matrix savedMatrix = new Matrix();

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private int touchMode = MODE_NONE;


    /**
     * midPoint is fixed at the start of a zoom and stays the pivot for the whole pinch.
     */
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();


    /**
     * Redraws the bitmap at maxWidth wide and scales its height by the same ratio, in RGB_565, but
     * only when the height exceeds maxWidth; otherwise it returns the input. The input is recycled
     * after a redraw, so callers must use only the returned bitmap. For example, 800x800 with 600
     * gives a scale of 0.75 and a 600x600 result.
     */
    private Bitmap scaleBitmap( Bitmap oldBitmap, int maxWidth ) {
        float width = oldBitmap.getWidth();
        float height = oldBitmap.getHeight();
        if( height > maxWidth ) {
            float scale = maxWidth / width;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap newBitmap = Bitmap.createBitmap(maxWidth, (int) (scale * height), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas();
            canvas.setBitmap(newBitmap);
            canvas.drawBitmap(oldBitmap, matrix, null);
            oldBitmap.recycle();
            oldBitmap = newBitmap;
        }
        return oldBitmap;
    }

    private String cropAndSave() {
        // The drawing cache holds the view as it is shown, with imageMatrix applied. Because the
        // hole rect is in the same view coordinates, it can be cut out directly. The cache is
        // destroyed in finally.
        cutPicture.buildDrawingCache();

        RectF holeRect = cutMask.getHoleRect();

        // The float edges are truncated to ints. For example, a hole from 100.7 to 700.2 gives
        // left 100 and width 599.
        int left = (int)holeRect.left;
        int top = (int)holeRect.top;
        int width = (int)(holeRect.right - holeRect.left);
        int height = (int)(holeRect.bottom - holeRect.top);

        Bitmap cropBitmap = Bitmap.createBitmap(cutPicture.getDrawingCache(),
            left, top, width, height);


        try {
            // 最大宽度600
            cropBitmap = scaleBitmap(cropBitmap, 600);
            // The crop goes into the app's "img" dir. An IOException is only logged and falls
            // through to return null.
            return saveBitmap(cropBitmap, FileUtils.getDir(this, "img"));
        } catch( IOException e ) {
            LogUtils.info(tag, "", e);
        } finally {
            cutPicture.destroyDrawingCache();
        }
        return null;
    }



    /**
     * Writes the midpoint of the first two pointers into point, reusing the object instead of
     * allocating one per event.
     */
    private void midPoint(PointF point, MotionEvent event ) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Clamps the scale to between minScale and max(4, minScale), post-scaling by the ratio around
     * zoomPoint (or the origin while dragging). It then clamps the translation so the scaled image
     * still covers the whole hole. Only MSCALE_X is read for the check, so the matrix is taken as
     * uniform with no rotation. Example: a 600x600 hole over a 1200x800 image gives minScale =
     * max(0.5, 0.75) = 0.75.
     */
    private void constrainMatrix( Matrix matrix, PointF zoomPoint ){
        float[] values = new float[9];
        RectF holeRect = cutMask.getHoleRect();

        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];

        // 最小缩放按宽高中最大缩放来控制
        float minScale = Math.max(
            (holeRect.right - holeRect.left) / imageWidth,
            (holeRect.bottom - holeRect.top) / imageHeight);
        if( scale < minScale ) {
            // A factor, not an absolute scale. For example, a current scale of 0.6 with a minScale
            // of 0.75 post-scales by 1.25, which lands exactly on 0.75.
            scale = minScale / scale;
            if( zoomPoint != null ) {
                matrix.postScale(scale, scale, zoomPoint.x, zoomPoint.y);
            } else {
                matrix.postScale(scale, scale);
            }
        } else {
            // 最大允许4倍
            float maxScale = Math.max(4.0f, minScale);
            if( scale > maxScale  ) {
                scale = maxScale / scale;
                if( zoomPoint != null ) {
                    matrix.postScale(scale, scale, zoomPoint.x, zoomPoint.y);
                } else {
                    matrix.postScale(scale, scale);
                }
            }
        }

        // Read again because postScale above changed both the scale and the translation.
        matrix.getValues(values);
        float my = values[Matrix.MSCALE_Y];
        float height = imageHeight * my;
        float mx = values[Matrix.MSCALE_X];
        float width = imageWidth * mx;

        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];

        // The left edge may not move right of the hole, and the right edge may not move left of
        // it. For example, with a hole from 100 to 700 and a scaled width of 900, tx is kept
        // within -200..100.
        if( tx > holeRect.left ) {
            values[Matrix.MTRANS_X] = holeRect.left;
        } else if( tx < (holeRect.right - width) ) {
            values[Matrix.MTRANS_X] = holeRect.right - width;
        }

        if( ty > holeRect.top ) {
            values[Matrix.MTRANS_Y] = holeRect.top;
        } else if( ty < (holeRect.bottom - height) ){
            values[Matrix.MTRANS_Y] = holeRect.bottom - height;
        }

        matrix.setValues(values);
    }

    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        // 还未正确加载
        if( imageMatrix == null )
            return false;

        ImageView imgView = (ImageView) v;

        // ACTION_MASK strips the pointer index, so second-finger down and up events match their
        // cases.
        switch( event.getAction() & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = MODE_DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                // Fingers closer than 10 px do not start a zoom; the gesture stays a drag.
                if( startSpacing > 10  ) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = MODE_ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if( touchMode == MODE_DRAG ) {
                    // Resetting to the snapshot first makes dx/dy the total offset since
                    // ACTION_DOWN, not a per-event step.
                    imageMatrix.set(savedMatrix);
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    imageMatrix.postTranslate(dx, dy);
                    constrainMatrix(imageMatrix, null);
                } else if(touchMode == MODE_ZOOM ) {
                    float spacing = spacing(event);
                    if (spacing > 10) {
                        imageMatrix.set(savedMatrix);
                        float scale = spacing / startSpacing;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        constrainMatrix(imageMatrix, midPoint);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture. A remaining finger does not drag again until a
            // new ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                touchMode = MODE_NONE;
                break;
        }

        // Applied after every event, even unhandled ones, so the view always shows imageMatrix.
        imgView.setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * Writes JPEG at quality 80 under a timestamped name in dir and returns the absolute path. The
     * stream is closed in finally, and errors on close are ignored.
     */
    public String saveBitmap(Bitmap b, File dir ) throws IOException {
        String fileName = "head_clip_"+System.currentTimeMillis()+".jpeg";
        File file = new File(dir, fileName);
        // 创建文件
        if( !file.exists() && !file.createNewFile() ) {
            throw new IOException("create new File error.");
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return file.getAbsolutePath();
        } finally {
            if( out != null ) {
                try{
                    out.close();
                } catch( IOException e2 ) {}
            }
        }
    }
}
