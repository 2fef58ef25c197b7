/*
 * Lets HomeAdapter start and stop timed paging on a view holder as it attaches and detaches.
 */
package com.evvedor.zwfw.view;

/**
 * 自动播放功能
 */
interface AutoPlayable {
    void startAutoPlay(long delayTime);

    void stopAutoPlay();
}
