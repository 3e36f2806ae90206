package com.calderio.wear.applauncher.touchlisteners;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * Quick drawer with a pull-in clamp. On release the grid either opens at the screen-width-based
 * position or goes back off to the right. The screen size is read once in initialize, so later
 * rotation or resizing is not picked up.
 */
public class QuickDrawerListener implements View.OnTouchListener {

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

    private int screenWidth;
    private int screenHeight;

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

        this.context = context;
        this.mainView = mainView;
        this.touch = touch;
        this.params = params;
        this.params1 = params1;
        this.windowManager = windowManager;
        paramsF = params;
        paramsF2 = params1;


        // This uses the default display size, which may leave out system decoration areas.
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Remember the initial position.
                initialX = paramsF2.x;
                initialY = paramsF.y;

                // Get the raw touch position.
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();

                break;

            case MotionEvent.ACTION_UP:

                Log.d("aaa: ", Integer.toString(paramsF.x));
                // distance from the top left corner
                if(paramsF2.x < (int)(screenWidth - screenWidth/1.5/2 - 30)){
                    Log.d("< 160 ", Integer.toString(paramsF.x));
                        showDrawer();
                }
                else{
                    Log.d("> 160: ", Integer.toString(paramsF.x));

                    // place the invisible touch layout and the grid view;
                    paramsF.x = screenWidth  -30;
                    paramsF2.x = screenWidth -30;
                    windowManager.updateViewLayout(touch, paramsF2);
                    paramsF.x += 30;
                    // Place ya grid view
                    windowManager.updateViewLayout(mainView, paramsF);

                }


                break;

            case MotionEvent.ACTION_MOVE:


                Log.d("ViewService", "initialX: " + initialX);
                Log.d("ViewService", "paramsF.x: " + paramsF.x);
                // This value is only logged.
                int toLarge = (int) (360 - (paramsF.x + convertDpToPixel(96, context)));
                Log.d("ViewService", "toLarge:  " + toLarge);
                // follow the finger on the x axis
                paramsF.y = 53;
                paramsF.x = initialX  + (int) (event.getRawX() - initialTouchX);
                paramsF2.x = initialX  + (int) (event.getRawX() - initialTouchX);
                // keep the grid view from moving past its open position
                if(paramsF.x < (int)(screenWidth - screenWidth/1.5/2 - 30)){
                    paramsF.x = (int)(screenWidth - screenWidth/1.5/2 - 30);
                }

                windowManager.updateViewLayout(touch, paramsF2);
                // The +30 goes on after the handle update, so it shifts only the grid. Example:
                // clamped at 183, the grid is placed at 213.
                paramsF.x += 30;
                windowManager.updateViewLayout(mainView, paramsF);

                break;
            default:
                break;
        }
        return true;
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public void hideDrawer(){

        // The grid is pushed 30 px past the right edge, to screenWidth + 30, and the handle stays
        // 30 px inside it.
        paramsF.x = screenWidth;
        paramsF2.x = screenWidth -30;
        windowManager.updateViewLayout(touch, paramsF2);
        paramsF.x += 30;
        paramsF.y = 53;
        // Place ya grid view;
        windowManager.updateViewLayout(mainView, paramsF);
        // y goes back to 0 after the update, so the next layout starts from the top unless y is
        // set again.
        paramsF.y = 0;
        drawerOpened = false;
    }
    public void showDrawer(){

        // place the grid view at two thirds of the screen width from the left
        paramsF.x = (int)(screenWidth - screenWidth/1.5/2 - 30) ;
        paramsF.y = 53;

        // place the touch view on the left side of the screen so as to give the illusion of a
        // split screen, if that makes any sense.

        // Once that's done then move the Grid
        paramsF2.x = -30;
        windowManager.updateViewLayout(touch, paramsF2);
        paramsF.x += 30;
        // Place ya grid view;
        windowManager.updateViewLayout(mainView, paramsF);

    }

}
