/*
 * Plays touch feedback chosen by an integer type: none, a short vibration, or a colour change on a
 * view. Only press and release events do anything. A press starts the effect, and a release ends
 * it, which for the colour effect restores transparency through the attached
 * TouchChangeBackgroung. The two-argument trigger also stores the type, so later single-argument
 * calls reuse it.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.calderio.wear.applauncher.R;

public class TouchFeedback
{
    /**
     * These are instance fields, not static ones, so they can only be read through an instance.
     */
    public final int NONE = 0;
    public final int VIBRATION = 1;
    public final int COLOR_EFFECT = 2;

    /**
     * Length of the vibration in milliseconds, as passed to Vibrator.vibrate.
     */
    public final int VIBRATION_DURATION = 100;

    TouchChangeBackgroung
            touchChangeBackgroung;//used for coloring the touch when the color effect is on

    Vibrator
            vibrator;
    Context
            context;

    /**
     * Set to false on each press and back to true on each release.
     */
    boolean
            feedbackTriggerFlag = true;// this flag sign should trigger feedback effect, by default true
    int
            feedback;

    @SuppressWarnings("ResourceType")
    public TouchFeedback(Context context)
    {
        this.context = context;
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setTouchView(TouchChangeBackgroung touchChangeBackgroung)
    {
        this.touchChangeBackgroung = touchChangeBackgroung;
    }

    public void setFeedbackType(int feedbackType)
    {
        feedback = feedbackType;
    }

    public void triggerFeedback(MotionEvent event)
    {
        feedbackDispatching(feedback, event);
    }

    public void triggerFeedback(MotionEvent event, int feedbackType)
    {
        // Overwrites the stored type, so a later triggerFeedback(event) call repeats this type.
        feedback = feedbackType;
        feedbackDispatching(feedback, event);
    }

    private void feedbackDispatching(int feedback, MotionEvent event)
    {
        // Move, cancel and all other actions fall through with no effect.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            feedbackTriggerFlag = false;
            handleFeedbackBegin(feedback);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            feedbackTriggerFlag = true;
            handleFeedbackEnd(feedback);
        }
    }

    private void vibrate()
    {
        // Cancelling first restarts a vibration that is still running, so it does not overlap with
        // the new one.
        vibrator.cancel();
        vibrator.vibrate(VIBRATION_DURATION);
    }

    private void colorEffectBegin()
    {
        // Until setTouchView is called, the colour effect silently does nothing.
        if (touchChangeBackgroung != null)
            touchChangeBackgroung.setBackgroundResource(R.drawable.gradient_touch_field);

    }

    private void colorEffectEnd()
    {
        if (touchChangeBackgroung != null)
            touchChangeBackgroung.makeTransparent();
    }

    private void none()
    {
        //none
    }

    private void handleFeedbackBegin(int feedback)
    {
        // Any type value outside the three constants starts no effect.
        if (feedback == NONE)
            none();
        else if (feedback == VIBRATION)
            vibrate();
        else if (feedback == COLOR_EFFECT)
            colorEffectBegin();
    }

    private void handleFeedbackEnd(int feedback)
    {
        // A vibration ends by itself, so release does nothing for that type.
        if (feedback == NONE)
            none();
        else if (feedback == VIBRATION)
        {
        } //none
        else if (feedback == COLOR_EFFECT)
            colorEffectEnd();
    }

}
