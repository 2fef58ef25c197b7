/*
 * Base for dialog fragments. It strips the title bar and makes the window background transparent,
 * then asks the subclass for its content view through createContentView. After the framework's
 * dismiss handling it runs an optional dismiss listener. show adds the fragment in a transaction
 * committed with state loss allowed.
 */
package com.evvedor.zwfw.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialog
        extends DialogFragment
//===============================================================================================================================================
//
{
    /**
     * Simple name of the runtime subclass, not of BaseDialog.
     */
    protected final String tag = getClass().getSimpleName();
    private DismissListener dismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        Dialog dialog = getDialog();

        // The title feature has to be requested before the dialog receives its content, which is
        // why this happens here ahead of createContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return createContentView(inflater, container, savedInstanceState);
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDismiss(DialogInterface dialog)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.run();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        // commitAllowingStateLoss lets show be called after the activity has saved its state
        // without throwing, though such a dialog may not be restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
