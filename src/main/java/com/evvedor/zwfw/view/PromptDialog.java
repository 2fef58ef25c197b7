/*
 * Provides a message dialog with an OK button and, when cancelable, a Cancel button. It reports
 * the user's choice to a ConfirmCallback as true or false. The static create methods only store
 * fields, and createContentView turns them into views when the dialog is shown. Title, message and
 * button texts may be string resource ids (Integer) or plain values. The cancelable flag decides
 * whether the Cancel button shows and which button backgrounds are used.
 */
package com.evvedor.zwfw.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

/**
 * 提示信息对话框
 */
public class PromptDialog extends BaseDialog implements View.OnClickListener {
    private Object title;
    private Object message;
    private ConfirmCallback callback;
    private Object okText = R.string.sure;
    private Object cancelText = R.string.cancel;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    /**
     * Shortcut overload with cancelable set to true.
     */
    public static PromptDialog create(Object message, ConfirmCallback callback) {
        return create(message, true, callback);
    }

    public static PromptDialog create(Object message, boolean cancelable) {
        return create(message, cancelable, null);
    }

    public static PromptDialog create(Object message, boolean cancelable, ConfirmCallback callback) {
        PromptDialog dialog = new PromptDialog();
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCallback(callback);
        return dialog;
    }

    public static PromptDialog createNonCancelable(Object message) {
        return create(message, false, null);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.d_prompt, container, false);
        TextView titleView = (TextView) v.findViewById(R.id.prompt_title);
        String titleText = null;
        // An Integer is read as a string resource id. A missing resource leaves the title null,
        // and the title view is then hidden.
        if (title instanceof Integer) {
            try {
                titleText = getResources().getString((Integer) title);
            } catch (Resources.NotFoundException e) {
                // ignore
            }
        } else if (title != null) {
            titleText = title.toString();
        }

        titleView.setText(titleText);
        titleView.setVisibility(StringUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);

        TextView messageView = (TextView) v.findViewById(R.id.prompt_message);
        // 文本过长时内部滑动
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (message instanceof Integer) {
            try {
                messageView.setText(getResources().getString((Integer) message));
            } catch (Resources.NotFoundException e) {
                // ignore
            }
        } else if (message instanceof Spannable) {
            messageView.setText((Spannable) message);
        } else {
            messageView.setText(StringUtils.valueOrDefault(message, ""));
        }

        TextView okView = (TextView) v.findViewById(R.id.ok);
        TextView cancelView = (TextView) v.findViewById(R.id.cancel);
        if (okText instanceof Integer) {
            okView.setText((Integer) okText);
        } else {
            okView.setText(String.valueOf(okText));
        }
        okView.setOnClickListener(this);

        // With a Cancel button, OK takes the right-hand background and Cancel the left, with a
        // visible separator between them. Without it, OK uses the single full-width background.
        if (cancelable) {
            okView.setBackgroundResource(R.drawable.prompt_btn_bg_right);
            cancelView.setBackgroundResource(R.drawable.prompt_btn_bg_left);

            if (cancelText instanceof Integer) {
                cancelView.setText((Integer) cancelText);
            } else {
                cancelView.setText(String.valueOf(cancelText));
            }
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
            v.findViewById(R.id.btn_separator).setVisibility(View.VISIBLE);
        } else {
            okView.setBackgroundResource(R.drawable.prompt_btn_bg);
        }

        // When outside touches must not cancel, the dialog also gets PromptDialogKeyListener. This
        // needs getDialog to be non-null when the content view is built.
        if (!canceledOnTouchOutside) {
            Dialog dialog = getDialog();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new PromptDialogKeyListener(this));
        }

        return v;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void setTitle(Object title) {
        this.title = title;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public void setOkText(Object okText) {
        this.okText = okText;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside touch reports false. dismiss() in onClick does not go through
        // onCancel, so one answer is reported per dialog.
        super.onCancel(dialog);
        if (callback != null) {
            callback.onConfirm(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            switch (v.getId()) {
                case R.id.ok:
                    callback.onConfirm(true);
                    break;
                case R.id.cancel:
                    callback.onConfirm(false);
                    break;
            }
        }
        // The dialog closes after any button press, even without a callback.
        dismiss();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
