/*
 * Builds a touch field view that is transparent unless help mode is on. It loads user settings
 * once, at construction. It inflates its layout, listens to touches on it, and hands itself to a
 * TouchFeedback so the colour effect can repaint its text view. Each touch runs the feedback type
 * from the settings and then passes the event on to Touch.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;

public class TouchTransparent extends Touch implements TouchChangeBackgroung
{
    TouchFeedback
            touchFeedback;
    UserSettings
            userSettings;
    Storage
            storage;
    TextView
            textView;


    public TouchTransparent(Context context, Point touchSize, Point screenSize)
    {
        // The superclass takes the screen size before the touch size, which is the reverse of this
        // constructor's parameter order.
        super(context, screenSize, touchSize);

        touchFeedback = new TouchFeedback(context);
        storage = new Storage(context, Storage.InitializeFlag.Default);
        userSettings = UserSettings.loadUserSettings(context, storage);

        // setView must come before getView, which would otherwise return null.
        setView(R.layout.rect_activity_app_launcher_touch);
        getView().setOnTouchListener(this);

        textView = (TextView) getView().findViewById(R.id.cancel);

        touchFeedback.setTouchView(this);

        // In help mode the gradient is set and makeTransparent below leaves it alone, so the field
        // stays visible. In other modes the text view ends up transparent.
        if (userSettings.helpMode)
            setBackgroundResource(R.drawable.gradient_touch_field);

        makeTransparent();
    }

    public void makeTransparent()
    {
        // In help mode a release leaves the gradient in place, so the field stays highlighted.
        if (!userSettings.helpMode)
            textView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setBackgroundResource(int id)
    {
        textView.setBackgroundResource(id);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // The feedback type is read from the settings on every event, and feedback runs before the
        // superclass handles the touch.
        touchFeedback.triggerFeedback(event, userSettings.feedback);
        return super.onTouch(view, event);
    }

    @Override
    public void onHideRequest()
    {
        super.onHideRequest();
        hide();
    }

    @Override
    public void onShowRequest()
    {
        super.onHideRequest();
        show();
    }
}
