/*
 * Drags an overlay view and its touch strip sideways through the WindowManager and snaps both to
 * the left or right edge on release. paramsF and paramsF2 stay null until initialize stores the
 * caller's layout params objects, so it must run before any touch; all handlers then change those
 * objects in place. ACTION_DOWN saves the strip's x and the raw touch point, ACTION_MOVE follows
 * the finger, and ACTION_UP picks the edge from the view's x.
 */
package com.calderio.wear.applauncher.touchlisteners;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.calderio.wear.applauncher.LauncherControl;

public class GirdViewListenerLeft implements View.OnTouchListener {

    private View mainView;
    private RelativeLayout touch;
    private WindowManager.LayoutParams params;
    private WindowManager.LayoutParams params1;

    WindowManager windowManager;
    Context context;

    private float initialTouchX, initialTouchY;

    private int initialX;
    private int initialY;
    long firstClickTime = -1;

    // layout params used while handling touches
    private WindowManager.LayoutParams paramsF = params;
    private WindowManager.LayoutParams paramsF2 = params;
    boolean drawerOpened = false;

    /**
     *
     * Start My setup method.
     *
     */

    public void initialize(
            WindowManager.LayoutParams params,
            WindowManager.LayoutParams params1,
            WindowManager windowManager,
            View mainView, RelativeLayout touch, Context context){

        this.mainView = mainView;
        this.touch = touch;
        this.params = params;
        this.params1 = params1;
        this.windowManager = windowManager;
        this.context = context;
        paramsF = params;
        paramsF2 = params1;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            // The start x is read from the touch strip, not the view, so a move with no finger
            // travel puts the strip back at its own x and the view 30 px past it.
            case MotionEvent.ACTION_DOWN:

                // Remember the initial position.
                initialX = paramsF2.x;
                initialY = paramsF.y;

                // Get the raw touch position.
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();

                break;

            // Here a view x above 160 sends the strip to -30 and the view to 0. A view at 160 or
            // less calls showDrawer for the right edge. For example, a view at 200 goes left and
            // one at 100 goes right.
            case MotionEvent.ACTION_UP:

                Log.d("aaa: ", Integer.toString(paramsF.x));
                // distance from the top left corner
                if(paramsF.x > 160){
                    Log.d("< 160 ", Integer.toString(paramsF.x));

                    // place the invisible touch layout and the grid view;
                    paramsF.x = -30;
                    paramsF2.x = -30;
                    windowManager.updateViewLayout(touch, paramsF2);
                    paramsF.x += 30;
                    // Place ya grid view
                    windowManager.updateViewLayout(mainView, paramsF);
                }
                else{
                    Log.d("> 160: ", Integer.toString(paramsF.x));
                    showDrawer();
                }


                break;

            case MotionEvent.ACTION_MOVE:


                Log.d("ViewService", "initialX: " + initialX);
                Log.d("ViewService", "paramsF.x: " + paramsF.x);
                int toLarge = (int) (360 - (paramsF.x + convertDpToPixel(96, context)));
                Log.d("ViewService", "toLarge:  " + toLarge);
                // follow the finger on the x axis
                paramsF.x = initialX  + (int) (event.getRawX() - initialTouchX);
                paramsF2.x = initialX  + (int) (event.getRawX() - initialTouchX);

                // The strip follows the finger's raw x travel and the view sits 30 px right of it.
                // For example, a strip starting at 250 and a 90 px swipe left gives strip 160 and
                // view 190, which a release would send left.
                windowManager.updateViewLayout(touch, paramsF2);
                paramsF.x += 30;
                windowManager.updateViewLayout(mainView, paramsF);

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Converts dp to pixels as dp * densityDpi / 160, so 96 dp at 160 dpi stays 96 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Puts the strip at LauncherControl.width - 30 and the view at that width, so the view starts
     * at the right edge while the strip stays partly visible to be dragged again.
     */
    public void showDrawer(){
        paramsF.x = LauncherControl.width -30;
        paramsF2.x = LauncherControl.width -30;
        windowManager.updateViewLayout(touch, paramsF2);
        paramsF.x += 30;
        // Place ya grid view;
        windowManager.updateViewLayout(mainView, paramsF);

    }

}
