package com.calderio.wear.applauncher.touchlisteners;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * Toggles the drawer on a double tap by moving both overlay windows. initialize must run before
 * any touch arrives, because the layout params are null until then.
 */
public class AppleWatchDrawerListener implements View.OnTouchListener {

    private View mainView;
    private RelativeLayout touch;
    private WindowManager.LayoutParams params;
    private WindowManager.LayoutParams params1;
    WindowManager windowManager;
    // time of the last touch down, -1 before the first one
    long firstClickTime = -1;

    // layout params used while handling touches
    private WindowManager.LayoutParams paramsF = params;
    private WindowManager.LayoutParams paramsF2 = params;

    // whether the drawer is open
    boolean drawerOpened = false;

    public AppleWatchDrawerListener(){

    }

    /**
     *
     * Start My setup method
     * All we are passing here is the View Object which currently is the Grid View
     * and the relative Layout which is the handle as well as their respected layout parts
     * that will allow us to manipulate their position
     *
     */
    public void initialize(
            WindowManager.LayoutParams params,
            WindowManager.LayoutParams params1,
            WindowManager windowManager,
            View mainView, RelativeLayout touch){

        // here param1 is the param of the touch area of the grid view
        // while param is the param from the grid view itself
        this.mainView = mainView;
        this.touch = touch;
        this.params = params;
        this.params1 = params1;
        this.windowManager = windowManager;
        // These are the caller's own LayoutParams objects, so every change to x or y here also
        // changes them for the caller.
        paramsF = params;
        paramsF2 = params1;
    }

    /**
     * Toggles the drawer on a double tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(firstClickTime == -1){
                    // the first click
                    firstClickTime = System.currentTimeMillis();
                }
                else{
                    // Only two downs less than 200 ms apart count as a double tap. A third quick
                    // tap also counts, because the timer restarts on every down.
                    if( (System.currentTimeMillis() - firstClickTime) < 200){
                        //its the double click
                        if(!drawerOpened) {
                            paramsF.x = 139;
                            paramsF2.x = 139;
                            // The handle is placed first, while paramsF.x still holds the bare
                            // offset. If both params are the same object, the grid's +75 must not
                            // reach the handle. Example: handle at 139, grid at 214.
                            windowManager.updateViewLayout(touch, paramsF2);
                            paramsF.x += 75;
                            paramsF.y = 53;
                            // Place ya grid view;
                            windowManager.updateViewLayout(mainView, paramsF);
                            // Resetting y here means the next update starts again from y 0 unless
                            // y is set once more.
                            paramsF.y = 0;
                            drawerOpened = true;
                        }
                        else {
                            paramsF.x = 245;
                            paramsF2.x = 245;
                            windowManager.updateViewLayout(touch, paramsF2);
                            paramsF.x += 75;
                            paramsF.y = 53;
                            // Place ya grid view;
                            windowManager.updateViewLayout(mainView, paramsF);
                            paramsF.y = 0;
                            drawerOpened = false;
                        }
                    }
                    //updated firstClickTime for the second click...
                    firstClickTime = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }

        return true;
    }


}
