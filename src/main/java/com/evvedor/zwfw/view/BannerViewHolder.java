/*
 * Home-list holder that shows the banner list in a ConvenientBanner, acting as the banner's page
 * factory, click listener and auto-play switch. bindData stores the list and hands it to the
 * banner with this holder as the creator, so each page gets its own BannerImageHolderCreator. A
 * page click is passed to the owning adapter's item click listener along with the banner view,
 * this holder's adapter position and the clicked banner item.
 */
package com.evvedor.zwfw.view;

import android.widget.LinearLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.evvedor.zwfw.model.Banner;

import java.util.List;

class BannerViewHolder extends SimpleRecyclerAdapter.MappedViewHolder implements CBViewHolderCreator,
        com.bigkoo.convenientbanner.listener.OnItemClickListener, AutoPlayable {
    final HomeAdapter owner;
    private ConvenientBanner banner;
    private List<?> bannerItems;

    BannerViewHolder(HomeAdapter owner, ConvenientBanner banner) {
        // Calls the inner MappedViewHolder constructor with the HomeAdapter as the enclosing
        // instance. No mapped views or keys are given, because bindData is overridden.
        owner.super(banner, null, null);
        this.owner = owner;
        this.banner = banner;
        this.banner.setOrientation(LinearLayout.VERTICAL);
        this.banner.setOnItemClickListener(this);
    }

    @Override
    public Object createHolder() {
        return createHolderCreator();
    }

    @Override
    public void onItemClick(int position) {
        if (owner.itemClickListener != null) {
            // The banner's page index selects from the list stored by bindData, so the click
            // reports the banner item rather than a home-list row.
            owner.itemClickListener.onItemClick(banner, getAdapterPosition(), bannerItems.get(position));
        }
    }

    @Override
    public void bindData(Object data) {
        // Anything that is not a List, including a null banner list, is ignored, and the banner
        // keeps its previous pages.
        if (data instanceof List) {
            bannerItems = (List<?>) data;
            banner.setPages(this, bannerItems);
        }
    }

    /**
     * Overridden to do nothing, so clicks reach the adapter only through onItemClick.
     */
    @Override
    public void setClickListener() {
    }

    public Holder<Banner> createHolderCreator() {
        return new BannerImageHolderCreator(this);
    }

    @Override
    public void startAutoPlay(long delayTime) {
        banner.startTurning(delayTime);
    }

    @Override
    public void stopAutoPlay() {
        banner.stopTurning();
    }
}
