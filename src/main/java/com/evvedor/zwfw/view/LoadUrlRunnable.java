/*
 * Loads a fixed URL into the activity's webView when run, so the load can be posted as a task.
 */
package com.evvedor.zwfw.view;

class LoadUrlRunnable implements Runnable {
	final WebViewActivity activity;
	final String url;
	LoadUrlRunnable(WebViewActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void run() {
		activity.webView.loadUrl(this.url);
	}
}
