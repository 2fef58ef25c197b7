/*
 * Pages a list of apps and splits it into sections keyed by each app's group string from getGroup.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.App;

import java.util.List;

class AppGroupProvider extends PagedSectionList<App> {
	final ServicesFragment fragment;

	AppGroupProvider(ServicesFragment fragment, List data, int pageSize) {
		super(data, pageSize);
		this.fragment = fragment;
	}
	
	@Override
	public String getSection(App item) {
		return item.getGroup();
	}
}
