/*
 * Lets a finger drag an overlay view and its touch strip sideways through the WindowManager, then
 * snaps both to one of two places on release. initialize must run before any touch, because
 * paramsF and paramsF2 stay null until it stores the caller's layout params objects, which are
 * then changed in place. ACTION_DOWN saves the start points, ACTION_MOVE shifts both views by the
 * finger's travel, and ACTION_UP picks a side from the view's x.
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

public class CloseGirdViewListener implements View.OnTouchListener {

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
            case MotionEvent.ACTION_DOWN:

                // Remember the initial position.
                initialX = paramsF.x;
                initialY = paramsF.y;

                // Get the raw touch position.
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();

                break;

            // On release paramsF.x holds the view's x, which a move leaves 30 px right of the
            // strip. Below 160 the strip goes to -30 and the view to 45 (-30 + 75); otherwise
            // hideDrawer sends both to the right edge. For example, a strip dragged to 120 leaves
            // the view at 150, so it takes the first branch.
            case MotionEvent.ACTION_UP:

                Log.d("aaa: ", Integer.toString(paramsF.x));
                // distance from the top left corner
                if(paramsF.x < 160){
                    Log.d("< 160 ", Integer.toString(paramsF.x));

                    // place the invisible touch layout and the grid view;
                    paramsF.x = -30;
                    paramsF2.x = -30;
                    windowManager.updateViewLayout(touch, paramsF2);
                    paramsF.x += 75;
                    // Place ya grid view
                    windowManager.updateViewLayout(mainView, paramsF);
                }
                else{
                    hideDrawer();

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

                // The strip moves by the raw x travel from the saved start, and the view sits 30
                // px right of it. For example, initialX 200 and a finger moving 50 px left give
                // strip 150 and view 180. Only x changes here.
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
     * Scales dp by densityDpi / 160, the baseline density, so 96 dp on a 320 dpi screen gives 192
     * px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }


    /**
     * Parks the strip at LauncherControl.width - 30 and the view at that width, so the view starts
     * at the right edge. Since the shared params objects are changed, the next ACTION_DOWN starts
     * its drag from here.
     */
    public void hideDrawer(){
        Log.d("> 160: ", Integer.toString(paramsF.x));

        // place the invisible touch layout and the grid view;
        paramsF.x = LauncherControl.width -30;
        paramsF2.x = LauncherControl.width -30;
        windowManager.updateViewLayout(touch, paramsF2);
        paramsF.x += 30;
        // Place ya grid view
        windowManager.updateViewLayout(mainView, paramsF);

    }

}
