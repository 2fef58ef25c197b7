/*
 * Stores a freshly fetched banner list, then records its version and lifetime under the BANNER
 * cache type for the same area code.
 */
package com.evvedor.zwfw.presenter;

import com.evvedor.zwfw.model.Banners;
import com.evvedor.zwfw.model.DataVersion.CacheType;

class BannerSaveConsumer implements io.reactivex.functions.Consumer<Banners> {
  final BannerFetchMapper mapper;
  BannerSaveConsumer(BannerFetchMapper mapper) {
    this.mapper = mapper;
  }

  @Override
  public void accept(Banners banners) {
    mapper.presenter.bannerDao.saveBanners(mapper.key, banners.getBanners());
    mapper.presenter.versionDao.insertVersion(CacheType.BANNER,
        mapper.key,
        banners.getVersion(),
        banners.getLivetime());
  }
}
