/*
 * Full-screen pager for previewing images one at a time, where the user can toggle each image's
 * selection and the original-size flag. The image list and the selection list come through the
 * static previewImages and selectedImages fields, which the launching screen sets before starting
 * this one, and selection changes alter those shared objects directly. onCreate reads maxCount,
 * original and the start position from the Intent, and onPageSelected tracks the current page for
 * the select and finish buttons. finish always returns the original flag with resultCode, which
 * stays RESULT_CANCELED unless the finish button was used. With the preview extra set, the bottom
 * bar is hidden and the pages can only be viewed.
 */
package com.evvedor.zwfw.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.view.SelectImageActivity.Image;
import com.evvedor.zwfw.widget.PinchImageView;
import com.evvedor.zwfw.zhuji.R;

import java.util.List;

/**
 * 查看图片的 Activity。
 */
public class SelectImagePagerActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener {

    public static List<Image> previewImages;
    public static List<Image> selectedImages;
    /**
     * Null means the caller offered no original option, which hides the button; otherwise it holds
     * the current choice.
     */
    private Boolean original;
    private int maxCount = 1;
    /**
     * Stays -1 until a page is selected; the select and finish buttons read the image at this
     * position.
     */
    private int currentPosition = -1;
    private TextView compressedButton;
    private View selectImageButton;
    private TextView finishButton;
    private ImageView selectImageIcon;
    private TextView titleView;
    private ViewPager pager;
    private PicturePagerAdapter pagerAdapter;
    private View bottomBar;
    /**
     * Stays RESULT_CANCELED unless the finish button sets RESULT_OK just before calling finish.
     */
    private int resultCode = RESULT_CANCELED;

    @Override
    public void finish() {
        // Runs on every call to finish, including the early exit in onCreate, so the caller always
        // gets the latest original flag.
        final Intent intent = getIntent();
        intent.putExtra("original", original);
        setResult(resultCode, intent);
        super.finish();
        // The exit animation is applied after super.finish and pairs with the enter animation set
        // in onCreate.
        overridePendingTransition(R.anim.popup_background, R.anim.popup_out);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.select_compressed:
                // The button gets a listener only when original is non-null, so this check also
                // guards the unboxing.
                if (original != null) {
                    original = !original;
                    // 更新 compressed button 状态
                    updateOriginalState();
                }
                break;
            case R.id.select_image:
                // 勾选图片
                Image image = pagerAdapter.getImage(currentPosition);
                if (image != null) {
                    if (image.getSelected()) {
                        image.setSelected(false);
                        selectedImages.remove(image);
                        selectImageIcon.setImageResource(0);
                        updateBottomBar();
                    } else {
                        if (maxCount > 1) {
                            // 多选模式
                            if (selectedImages.size() >= maxCount) {
                                AppManager.showToast("您最多选择" + maxCount + "张图片");
                            } else {
                                image.setSelected(true);
                                selectedImages.add(image);
                                selectImageIcon.setImageResource(R.mipmap.checked_checkbox);
                                updateBottomBar();
                            }
                        } else {
                            // 单选模式
                            for (Image img : selectedImages) {
                                img.setSelected(false);
                            }
                            selectedImages.clear();
                            image.setSelected(true);
                            selectedImages.add(image);
                            selectImageIcon.setImageResource(R.mipmap.checked_checkbox);
                            updateBottomBar();
                        }
                    }
                }
                break;
            case R.id.select_finish:
                // 完成选择
                if (selectedImages != null) {
                    if (selectedImages.size() == 0) {
                        Image current = pagerAdapter.getImage(currentPosition);
                        if (current != null) {
                            current.setSelected(true);
                            selectedImages.add(current);
                        } else {
                            break;
                        }
                    }
                    // Must be set before finish, because finish reads resultCode.
                    resultCode = RESULT_OK;
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside preview mode, previewImages must have been set by the launcher; otherwise the
        // activity closes at once.
        final boolean preview = getIntent().getBooleanExtra("preview", false);
        if (!preview && previewImages == null) {
            finish();
            return;
        }
        overridePendingTransition(R.anim.popup_in, R.anim.popup_background);
        setContentView(R.layout.a_picture_viewer);
        titleView = setupToolbar((Toolbar) findViewById(R.id.toolbar), "图片查看");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // 图片最大选择数
            maxCount = Math.max(1, extras.getInt("maxCount"));
            // 可选择原图按钮
            Object o = extras.get("original");
            // extras.get is used instead of getBoolean, so a missing or non-Boolean original
            // leaves the field null and hides the button. A missing maxCount reads as 0 and is
            // raised to 1.
            if (o instanceof Boolean) {
                original = (Boolean) o;
            }
        }
        pager = (ViewPager) findViewById(R.id.picture_pager);
        bottomBar = findViewById(R.id.bottom_bar);
        compressedButton = (TextView) bottomBar.findViewById(R.id.select_compressed);
        selectImageButton = bottomBar.findViewById(R.id.select_image);
        selectImageIcon = (ImageView) selectImageButton.findViewById(R.id.select_image_icon);
        finishButton = (TextView) bottomBar.findViewById(R.id.select_finish);

        // INVISIBLE keeps the button's slot in the layout, and no listener is attached.
        if (original == null) {
            // 隐藏
            compressedButton.setVisibility(View.INVISIBLE);
        } else {
            updateOriginalState();
            compressedButton.setOnClickListener(this);
        }
        selectImageButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // The adapter keeps the shared previewImages reference.
        pagerAdapter = new PicturePagerAdapter(this, previewImages);
        pager.setAdapter(pagerAdapter);
        // Registered before setCurrentItem, so a jump to a nonzero position reaches
        // onPageSelected.
        pager.setOnPageChangeListener(this);
        // 预加载页数
        pager.setOffscreenPageLimit(2);
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        // A freshly set adapter already sits on item 0, so setCurrentItem(0) fires no page-change
        // callback. Calling onPageSelected directly fills in the title and icon, e.g. 1/5.
        if (position == 0 && pagerAdapter.getCount() > 0) {
            onPageSelected(position);
        }
        updateBottomBar();
        // Hiding the whole bottom bar leaves none of its buttons usable.
        if (preview) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // The title is the 1-based page over the total, so position 2 of 10 shows 3/10.
        String text = (currentPosition + 1) + "/" + pagerAdapter.getCount();
        titleView.setText(text);
        Image image = pagerAdapter.getImage(position);
        // Resource 0 removes the check icon.
        selectImageIcon.setImageResource((image.getSelected() ? R.mipmap.checked_checkbox : 0));
    }

