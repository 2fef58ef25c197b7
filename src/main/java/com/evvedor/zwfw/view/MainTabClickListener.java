/*
 * Switches MainActivity's pager to the tab whose index is stored as an Integer tag on the clicked
 * view, without animation.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

class MainTabClickListener implements View.OnClickListener {
    final MainActivity activity;
    private ViewPager pager;

    public MainTabClickListener(MainActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public void onClick(View view) {
        int index = (Integer) view.getTag();
        // Tab 3 needs a logged-in user; when logged out, LoginActivity opens and the page stays
        // put. Re-selecting the current tab does nothing.
        if (index != 3 || this.activity.userPresenter.isLoggedIn()) {
            if (this.pager.getCurrentItem() != index) {
                this.pager.setCurrentItem(index, false);
            }
            return;
        }
        this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
    }
}
