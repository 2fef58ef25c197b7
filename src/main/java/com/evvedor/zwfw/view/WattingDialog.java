/*
 * Shows a modal waiting dialog and tracks at most one open instance in a static field. Each show
 * method first dismisses the tracked one, so a new show replaces any earlier dialog.
 * dismissCurrent closes whichever dialog is tracked. A dialog that is not resumed at that moment
 * is only marked, and it dismisses itself in onResume.
 */
package com.evvedor.zwfw.view;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvedor.zwfw.zhuji.R;

public class WattingDialog extends BaseDialog {

    private boolean dismissPending = false;
    /**
     * The tracked dialog; dismissCurrent clears it even when the real dismiss is put off.
     */
    private static WattingDialog instance;

    public static void dismissCurrent() {
        if (instance == null)
            return;

        // A dialog shown and dismissed before it resumes is only flagged here, and it closes
        // itself on its first onResume.
        if (instance.isResumed())
            instance.dismiss();
        else
            instance.dismissPending = true;

        instance = null;
    }

    public static void showWithoutMessage(FragmentManager manager, String tag) {
        dismissCurrent();
        instance = new WattingDialog();
        instance.show(manager, tag);
    }

    public static void showWithMessageRes(FragmentManager manager, String tag, @StringRes int messageRes) {
        dismissCurrent();
        WattingDialog dialog = new WattingDialog();
        Bundle args = new Bundle();
        // The message is stored as a string resource id under the message key.
        args.putInt("message", messageRes);
        dialog.setArguments(args);
        instance = dialog;
        instance.show(manager, tag);
    }

    public static void showWithMessage(FragmentManager manager, String tag, CharSequence message) {
        dismissCurrent();
        WattingDialog dialog = new WattingDialog();
        Bundle args = new Bundle();
        args.putCharSequence("message", message);
        dialog.setArguments(args);
        instance = dialog;
        instance.show(manager, tag);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.d_watting, container, false);
        TextView messageView = (TextView) view.findViewById(R.id.loading_message);

        Bundle args = getArguments();
        if (args != null) {
            Object message = args.get("message");
            // An Integer message is used as a string resource id, and any other non-null value
            // through toString. With no arguments or no message the text view is hidden.
            if (message instanceof Integer) {
                messageView.setText((Integer) message);
                return view;
            }
            if (message != null) {
                messageView.setText(message.toString());
                return view;
            }
        }

        messageView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dismissPending)
            dismiss();
    }
}
