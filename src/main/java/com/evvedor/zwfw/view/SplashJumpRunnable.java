/*
 * Leaves the splash screen for MainActivity when run.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;

//跳转主页
class SplashJumpRunnable implements Runnable {
	final SplashActivity activity;

	SplashJumpRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		// Finishing removes the splash from the back stack, so back does not return to it.
		activity.finish();
	}
}
