/*
 * Abstract draggable touch field that moves both itself and a paired launcher. Each touch event
 * goes to two Behaviour objects, the field's own and the launcher's, and each returns a new
 * absolute position that is then applied to its view. addBehaviour and addLauncher must be called
 * before any touch, hide or show, since those paths use both.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

public abstract class Touch extends ViewBased implements View.OnTouchListener, OnHideRequest {

    private static final int DEFAULT_TOGGLE_POSITION = 50;
    Behaviour launcherBehaviour;
    Point closedPosition = new Point();
    Point openedPosition = new Point();
    Point touchFieldSize = new Point();
    boolean isOpened = false;
    private Launcher launcher;
    private int defaultTogglePosition = DEFAULT_TOGGLE_POSITION;


    public Touch(Context context, Point screenSize, Point touchFieldSize) {
        super(context, screenSize);
        setViewSize(touchFieldSize.x, touchFieldSize.y);
        // Replaces the field initializer: the toggle line is half the screen width, e.g. 160 for a
        // screen 320 wide.
        defaultTogglePosition = screenWidth * DEFAULT_TOGGLE_POSITION / 100;
    }

    public Point getTouchFieldSize() {
        return new Point(viewWidth, viewHeight);
    }

    public Behaviour getLauncherBehaviour() {
        return launcherBehaviour;
    }

    public void addBehaviour(Behaviour launcherBehaviour) {
        this.launcherBehaviour = launcherBehaviour;
        this.launcherBehaviour.setViewSize(viewWidth, viewHeight);
        // The behaviour gets the field size first, so the default position it returns depends on
        // it; TouchBehaviourBottom keeps x and uses its hidden y.
        position = this.launcherBehaviour.getDefaultPosition(new Point(viewWidth, viewHeight), position);
    }

    public void setClosedPosition(Point closedPosition) {
        this.closedPosition = closedPosition;
        // The closed position is applied at once, while setOpenedPosition only stores its point.
        setPosition(closedPosition);
    }

    public void setOpenedPosition(Point openedPosition) {
        this.openedPosition = openedPosition;
    }

    public void addLauncher(Launcher launcher) {
        this.launcher = launcher;
        // The launcher reports its hide and show requests here, where both handlers are empty.
        this.launcher.setOnHideRequestListener(this);
    }

    public Launcher getLauncher() {
        return launcher;
    }

    protected void setLauncherPosition(Point position){
        launcher.setPosition(position);
    }

    protected void setDefaultLauncherTogglePosition(int defaultTogglePosition) {
        this.defaultTogglePosition = defaultTogglePosition;
    }

    protected int getDefaultTogglePosition() {
        return defaultTogglePosition;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Defaults to the current positions, so ACTION_DOWN and any action other than move or up
        // reapply them unchanged.
        Point touchDelta = new Point(getX(), getY());
        Point launcherDelta = new Point(getLauncher().getX(), getLauncher().getY());
        // Handle touch here
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getLauncherBehaviour().actionDown(getX(), getY(), event);
                // The launcher's behaviour also gets the touch field's coordinates and size, so
                // both views follow the same finger.
                launcher.getBehaviour().actionDown(getX(), getY(), event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchDelta = getLauncherBehaviour().moveDrawer(event, getTouchFieldSize(), position);
                launcherDelta = launcher.getBehaviour().moveDrawer(event, getTouchFieldSize(), launcher.position);
                break;

            case MotionEvent.ACTION_UP:
                touchDelta = getLauncherBehaviour().actionUp(event, getX(), getY(), getTouchFieldSize(), getDefaultTogglePosition(), position);
                launcherDelta = launcher.getBehaviour().actionUp(event, getX(), getY(), getTouchFieldSize(), getDefaultTogglePosition(), launcher.position);
                break;
        }
        changeTouchFieldPosition(touchDelta);
        changeLauncherPosition(launcherDelta);
        // Returning true consumes ACTION_DOWN, which Android requires before later MOVE and UP
        // events reach this listener.
        return true;
    }

    private void changeLauncherPosition(Point delta) {
        launcher.setPosition(new Point(delta.x, delta.y));
        launcher.floatMe();
    }

    protected void changeTouchFieldPosition(Point delta) {
        setPosition(delta);
        floatMe();
    }

    public void hide() {
        // A null MotionEvent is passed, so hideDrawer and showDrawer in a behaviour must not read
        // it.
        changeTouchFieldPosition(launcherBehaviour.hideDrawer(null, getTouchFieldSize(), position));
        changeLauncherPosition(launcher.getBehaviour().hideDrawer(null, getTouchFieldSize(), launcher.position));
    }

    public void show() {
        changeTouchFieldPosition(launcherBehaviour.showDrawer(null, getTouchFieldSize(), position));
        changeLauncherPosition(launcher.getBehaviour().showDrawer(null, getTouchFieldSize(), launcher.position));
    }

    @Override
    public void onHideRequest() {
    }

    @Override
    public void onShowRequest() {
    }

    public static Point getTouchFieldSize(int touchFieldSize) {
        // Size codes 0 to 2 map to fixed sizes; any other code returns null.
        return touchFieldSize == 0 ? new Point(30, 75) :
            touchFieldSize == 1 ? new Point(35, 80) :
            touchFieldSize == 2 ? new Point(40, 85): null;
    }
}
