/*
 * Wraps a loaded list of apps in an Apps object, so that HomeLoadObserver, which tells its Object
 * items apart by class, can recognise it.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.Apps;

import io.reactivex.functions.Function;

import java.util.List;

class AppsWrapFunction implements Function<List<App>, Apps> {
	final HomeFragment fragment;

	AppsWrapFunction(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Apps apply(List<App> t) {
		return new Apps(t);
	}

}
