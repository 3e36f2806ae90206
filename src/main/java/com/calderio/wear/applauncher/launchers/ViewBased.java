/*
 * Holds one inflated view and its position and size, and shows it as a floating overlay window
 * through FloatView. The constructor prepares the inflater and window parameters, so setView can
 * run afterwards. Size and position are set first. floatMe then adds the view on its first call
 * and updates it on later calls. remove takes it off and blocks any further floatMe.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class ViewBased
{
    /**
     * Built once in initialize and changed only by setPosition.
     */
    WindowManager.LayoutParams
            layoutParameters;

    LayoutInflater layoutInflater;

    /**
     * Kept in step with layoutParameters.x and y by setPosition, and passed to FloatView on each
     * floatMe.
     */
    protected Point
            position = new Point();//window position

    View
            view;//view

    FloatView
            floatView = null;

    /**
     * isRemoved is set only by remove and is never reset, so removal is permanent for the
     * instance.
     */
    boolean
            isFloating = false,
            isRemoved = false;

    Context
            context;

    int
            screenWidth,//screen container size
            screenHeight,
            viewWidth,//view window size
            viewHeight;

    public ViewBased(Context context, Point screenSize)
    {

        this.context = context;

        this.screenWidth = screenSize.x;
        this.screenHeight = screenSize.y;

        initialize();
    }

    public void setPosition(int position)
    {

    }

    /**
     * Only the stored values change. A view that is already floating moves only when floatMe is
     * called again.
     */
    public void setPosition(Point point)
    {
        layoutParameters.x = point.x;
        layoutParameters.y = point.y;

        this.position.x = point.x;
        this.position.y = point.y;
    }

    public int getX()
    {
        return position.x;
    }

    public int getY()
    {
        return position.y;
    }

    private void initialize()
    {
        floatView = new FloatView(context);
        initializeView();
        initializeLayoutParameters();
    }

    private void initializeLayoutParameters()
    {
        // Uses an overlay window type that is not focusable, so key input goes elsewhere. Because
        // it is not touch-modal, touches outside it pass through. It can be laid out past the
        // screen bounds.
        layoutParameters = new LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE |
                        LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        LayoutParams.FLAG_LAYOUT_IN_OVERSCAN
                , PixelFormat.TRANSLUCENT
        );

    }

    private void initializeView()
    {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setViewSize(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
    }

    protected void setViewSizeRelative(int widthPercent, int heightPercent)
    {
        // Integer division truncates: 25 percent of a 390 wide screen gives 97.
        viewWidth = (screenWidth * widthPercent) / 100;
        viewHeight = (screenHeight * heightPercent) / 100;
    }

    protected void setView(int resourceId)
    {
        // With a null root, the layout_ attributes on the layout's root element are ignored.
        view = layoutInflater.inflate(resourceId, null);
    }

    public View getView()
    {
        return view;
    }

    public void floatMe()
    {
        // After remove this does nothing, even if the size or position has changed.
        if (!isRemoved)
        {
            if (!isFloating)
            {
                floatView.addFloatingView(getView(), new Point(viewWidth, viewHeight), position);
                isFloating = true;
            }
            else
                floatView.updateFloatedView(getView(), new Point(viewWidth, viewHeight), position);
        }

    }

    public void remove()
    {
        // The flag is set before the view is taken off, so any later floatMe call is blocked even
        // when the view was never floating.
        isRemoved = true;
        if (isFloating)
        {
            floatView.removeFloatingView(getView());
            isFloating = false;
        }
    }
}
