/*
 * Callbacks for hide and show requests; Touch registers itself as one with its launcher.
 */
package com.calderio.wear.applauncher.launchers;

public interface OnHideRequest {

    public void onHideRequest();
    public void onShowRequest();
}
