/*
 * Supplies three tabs, stopwatch, settings and egg timer, each created once in the constructor and
 * returned by position.
 */
package com.calderio.wear.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    Fragment[] frags = new Fragment[3];

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);


        frags[0] = new Stopwatch();
        frags[1] = new FragmentSettings();
        frags[2] = new EggTimer();

	}

	@Override
	public Fragment getItem(int index) {

		Fragment fragment = null;
		switch (index) {
		case 0:

			fragment = frags[0];

			break;
		case 1:

			fragment = frags[1];

			break;

		case 2:

            fragment = frags[2];

			break;
		}




		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
