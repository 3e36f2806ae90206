/*
 * Lets feedback code switch a touch view between a drawable background and a transparent one.
 */
package com.calderio.wear.applauncher.launchers;

public interface TouchChangeBackgroung
{
    void makeTransparent();

    void setBackgroundResource(int id);
}
