/*
 * Lets the user pick up to maxCount images from a four-column grid and returns their absolute
 * paths, plus the original-size flag, to the caller. ImageFolderLoader loads folders and their
 * images off the main thread and hands them to FolderListConsumer; the folder button lists them in
 * a FolderPopupWindow. Selection is kept in two places that must stay in step: each Image's
 * selected flag and the selectedImages list. Tapping an image opens SelectImagePagerActivity with
 * request code 1 and shares the grid items and the same selectedImages list through its static
 * fields, so changes made there show up here once onActivityResult refreshes the buttons and the
 * grid.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片界面。
 */
public class SelectImageActivity extends BaseActivity implements View.OnClickListener,
        OnItemClickListener {

    /**
     * At least 1 after onCreate. A value of 1 means single-select, where a new pick replaces the
     * old one; larger values cap the number of picks.
     */
    private int maxCount;
    /**
     * The folder button does nothing while this list is empty.
     */
    List<Floder> folders = new ArrayList<Floder>();
    SimpleRecyclerAdapter<Image> imageAdapter;
    TextView folderButton;
    private RecyclerView imageListView;
    private TextView finishButton;
    private TextView originalButton;  // 是否原图
    /**
     * Created on the first folder-button click and reused afterwards.
     */
    private FolderPopupWindow folderPopup;
    /**
     * Whether the caller should use original-size images; it is toggled by the original button and
     * by the preview screen's result.
     */
    private boolean original;
    /**
     * Holds the picks in the order they were made, which is also the order of the returned paths;
     * the same instance is handed to the preview screen.
     */
    private List<Image> selectedImages = new ArrayList<Image>();

    /**
     * 更新 original 按钮的显示状态
     */
    private void updateOriginalView() {
        // setCompoundDrawables draws nothing unless the drawable has bounds, hence setBounds to
        // its minimum size first. The checked state also appends the formatted total size of the
        // selection when anything is picked.
        if (original) {
            // 设置对勾图标
            Drawable checkBox = getResources().getDrawable(R.mipmap.radio_selected);
            checkBox.setBounds(0, 0, checkBox.getMinimumWidth(), checkBox.getMinimumHeight());
            originalButton.setCompoundDrawables(checkBox, null, null, null);
            // 显示图片大小
            String originalText = "原图";
            if (selectedImages.size() > 0) {
                originalText = originalText + "(" + formatSelectedSize() + ")";
            }
            originalButton.setText(originalText);
        } else {
            Drawable checkBox = getResources().getDrawable(R.drawable.radio_bg);
            checkBox.setBounds(0, 0, checkBox.getMinimumWidth(), checkBox.getMinimumHeight());
            originalButton.setCompoundDrawables(checkBox, null, null, null);
            originalButton.setText("原图");
        }
    }

    /**
     * 更新原图按钮的图片大小和完成按钮的已选数量。
     */
    private void updateButtons() {
        // Unlike updateOriginalView, this leaves the icon alone and only refreshes the texts, so
        // it suits selection changes.
        if (original) {
            // 显示图片大小
            String originalText = "原图";
            if (selectedImages.size() > 0) {
                originalText = originalText + "(" + formatSelectedSize() + ")";
            }
            originalButton.setText(originalText);
        }
        // The finish counter appears only in multi-select mode: two picks with maxCount 9 read
        // 完成(2/9), and no picks read 完成.
        if (maxCount > 1) {
            String finishText;
            if (selectedImages.size() == 0) {
                finishText = "完成";
            } else {
                finishText = "完成(" + selectedImages.size() + "/" + maxCount + ")";
            }
            finishButton.setText(finishText);
        }
    }

    private String formatSelectedSize() {
        // Sums into a long before formatting, so large selections don't overflow an int.
        long total = 0;
        for (Image image : selectedImages) {
            total += image.getSize();
        }
        return StringUtils.formatFileSize(total);
    }

    private void finishWithResult() {
        // Does nothing when the selection is empty, so finish keeps the user on this screen until
        // something is picked.
        int size = selectedImages.size();
        if (size > 0) {
            String[] paths = new String[size];
            for (int i = 0; i < size; i++) {
                paths[i] = selectedImages.get(i).getPath().getAbsolutePath();
            }
            // Reuses the launching Intent as the result, so its existing extras travel back along
            // with paths and original.
            Intent intent = getIntent();
            intent.putExtra("paths", paths);
            intent.putExtra("original", original);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void openPreview(View view, int position, Image item) {
        final Intent intent = new Intent(this, SelectImagePagerActivity.class);
        intent.putExtra("maxCount", maxCount);
        // When the caller turned the original option off, the extra is left out so the preview
        // screen hides its own button.
        final boolean optionOriginal = getIntent().getBooleanExtra("optionOriginal", true);
        if (optionOriginal) {
            intent.putExtra("original", original);
        }
        // Shared through static fields rather than the Intent. previewImages is the grid's current
        // item list, so position indexes into it; selectedImages is this same list object, so
        // picks made in the preview change this activity's selection.
        SelectImagePagerActivity.previewImages = imageAdapter.getItems();
        SelectImagePagerActivity.selectedImages = selectedImages;
        intent.putExtra("position", position);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        Image image = (Image) data;
        openPreview(view, position, image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the preview screen. RESULT_OK means its finish button was used and
        // selectedImages already holds the final picks, so the result is returned at once.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finishWithResult();
            } else {
                // Otherwise the original flag is resynced (kept as is if the extra is missing) and
                // the grid is redrawn, since the preview may have toggled selections the grid
                // hasn't drawn yet.
                if (data != null) {
                    original = data.getBooleanExtra("original", original);
                    updateOriginalView();
                }
                updateButtons();
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.select_folder:
                // The popup opens only once folders exist, and the window is dimmed to 0.3 alpha
                // while it shows.
                int count = folders.size();
                if (count > 0) {
                    if (folderPopup == null) {
                        folderPopup = new FolderPopupWindow(this, this, folders);
                        folderPopup.setOnDismissListener(new PopupDismissListener(this));
                    }
                    folderPopup.showAsDropDown(folderButton, 0, 0);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.3f;
                    getWindow().setAttributes(lp);
                }
                break;
            case R.id.select_compressed:
                // 是否原图
                original = !original;
                // Calls updateOriginalView rather than updateButtons because the icon must change
                // as well as the text.
                updateOriginalView();
                break;
            case R.id.select_finish:
                finishWithResult();
                break;
            case R.id.image_checkbox:
                // 处理图片勾选框的点击
                if (view instanceof ImageView) {
                    ImageView checkBox = (ImageView) view;
                    Object data = view.getTag();
                    if (data instanceof Image) {
                        Image image = (Image) data;
                        // Unchecking works the same in both modes and frees a slot.
                        if (image.getSelected()) {
                            image.setSelected(false);
                            selectedImages.remove(image);
                            checkBox.setImageResource(R.mipmap.radio_normal);
                            updateButtons();
                        } else {
                            // In multi-select mode only this cell's icon changes; at maxCount a
                            // toast is shown and nothing is selected.
                            if (maxCount > 1) {
                                // 多选模式
                                if (selectedImages.size() >= maxCount) {
                                    AppManager.showToast("您最多选择" + maxCount + "张图片");
                                } else {
                                    image.setSelected(true);
                                    selectedImages.add(image);
                                    checkBox.setImageResource(R.mipmap.radio_selected);
                                    updateButtons();
                                }
                            } else {
                                // 单选模式
                                for (Image img : selectedImages) {
                                    img.setSelected(false);
                                }
                                selectedImages.clear();
                                image.setSelected(true);
                                selectedImages.add(image);
                                imageAdapter.notifyDataSetChanged();
                                updateButtons();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_select_image);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), "选择图片");
        folderButton = (TextView) findViewById(R.id.select_folder);
        originalButton = (TextView) findViewById(R.id.select_compressed);
        finishButton = (TextView) findViewById(R.id.select_finish);
        folderButton.setOnClickListener(this);
        originalButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        imageListView = (RecyclerView) findViewById(R.id.image_list);
        // 按字段名绑定 Image 的 path 和 selected
        int[] viewIds = {R.id.image, R.id.image_checkbox};
        String[] fields = {"path", "selected"};
        imageAdapter = new SimpleRecyclerAdapter<>(this, R.layout.item_select_image,
                viewIds, fields, null);
        imageAdapter.setViewBinder(new FolderViewBinder(this));
        imageAdapter.setItemClickListener(this);
        imageListView.setAdapter(imageAdapter);
        imageListView.setLayoutManager(new GridLayoutManager(this, 4));
        // 初始化
        int maxCount = getIntent().getIntExtra("maxCount", 1);
        // 至少一次选择一张图片
        this.maxCount = Math.max(1, maxCount);
        // optionOriginal defaults to true. When it is false, the button becomes INVISIBLE and
        // keeps its space in the layout, and openPreview also withholds the flag.
        final boolean optionOriginal = getIntent().getBooleanExtra("optionOriginal", true);
        if (!optionOriginal) {
            originalButton.setVisibility(View.INVISIBLE);
        }
        // Folder scanning runs on the io scheduler, and the result reaches FolderListConsumer on
        // the main thread, where it can touch views.
        io.reactivex.Single.create(new ImageFolderLoader(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FolderListConsumer(this));
    }

    @Keep
    class Floder {
        private String name;
        private int size;
        private File preview;
        private List<Image> images;
        private boolean selected;

        public Floder(String name, List<Image> images) {
            this.name = name;
            this.images = images;
        }

        public List<Image> getImages() {
            return images;
        }

        public String getName() {
            return name;
        }

        public File getPreview() {
            return preview;
        }

        public boolean getSelected() {
            return selected;
        }

        public int getSize() {
            return size;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPreview(File preview) {
            this.preview = preview;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    @Keep
    static class Image {

        private File path;
        private boolean selected;
        private long size;

        public Image(File path, long size) {
            this.path = path;
            this.size = size;
        }

        public File getPath() {
            return path;
        }

        public boolean getSelected() {
            return selected;
        }

        public long getSize() {
            return size;
        }

        public void setPath(File path) {
            this.path = path;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
