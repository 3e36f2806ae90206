/*
 * Shows three swipeable pages, Tutorial, Settings and More, in a ViewPager kept in step with
 * action-bar tabs, and counts launches in Storage. onCreate first bumps the saved launch count,
 * then builds the pager and tabs. Tab selection moves the pager and page swipes select the tab. On
 * exactly the fifth counted launch it jumps to the third page, logs an analytics event and shows a
 * rate-or-donate dialog. Results with request code 124 go to the in-app billing helper of the
 * visible page, and every result also reaches that page's fragment.
 */
package com.calderio.wear.settings;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.util.IabHelper;
import com.google.android.gms.analytics.Tracker;

public class ActivityAppLauncher extends FragmentActivity implements ActionBar.TabListener {

    ActionBar actionBar;
    ViewPager viewPager;
    private TabsPagerAdapter mAdapter;
    private String[] tabs = {"Tutorial", "Settings", "More"};
    MyApplication mApplication;
    Tracker tracker;

    Storage storage;
    int launchCounter = 0;
    private static final String LAUNCH_COUNTER_SAVE_KEY = "LaunchCounter";

    /**
     * Compared with ==, so the prompt fires only on the launch where the counter equals 5, never
     * on later ones.
     */
    private static int NUMBER_OF_LAUNCHES_TO_FORCE_RATE_AND_DONATE = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        storage = new Storage(this);
        // Must run before forceDonation, which reads the counter this sets.
        countNumberOfLaunches();

        // Initialization
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // Placed after the action-bar window feature is requested, since Android requires features
        // to be requested before content is set.
        setContentView(R.layout.tabs);

        viewPager = (ViewPager) findViewById(R.id.pager);

        mApplication = (MyApplication) getApplicationContext();

        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Adding Tabs
        for (String tab_name : tabs) {
            actionBar.addTab(actionBar.newTab().setText(tab_name)
                    .setTabListener(this));
        }

        // The tracker has to be set before forceDonation, whose event is sent through it.
        tracker = mApplication.getTracker();

        // Runs after the tabs are added because it selects tab index 2, which needs all three tabs
        // present.
        forceDonation();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Set the view on the corresponding tab
                actionBar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


    }

    private void forceDonation() {
        // Example: a first launch stores 1 and shows nothing; the fifth stores 5 and triggers the
        // prompt; the sixth stores 6 and skips it.
        if (launchCounter == NUMBER_OF_LAUNCHES_TO_FORCE_RATE_AND_DONATE) {
            registerDonationForcing();

            // Rate or Donate
            viewPager.setCurrentItem(2);
            // Selecting the tab as well as the page keeps the action bar matching the pager.
            actionBar.setSelectedNavigationItem(2);


            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage("If you like this app please rate or donate to support us");
            bld.setNeutralButton("OK", null);
            AlertDialog alert = bld.create();
            alert.show();

        }
    }

    private void registerDonationForcing() {
        // Logs the threshold both as the label text "5" and as the numeric value 5.
        TrackerHelper.sendEvent(tracker, "AppLauncher", "DonationForcing", Integer.toString(NUMBER_OF_LAUNCHES_TO_FORCE_RATE_AND_DONATE), NUMBER_OF_LAUNCHES_TO_FORCE_RATE_AND_DONATE);
    }


    private void countNumberOfLaunches() {
        launchCounter = storage.loadInt(LAUNCH_COUNTER_SAVE_KEY);
        // A -1 from loadInt is taken as no saved count, so the first launch stores 1; a stored 4
        // becomes 5.
        if (launchCounter == -1) {
            launchCounter = 1;
        } else {
            ++launchCounter;
        }
        // Saved at once, so every onCreate call, including one for a recreated activity, counts as
        // a launch.
        storage.saveInt(launchCounter, LAUNCH_COUNTER_SAVE_KEY);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // on tab selected
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Tries the Play Store app through the market scheme first, and falls back to the web store
     * page when no activity can handle that intent.
     */
    private void showAppOnPlay(String id) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" +id)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" + id)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 124 is routed to an IabHelper; page 1 uses FragmentSettings' static
        // helper, page 2 uses EggTimer's, and on page 0 the helper stays null so nothing is
        // handled here.
        if (requestCode == 124) {
            IabHelper mHelper = null;
            if (viewPager.getCurrentItem() == 1) {
                FragmentSettings fragmentSettingsTemp = (FragmentSettings) mAdapter.getItem(viewPager.getCurrentItem());
                mHelper = FragmentSettings.mHelper;
            } else if (viewPager.getCurrentItem() == 2) {
                EggTimer eggtimerTemp = (EggTimer) mAdapter.getItem(viewPager.getCurrentItem());
                mHelper = EggTimer.mHelper;
            }
            // A result the helper does not consume is passed to the superclass a second time.
            if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }

        // Whatever the request code, the result is also forwarded to the fragment the adapter
        // returns for the current page.
        Fragment fragmentTemp = mAdapter.getItem(viewPager.getCurrentItem());
        fragmentTemp.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Each promo handler opens one app's store listing and then logs a click event labelled with
     * that app's short name.
     */
    public void WearHQClick(View v) {
        showAppOnPlay("com.calderio.wear.apps");
        registerPromoAppClick("WearHq");
    }

    public void SixMinuteClick(View v) {
        showAppOnPlay("com.calderio.wear.workout");
        registerPromoAppClick("SixMinuteWorkout");
    }

    public void WearFocusTimerClick(View v) {
        showAppOnPlay("com.calderio.wear.productivitytimer");
        registerPromoAppClick("FocusTimer");
    }

    public void WearCalculatorClick(View v) {
        showAppOnPlay("com.calderio.wear.calculator");
        registerPromoAppClick("Calculator");
    }

    private void registerPromoAppClick(String appName) {
        TrackerHelper.sendEvent(tracker, "AppLauncher", "PromoAppClick", appName);
    }

}
