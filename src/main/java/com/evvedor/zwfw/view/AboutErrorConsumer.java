/*
 * On any error from the observed stream, sets the about screen's version label to the text saying
 * the app is already the newest version.
 */
package com.evvedor.zwfw.view;

import io.reactivex.functions.Consumer;

class AboutErrorConsumer implements Consumer<Throwable> {
	final AboutActivity activity;

	AboutErrorConsumer(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Throwable t) {
		activity.versionTextView.setText("已是最新版");
	}

}
