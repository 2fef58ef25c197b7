/*
 * Pages a list of android.app.Fragment instances in a ViewPager. Adds, attaches and removes go
 * through one FragmentTransaction, which opens on the first change and is committed in
 * finishUpdate. Fragments are tagged android:switcher:container:position, so a fragment the
 * manager still holds is reattached instead of added again. Pages after the first may be added as
 * a LoadingFragment. When such a placeholder becomes the primary page, notifyDataSetChanged runs
 * and getItemPosition reports POSITION_NONE for it. A fresh instantiation made while a
 * LoadingFragment is current gets the real fragment from getFragment.
 */
package com.evvedor.zwfw.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 基于 android.app.Fragment 的分页适配器
 * 非首个碎片先以 LoadingFragment 占位
 */

public class TabPagerAdapter extends PagerAdapter {
    /**
     * Shared by instantiateItem and destroyItem within one update, and null between updates.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * The primary page as last set by setPrimaryItem; it also steers getFragment and
     * getItemPosition.
     */
    private Fragment currentFragment = null;

    private final FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public static String makeFragmentTag(int containerViewId, long id) {
        return "android:switcher:" + containerViewId + ":" + id;
    }

    public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public long getItemId(int position) {
        // Ids equal positions, so a tag keeps naming the same fragment only while the list order
        // stays fixed.
        return position;
    }

    protected Fragment getFragment(int position) {
        // 首个碎片不做延迟加载
        if (currentFragment instanceof LoadingFragment || position == 0)
            return fragments.get(position);

        return new LoadingFragment();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null)
            currentTransaction = fragmentManager.beginTransaction();

        Log.d("TabPagerAdapter", "Detaching item #" + getItemId(position) + ": f=" + object + " v="
                + ((Fragment) object).getView());
        // Removes rather than detaches, so once committed the fragment and its tag leave the
        // manager.
        currentTransaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // commitAllowingStateLoss lets the commit go through after state is saved, and
            // executePendingTransactions then runs it at once.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public int getCount() {
        if (fragments != null)
            return fragments.size();
        else
            return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // 当前显示的占位碎片需要被替换
        if ((object instanceof LoadingFragment) && (object == currentFragment))
            return POSITION_NONE;

        return POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are the simple class names of the real fragments, never of placeholders.
        return fragments.get(position).getClass().getSimpleName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null)
            currentTransaction = fragmentManager.beginTransaction();

        final long itemId = getItemId(position);

        String name = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);

        if (fragment != null) {
            Log.d("TabPagerAdapter", "Attaching item #" + itemId + ": f=" + fragment);
            currentTransaction.attach(fragment);
        } else {
            fragment = getFragment(position);
            Log.d("TabPagerAdapter", "Adding item #" + itemId + ": f=" + fragment);
            currentTransaction.add(container.getId(), fragment,
                    makeFragmentTag(container.getId(), itemId));
        }

        // Pages other than the current one start hidden from menu and user; setPrimaryItem turns
        // those flags on.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }

        // 占位碎片成为当前页时，刷新以替换为实际碎片
        if (object instanceof LoadingFragment) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }
}
