/*
 * Shows the app's version name, starts an update check when created, and reacts to taps on three
 * rows. The check-update row opens a prompt describing a newer version, but only once version is
 * set. The version-description row opens a web page whose address is built from string resources
 * with ${tag} and ${code} filled in. The feedback row opens FeedbackActivity. The update check
 * reports to AboutVersionConsumer or AboutErrorConsumer on the main thread, and its subscription
 * is disposed in onDestroy.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evvedor.zwfw.VersionManager;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

public class AboutActivity
        extends BaseActivity
        implements View.OnClickListener
//===============================================================================================================================================
//
{
    View newVersionView;
    TextView versionTextView;
    /**
     * Null until assigned; while it is null, a tap on the check-update row does nothing.
     */
    VersionManager.Version version;
    private View checkUpdateView;
    private VersionManager versionManager = VersionManager.getInstance();
    private io.reactivex.disposables.Disposable updateCheck; // disposed in onDestroy

    @Override
    public void onClick(View v)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        switch (v.getId()) {
            case R.id.check_update:
                if (version != null) {
                    PromptDialog dialog = PromptDialog.create(version.getDesc(), new AboutVersionCallback(this));
                    dialog.setTitle("新版本：" + version.getName());
                    dialog.show(getFragmentManager(), tag);
                }
                break;
            case R.id.version_desc: {
                Intent intent = new Intent(this, WebViewActivity.class);
                // The address template comes from resources and is first formatted with the host.
                // Its ${tag} and ${code} placeholders are then filled with the version tag and the
                // current version code.
                String url = getString(R.string.details_version_url, getString(R.string.idm_host));
                url = StringUtils.replacePlaceholder(url, "tag", getString(R.string.version_tag));
                url = StringUtils.replacePlaceholder(url, "code", String.valueOf(VersionManager.getInstance().getVersionCode()));
                intent.putExtra("url", url);
                startActivity(intent);
            }
            break;
            case R.id.fankui:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_about);

        setupToolbar((Toolbar) findViewById(R.id.toolbar), "关于");

        ((TextView) findViewById(R.id.version_name)).setText("版本号：" + StringUtils.valueOrDefault(versionManager.getVersionName(), "未知"));

        checkUpdateView = findViewById(R.id.check_update);
        newVersionView = findViewById(R.id.new_version);
        versionTextView = ((TextView) findViewById(R.id.version_text));

        checkUpdateView.setOnClickListener(this);
        findViewById(R.id.version_desc).setOnClickListener(this);
        findViewById(R.id.fankui).setOnClickListener(this);

        // The check's outcome is delivered on the main thread to consumers that hold this
        // activity. The Disposable is kept so onDestroy can end it.
        updateCheck = versionManager.checkUpdate()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AboutVersionConsumer(this),
                        new AboutErrorConsumer(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing ends the subscription, so neither consumer is called for a destroyed activity.
        updateCheck.dispose();
    }
}
