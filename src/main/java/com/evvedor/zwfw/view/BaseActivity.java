/*
 * Gives every page three ways to set up the toolbar. Two of them install it as the support action
 * bar with a back arrow whose click listener is a BaseActivityClickListener bound to this
 * activity. The class also pads a header view below a translucent status bar, checks permission
 * results, and passes every activity result to AppManager after the superclass has handled it.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.zhuji.R;

/**
 * 所有页面的基类：日志标签、标题栏、权限结果判断，页面结果转交 AppManager
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Runtime simple name of the concrete subclass, so each page logs under its own class name.
     */
    protected final String tag = getClass().getSimpleName();

    /** 标题栏：居中标题和返回键，返回标题视图 */
    public TextView setupToolbar(Toolbar toolbar, String title) {
        // The title is a custom centred TextView rather than the toolbar's own title, which
        // setupBackNavigation hides.
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.toolbar_text));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // CENTER gravity in Toolbar.LayoutParams centres the view across the whole toolbar.
        toolbar.addView(titleView, new Toolbar.LayoutParams(Gravity.CENTER));
        setupBackNavigation(toolbar);
        return titleView;
    }

    /** 内容已由调用方填入的标题栏：无标题、无返回键，内容占满宽度 */
    public void setupToolbar(Toolbar toolbar) {
        // Does not call setSupportActionBar, so no back arrow appears. Zero insets remove the
        // start gap before the caller's content.
        toolbar.setTitle(null);
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    /** 把布局填入标题栏并加返回键，返回填入的视图 */
    public View setupToolbarLayout(Toolbar toolbar, @LayoutRes int layout) {
        // Inflated with the toolbar as parent for its layout params but not attached, then added
        // explicitly.
        View view = getLayoutInflater().inflate(layout, toolbar, false);
        toolbar.addView(view);
        setupBackNavigation(toolbar);
        return view;
    }

    private void setupBackNavigation(Toolbar toolbar) {
        // Must come first, because getSupportActionBar returns the bar this call installs.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new BaseActivityClickListener(this));
    }

    /** 无标题栏页面的顶部视图：状态栏透明时让出状态栏高度 */
    public void setHeaderView(View header) {
        // Without the translucent-status flag the content already starts below the status bar, so
        // nothing changes.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0)
            return;
        // Looks up the platform's status_bar_height dimension by name; if it is absent the extra
        // padding is 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // Adds to the existing top padding, so calling this twice pads twice.
        header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + height,
                header.getPaddingRight(), header.getPaddingBottom());
    }

    void goBack() {
        onNavigateBack();
    }

    /**
     * goBack delegates here; subclasses can override this to replace the default finish.
     */
    protected void onNavigateBack() {
        finish();
    }

    /** 结果非空且全部授权时为 true */
    public boolean permissionsGranted(String[] permissions, int[] grantResults) {
        // An empty result array counts as not granted; the system can deliver one when the request
        // was interrupted. The permissions array is not read.
        if (grantResults == null || grantResults.length == 0)
            return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the superclass handling, so AppManager sees every result this activity
        // receives.
        AppManager.onActivityResult(this, requestCode, resultCode, data);
    }
}
