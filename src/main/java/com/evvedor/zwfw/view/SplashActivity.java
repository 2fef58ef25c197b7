/*
 * Shows the splash screen, reloads the stored user when someone is logged in, then opens
 * MainActivity. A delivered user, an error or an empty completion of the reload all lead to the
 * same navigation.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.zhuji.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SplashActivity extends BaseActivity implements Observer {

    private UserPresenter userPresenter = PresenterFactory.getOrCreate(UserPresenter.class);

    private ImageView splashImage;

    private Handler handler = new Handler();

    private long startTime;

    private boolean userLoaded;

    private void navigateToMain() {
        // Keeps the splash up at least 200 ms from onCreate. After 50 ms it posts
        // SplashJumpRunnable with a 150 ms delay; after 200 ms or more it starts MainActivity and
        // finishes.
        long duration = System.currentTimeMillis() - startTime;
        long remain = 200 - duration;

        if (remain > 0) {
            handler.postDelayed(new SplashJumpRunnable(this), remain);
            return;
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void onUserLoaded(User user) {
        // Set before navigating, so the onComplete that follows a delivered user does not navigate
        // a second time.
        userLoaded = true;
        navigateToMain();
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        navigateToMain();
    }

    @Override
    public void onNext(Object o) {
        onUserLoaded((User) o);
    }

    @Override
    public void onComplete() {
        // A session the server has dropped completes with no user: go on logged out.
        if (!userLoaded)
            navigateToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_spash);
        splashImage = (ImageView) findViewById(R.id.spash_img);

        startTime = System.currentTimeMillis();

        // Logged-out users skip the reload and go straight to navigation, still held to the 200 ms
        // minimum.
        if (userPresenter.isLoggedIn()) {
            userPresenter.reloadUser()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this);
        } else
            navigateToMain();
    }
}
