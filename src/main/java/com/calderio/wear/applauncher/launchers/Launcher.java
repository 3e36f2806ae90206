/*
 * Base for launchers whose view slides in from a screen edge. It holds a Behaviour that computes
 * positions, pixel limits on how much of the view may show, and an OnHideRequest listener that
 * hide and show forward to. addBehaviour needs the view size to be set and must be called before
 * setPosition, which clamps through the behaviour. setUserSettings, onScreenOff and onScreenOn do
 * nothing here and are meant for subclasses.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.graphics.Point;

import com.calderio.wear.applauncher.UserSettings;

public abstract class Launcher extends ViewBased {
    protected int axis;
    public static final int AXIS_HORIZONTAL = 1;
    public static final int AXIS_VERTICAL = 0;
    Behaviour launcherBehaviour;
    int maxWidthVisibility;
    int minWidthVisibility;
    int maxHeightVisibility;
    int minHeightVisibility;
    private OnHideRequest onHideRequest;

    public void setMovementAxis(int axis) {
        this.axis = axis;
    }

    @Override
    public void setPosition(Point position) {
        super.setPosition(position);
        // Clamping runs after the base stores the position and rewrites this.position in place;
        // with the top-right behaviour, a screen 320 wide and maxWidthVisibility 200, x = 50
        // becomes 120.
        this.position.x = launcherBehaviour.maxWidthConstraints(this.position.x, maxWidthVisibility);
        this.position.y = launcherBehaviour.maxHeightConstraints(this.position.y, maxHeightVisibility);
    }

    public Launcher(Context context, Point screenSize) {
        super(context, screenSize);
    }

    protected void setMaxVisibility(int maxWidthVisibility, int maxHeightVisibility) {
        // Converts a percentage to pixels: viewWidth 280 at 50 gives (int)(14000 / 100.0) = 140,
        // truncated once by the cast.
        this.maxWidthVisibility = (int) (viewWidth * maxWidthVisibility / (double) 100);
        this.maxHeightVisibility = (int) (viewHeight * maxHeightVisibility / (double) 100);
    }

    protected void setMinVisibility(int minWidthVisibility, int minHeightVisibility) {
        this.minWidthVisibility = (int) (viewWidth * minWidthVisibility / (double) 100);
        this.minHeightVisibility = (int) (viewHeight * minHeightVisibility / (double) 100);
    }

    public void addBehaviour(Behaviour launcherBehaviour) {
        this.launcherBehaviour = launcherBehaviour;
        // The view size is pushed first because getDefaultPosition reads it. The shown launcher
        // behaviours ignore the null delta and overwrite the coordinate they copy from position,
        // but position must be non-null.
        this.launcherBehaviour.setViewSize(viewWidth, viewHeight);
        position = this.launcherBehaviour.getDefaultPosition(null, position);
    }

    public Behaviour getBehaviour() {
        return launcherBehaviour;
    }

    public void setOnHideRequestListener(OnHideRequest onHideRequestListener) {
        onHideRequest = onHideRequestListener;
    }
    public void setUserSettings(UserSettings userSettings)
    {

    }

    public void hide() {
        // Without a registered listener, hide and show do nothing.
        if (onHideRequest != null)
            onHideRequest.onHideRequest();
    }

    public void show() {
        if (onHideRequest != null)
            onHideRequest.onShowRequest();
    }

    public void onScreenOff()
    {

    }

    public void onScreenOn()
    {

    }
}
