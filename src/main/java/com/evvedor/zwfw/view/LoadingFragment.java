/*
 * Shows the f_loading layout and nothing else. It holds no state and does nothing beyond inflating
 * that layout.
 */
package com.evvedor.zwfw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvedor.zwfw.zhuji.R;

public class LoadingFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_loading, container, false);
    }
}
