/*
 * Shows the current user's name, authentication level and round avatar on the Mine tab, and opens
 * related screens or web pages from its entries. Whether the user is logged in is read once in
 * onActivityCreated. Only a logged-in user gets click listeners and a MessageBus listener for
 * avatar changes. The stored flag also gates the user fetches in onStart and setUserVisibleHint.
 * The fragment is the Observer of fetchUserIfStale and passes each emitted User to showUser.
 * Logout goes through a confirmation PromptDialog whose answer arrives in onConfirm.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.MessageBus;
import com.evvedor.zwfw.utils.BusEvent;
import com.evvedor.zwfw.utils.EventHandler;
import com.evvedor.zwfw.zhuji.R;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MineFragment extends BaseFragment implements View.OnClickListener, EventHandler, ConfirmCallback, Observer {

    ImageView headImage;
    private View zoeView;
    private TextView nameText, authLevelText;
    private ViewGroup funList;
    /**
     * Set only in onActivityCreated and read by the fetch paths in onStart and setUserVisibleHint.
     */
    private boolean loggedIn;

    private UserPresenter userPresenter = PresenterFactory.getOrCreate(UserPresenter.class);

    // lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_about_me, container, false);

        View headerView = rootView.findViewById(R.id.my_header);
        ((BaseActivity) getActivity()).setHeaderView(headerView);

        zoeView = rootView.findViewById(R.id.my_zoe);
        headImage = (ImageView) rootView.findViewById(R.id.my_head_img);
        nameText = (TextView) rootView.findViewById(R.id.my_name);
        authLevelText = (TextView) rootView.findViewById(R.id.my_auth_level);
        funList = (ViewGroup) rootView.findViewById(R.id.fun_list);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loggedIn = userPresenter.isLoggedIn();
        if (loggedIn) { // 用户已登录，则设置监听器，更新头像
            headImage.setOnClickListener(this);
            zoeView.setOnClickListener(this);
            // Only ViewGroup children of fun_list get the click listener; other children stay
            // unclickable.
            for (int i = 0; i < funList.getChildCount(); i++) {
                View child = funList.getChildAt(i);
                if (child instanceof ViewGroup) {
                    child.setOnClickListener(this);
                }
            }
            // Registered under this fragment's tag so that onDestroy can remove it with the same
            // key.
            MessageBus.addListener("setting.headpicture", tag, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loggedIn) {
            // fetchUserIfStale decides whether a fetch is needed. Results are moved to the main
            // thread because showUser updates views.
            userPresenter.fetchUserIfStale().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal runs whether or not a listener was added, for example when the user was not
        // logged in.
        MessageBus.removeListeners("setting.headpicture", tag);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 可见时计算是否更新
        if (isVisibleToUser && isResumed() && loggedIn) {
            // isResumed skips hints that arrive before the fragment is resumed, when onStart will
            // fetch anyway.
            userPresenter.fetchUserIfStale().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this);
        }
    }

    public void showUser(User user) {
        nameText.setText(user.getShowname());
        // The level is a boxed value. Null, 1 and any value other than 2, 3 or 4 all show the
        // level-1 text; for example, 3 shows my_auth_level_3.
        if (user.getAuthlevel() != null) {
            switch (user.getAuthlevel()) {
                case 2:
                    authLevelText.setText(R.string.my_auth_level_2);
                    authLevelText.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    authLevelText.setText(R.string.my_auth_level_3);
                    authLevelText.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    authLevelText.setText(R.string.my_auth_level_4);
                    authLevelText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                default:
                    authLevelText.setText(R.string.my_auth_level_1);
                    authLevelText.setVisibility(View.VISIBLE);
            }
        } else {
            authLevelText.setText(R.string.my_auth_level_1);
            authLevelText.setVisibility(View.VISIBLE);
        }

        // Glide.with(this) ties the load to this fragment's lifecycle. The default image shows
        // until the picture is loaded, and GlideCircleTransform is then applied.
        Glide.with(this)
                .load(user.getHeadpicture())
                .placeholder(R.mipmap.userimg_default)
                .transform(new GlideCircleTransform(headImage.getContext()))
                .into(headImage);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object obj) {
        // The cast assumes the user stream emits User objects.
        showUser((User) obj);
    }

    @Override
    public void onError(Throwable e) {
        // Failures are only logged, so whatever is already displayed stays on screen.
        LogUtils.error(tag, "获取用户信息失败", e);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_head_img:
                Intent i = new Intent(getActivity(), HeadPicModifyActivity.class);
                // Started for a result with request code 1.
                startActivityForResult(i, 1);
                break;
            case R.id.my_zoe:
                i = new Intent(getActivity(), WebViewActivity.class);
                // Each web entry fills its URL format resource with the idm_host resource.
                i.putExtra("url", getString(R.string.user_home_url, getString(R.string.idm_host)));
                startActivity(i);
                break;
            case R.id.message_list:
                i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("url", getString(R.string.user_msg_list, getString(R.string.idm_host)));
                startActivity(i);
                break;
            case R.id.modify_password:
                i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("url", getString(R.string.user_modify_pwd, getString(R.string.idm_host)));
                startActivity(i);
                break;
            case R.id.feedback:
                i = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(i);
                break;
            case R.id.version_details:
                i = new Intent(getActivity(), AboutActivity.class);
                startActivity(i);
                break;
            case R.id.logout:
                // This fragment is set as the callback, so the user's answer comes back through
                // onConfirm.
                PromptDialog prompt = PromptDialog.create("您确定要退出吗？", true);
                prompt.setTitle("提示");
                prompt.setCallback(this);
                prompt.show(getFragmentManager(), tag);
                break;
        }
    }


    @Override
    public void onConfirm(boolean confirm) {
        if (confirm) {
            // Runs only on a positive answer; the logout result is handled by a LoginObserver
            // built with this fragment.
            userPresenter.logout()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoginObserver(this));
        }
    }

    @Override
    public boolean handle(BusEvent msg) {
        if ("setting.headpicture".equals(msg.getKey())) {
            // Only String payloads are used. Wrapping the value in a Single makes
            // AvatarLoadConsumer run on the main thread, whatever thread posted the event.
            if (msg.getData() instanceof String) {
                Single.just((String) msg.getData())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AvatarLoadConsumer(this));
            }
        }
        // Returns false for every event, whether or not it was handled.
        return false;
    }
}
