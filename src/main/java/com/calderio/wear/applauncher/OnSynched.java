/*
 * Callback interface whose single method receives a list of ApplicationDataSimple items.
 */
package com.calderio.wear.applauncher;

import java.util.ArrayList;

public interface OnSynched {
    public void onSynched(ArrayList<ApplicationDataSimple> applicationList);
}
