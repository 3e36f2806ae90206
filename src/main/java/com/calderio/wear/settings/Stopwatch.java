/*
 * Gives the Tutorial tab its view by inflating the tutorial layout; the fragment holds no fields,
 * so that layout alone decides what it shows.
 */
package com.calderio.wear.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calderio.wear.applauncher.R;

/**
 * The Tutorial tab: a short how-to text.
 */
public class Stopwatch extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }
}
