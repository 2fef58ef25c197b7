/*
 * Base fragment that gives each subclass a tag from its runtime class name and forwards every
 * activity result to AppManager with the hosting activity, after the framework's own handling.
 */
package com.evvedor.zwfw.view;

import android.app.Fragment;
import android.content.Intent;

import com.evvedor.zwfw.AppManager;

public abstract class BaseFragment
        extends Fragment
//===============================================================================================================================================
//
{
    protected final String tag = getClass().getSimpleName();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    //-------------------------------------------------------------------------------------------------------------------------------------------
    //
    {
        super.onActivityResult(requestCode, resultCode, data);

        AppManager.onActivityResult(getActivity(), requestCode, resultCode, data);
    }
}
