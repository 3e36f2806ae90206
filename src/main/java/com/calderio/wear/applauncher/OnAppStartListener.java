/*
 * Callbacks QuickDrawer uses to report an app launch or a centre tap.
 */
package com.calderio.wear.applauncher;

public interface OnAppStartListener {
	void onAppStart();
	void onDrawerClose();
}