    /**
     * 更新bottom bar各组件的状态
     */
    private void updateBottomBar() {
        // Returns early when no selection list was shared.
        if (selectedImages == null) {
            return;
        }
        // A null original counts as false, so the size text is written only when the option exists
        // and is on.
        final boolean original = this.original != null && this.original;
        if (original) {
            String originalText = "原图";
            if (selectedImages.size() > 0) {
                originalText = originalText + "(" + formatSelectedSize() + ")";
            }
            compressedButton.setText(originalText);
        }
        // Same format as the grid's finish button, e.g. 完成(2/9) for two picks out of nine.
        if (maxCount > 1) {
            String finishText;
            if (selectedImages.size() > 0) {
                finishText = "完成(" + selectedImages.size() + "/" + maxCount + ")";
            } else {
                finishText = "完成";
            }
            finishButton.setText(finishText);
        }
    }

    /**
     * 更新 compressed button 状态
     */
    private void updateOriginalState() {
        // Unboxes original, so it may be called only while original is non-null, which onCreate
        // and onClick both check.
        if (original) {
            // 设置对勾图标
            Drawable checkBox = getResources().getDrawable(R.mipmap.radio_selected);
            checkBox.setBounds(0, 0, checkBox.getMinimumWidth(), checkBox.getMinimumHeight());
            compressedButton.setCompoundDrawables(checkBox, null, null, null);
            // 显示图片大小
            String originalText = "原图";
            if (selectedImages.size() > 0) {
                originalText = originalText + "(" + formatSelectedSize() + ")";
            }
            compressedButton.setText(originalText);
        } else {
            Drawable checkBox = getResources().getDrawable(R.drawable.radio_bg);
            checkBox.setBounds(0, 0, checkBox.getMinimumWidth(), checkBox.getMinimumHeight());
            compressedButton.setCompoundDrawables(checkBox, null, null, null);
            compressedButton.setText("原图");
        }
    }

    private String formatSelectedSize() {
        long total = 0;
        for (Image image : selectedImages) {
            total += image.getSize();
        }
        return StringUtils.formatFileSize(total);
    }

    public class PicturePagerAdapter extends PagerAdapter {

        private Context context;
        private List<Image> images;
        /**
         * Position whose page getItemPosition reports as POSITION_NONE so the pager rebuilds it;
         * -1 means none.
         */
        private int pendingPosition = -1;
        private ViewGroup container;

        public PicturePagerAdapter(Context context, List<Image> images) {
            this.context = context;
            this.images = images;
        }

        /**
         * Builds a full-size PinchImageView on a dark background and adds it to the container
         * itself, as a PagerAdapter's instantiateItem must.
         */
        private PinchImageView createPageView(ViewGroup container) {
            PinchImageView child = new PinchImageView(context);
            child.setId(R.id.cut_picture);
            child.setBackgroundColor(0xff191919);
            container.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return child;
        }

        public Image getImage(int position) {
            // Returns null only when the list is null; an out-of-range position throws from
            // List.get.
            return images != null ? images.get(position) : null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the view itself, so it is removed directly; anything else is only
            // logged.
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
            } else {
                LogUtils.warn("PicturePagerAdapter", "destroy item failed, object is not a View class");
            }
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Only the page tagged with pendingPosition is reported as gone; every other page
            // keeps its place when the data set changes.
            if (pendingPosition >= 0 && object instanceof View) {
                Object o = ((View) object).getTag(R.id.tag_key_position);
                if (o instanceof Integer && (Integer) o == pendingPosition) {
                    return POSITION_NONE;
                }
            }
            return POSITION_UNCHANGED;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Rebuilding the pending page clears the request, so later updates leave it alone.
            if (position == pendingPosition) {
                pendingPosition = -1;
            }
            final PinchImageView picture = createPageView(container);
            // The position tag lets getItemPosition recognise this page later.
            picture.setTag(R.id.tag_key_position, position);
            Image image = getImage(position);
            // Glide loads the file into the view asynchronously and ties the request to this
            // activity's lifecycle.
            Glide.with(SelectImagePagerActivity.this)
                    .load(image.getPath())
                    .into(picture);
            return picture;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // page key.
            return view == object;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            this.container = container;
        }
    }
}
