/*
 * Shows a login form and sends the typed name and password to the UserPresenter when the login
 * button is pressed. The button is enabled only while both fields hold text. The activity is
 * itself the RxJava Observer of the login stream. onSubscribe keeps the Disposable and shows a
 * waiting dialog, onNext passes the emitted User to onLoginSuccess, and onError logs the failure,
 * shows a non-cancelable prompt and dismisses the waiting dialog. The eye icon switches the
 * password field between hidden and visible input, and two links open web pages built from string
 * resources in WebViewActivity.
 */
package com.evvedor.zwfw.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.User;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.zhuji.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, Observer {

    private EditText nameInput, passwordInput;
    private Button loginButton;
    private ImageView showPwdButton;

    /**
     * Obtained through PresenterFactory by class when the activity is constructed, so it is ready
     * before onCreate wires the login button.
     */
    private UserPresenter userPresenter = PresenterFactory.getOrCreate(UserPresenter.class);
    private Disposable login; // 登录请求，onDestroy时释放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_login);
        setHeaderView(findViewById(R.id.login_header));

        findViewById(R.id.login_close).setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.login_name);
        // Both fields share this activity as their TextWatcher, so afterTextChanged re-checks both
        // fields whenever either one changes.
        nameInput.addTextChangedListener(this);
        passwordInput = (EditText) findViewById(R.id.login_password);
        passwordInput.addTextChangedListener(this);
        showPwdButton = (ImageView) findViewById(R.id.show_pwd);
        showPwdButton.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.login_btn);
        // Nothing here sets the button's starting enabled state; it changes only once
        // afterTextChanged runs after an edit.
        loginButton.setOnClickListener(this);

        findViewById(R.id.login_forget_pwd).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
    }

    /**
     * When the "result" extra is true, the caller gets RESULT_OK with its own intent back and this
     * screen finishes. When the extra is absent or false, MainActivity is started in a new task that
     * replaces the current one.
     */
    public void onLoginSuccess(User user) {
        if (getIntent().getBooleanExtra("result", false)) { //默认登录，请求登录回发起页面
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } else {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null until login is pressed; disposing cancels an in-flight request so its
        // callbacks do not reach a destroyed activity.
        if (login != null)
            login.dispose();
    }

    @Override
    public void onSubscribe(Disposable d) {
        login = d;
        // The waiting dialog appears as soon as the subscription starts, before any result, and
        // onError dismisses it.
        WattingDialog.showWithMessageRes(getFragmentManager(), tag, R.string.login_watting);
    }

    @Override
    public void onNext(Object obj) {
        // The cast assumes the login stream emits User objects; any other type throws
        // ClassCastException here.
        onLoginSuccess((User) obj);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(tag, "登录失败", e);
        // Error.getErrorMsg is given the throwable plus the fallback text shown for an unknown
        // error.
        PromptDialog.createNonCancelable(Error.getErrorMsg(e, "登录失败，未知错误")).show(getFragmentManager(), tag);
        WattingDialog.dismissCurrent();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty only checks for null or length zero, so whitespace counts as text.
        // Example: name "a" with an empty password gives false and the button is disabled; once
        // both fields are non-empty it is enabled.
        loginButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_close:
                finish();
                break;
            case R.id.show_pwd:
                // Masks the input type with the visible-password variation bits. Example: a hidden
                // field has type 0x81, and 0x81 & 0x90 = 0x80, which is not 0x90, so the else
                // branch runs and the password is revealed.
                if ((passwordInput.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    showPwdButton.setImageResource(R.mipmap.icon_kejian);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // setInputType can move the cursor, so it is put back at the end of the text.
                    passwordInput.setSelection(passwordInput.length());
                } else {
                    showPwdButton.setImageResource(R.mipmap.icon_bukejian);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.length());
                }
                break;
            case R.id.login_btn:
                String name = nameInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Each press starts a new subscription. Results are moved to the main thread
                // because the callbacks touch views and dialogs.
                userPresenter.login(name, password)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this);
                break;
            case R.id.login_forget_pwd:
                Intent i = new Intent(this, WebViewActivity.class);
                // The URL comes from a format string resource, filled in with the idm_host
                // resource.
                i.putExtra("url", getString(R.string.user_resetpwd_url, getString(R.string.idm_host)));
                startActivity(i);
                break;
            case R.id.login_register:
                i = new Intent(this, WebViewActivity.class);
                i.putExtra("url", getString(R.string.user_reg_url, getString(R.string.idm_host)));
                startActivity(i);
                break;
        }
    }
}
