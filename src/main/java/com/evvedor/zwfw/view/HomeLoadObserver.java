/*
 * Collects home page parts arriving on one Object stream. Banners, apps and day focus each clear
 * their own pending bit (1, 2 and 4), are stored in fragment.adapter, and trigger a refresh. After
 * every item and every error, the observer compares the error count with the number of bits still
 * pending and calls onAllLoaded on a match; subclasses override it to close a dialog or end a
 * pull. markPending has to set the expected bits before results arrive, or the check can match too
 * early.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.Apps;
import com.evvedor.zwfw.model.Banners;
import com.evvedor.zwfw.model.DayFocus;
import com.evvedor.zwfw.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class HomeLoadObserver implements Observer<Object> {
	final HomeFragment fragment;
	private int pendingFlags;
	private int errorCount;

	HomeLoadObserver(HomeFragment fragment) {
		this.fragment = fragment;
		pendingFlags = 0;
		errorCount = 0;
	}

	// 出错次数与尚未返回的数据项数相等时回调
	private void checkComplete() {
		int count = 0;
		if ((pendingFlags & 1) != 0) {
			count++;
		}
		if ((pendingFlags & 2) != 0) {
			count++;
		}
		if ((pendingFlags & 4) != 0) {
			count++;
		}
		// For example, with 1|2|4 pending, once banners and apps arrive one bit is left and there
		// are zero errors, so nothing fires. A following error makes 1 == 1, and onAllLoaded runs.
		// With nothing pending and no errors, it fires after every item.
		if (errorCount == count) {
			onAllLoaded();
		}
	}

	/**
	 * Empty here; subclasses supply the action.
	 */
	public void onAllLoaded() {

	}

	void markPending(int flag) {
		pendingFlags |= flag;
	}

	@Override
	public void onSubscribe(Disposable disposable) {
	}

	@Override
	public void onError(Throwable err) {
		// Errors are logged and counted, but they do not clear any pending bit.
		LogUtils.error(fragment.tag, "home page load data error", err);
		errorCount++;
		checkComplete();
	}

	@Override
	public void onNext(Object data) {
		// Items of any other type change nothing but still run the completion check.
		if (data instanceof Banners) {
			pendingFlags &= ~1;
			fragment.adapter.setBanners(((Banners) data).getBanners());
			fragment.adapter.notifyDataSetChanged();
		} else if (data instanceof Apps) {
			pendingFlags &= ~2;
			fragment.adapter.setApps(((Apps) data).getApps());
			fragment.adapter.notifyDataSetChanged();
		} else if (data instanceof DayFocus) {
			pendingFlags &= ~4;
			fragment.adapter.setDayFocus((DayFocus) data);
			fragment.adapter.notifyDataSetChanged();
		}
		checkComplete();
	}

	@Override
	public void onComplete() {
	}

}
