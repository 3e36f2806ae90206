/*
 * Drives the phone-side screens under Robolectric: the launcher activity's tabs, its settings and
 * more tabs, the preference screen, the slot picker, the black list and a test activity holding
 * the quick drawer. Watch traffic is checked through the paired node, with lastReceived reading
 * what the app sent and send playing an answer from the watch. Analytics hits are read back from
 * the application's tracker, and dialogs and toasts through Robolectric shadows. Billing is
 * switched with IabHelper.setSelling and reset to off after each test.
 */
package com.calderio.wear;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calderio.wear.applauncher.ActivityAppSlotSelection;
import com.calderio.wear.applauncher.PreferenceActivitySettings;
import com.calderio.wear.applauncher.QuickDrawer;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;
import com.calderio.wear.settings.ActivityAppLauncher;
import com.calderio.wear.settings.BlackListActivity;
import com.calderio.wear.settings.MyApplication;
import com.calderio.wear.util.IabHelper;
import com.calderio.wear.wearcommunication.CommunicationEventService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneJobsTest extends AppTest {
    /**
     * Three watch apps in the order Maps, Clock, Mail; the slot picker is expected to keep this
     * order and the black list to sort it by name.
     */
    private static final String WATCH_APPS = "[{\"packageName\":\"com.example.maps\",\"applicationName\":\"Maps\"},"
            + "{\"packageName\":\"com.example.clock\",\"applicationName\":\"Clock\"},"
            + "{\"packageName\":\"com.example.mail\",\"applicationName\":\"Mail\"}]";

    private String watchSettings(int launcherType, int launcherPosition) {
        // Starts from the settings loaded from the same preferences the app uses, with null as the
        // first argument, then changes type and position and serializes them as the watch's
        // answer.
        UserSettings settings = UserSettings.loadUserSettings(null, new Storage(app));
        settings.launcherType = launcherType;
        settings.launcherPosition = launcherPosition;
        return UserSettings.serializedUserSettings(settings);
    }

    private UserSettings lastUpdate() {
        // Throws a NullPointerException when no update was sent, since lastReceived then gives
        // null.
        return UserSettings.deserializeUserSettings(lastReceived("userSettingsUpdate").content);
    }

    private Map<String, String> lastHit() {
        // Takes the last entry of the tracker's hits; an empty list throws.
        java.util.List<Map<String, String>> hits = ((MyApplication) app).getTracker().getHits();
        return hits.get(hits.size() - 1);
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static int imageResource(ImageView view) {
        // The resource id the drawable was created from, so the locked and unlocked images can be
        // compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsFollowThePagerAndTheFifthLaunchAsksToRateOrDonate() {
        ActivityAppLauncher activity = launch();
        ActionBar actionBar = activity.getActionBar();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(Arrays.asList("Tutorial", "Settings", "More"), Arrays.asList(actionBar.getTabAt(0).getText(),
                actionBar.getTabAt(1).getText(), actionBar.getTabAt(2).getText()));
        // Selecting a tab moves the pager and moving the pager selects the tab, so the two are
        // expected to stay in step both ways.
        actionBar.selectTab(actionBar.getTabAt(2));
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, actionBar.getSelectedNavigationIndex());
        // The first launch stores LaunchCounter 1; launches 2 to 4 are expected to show no alert.
        assertEquals(1, new Storage(app).loadInt("LaunchCounter"));

        for (int launch = 2; launch <= 4; launch++) {
            launch();
        }
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // The fifth launch is expected to open on the More tab, show the rate or donate alert and
        // send a DonationForcing hit.
        activity = launch();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(2, activity.getActionBar().getSelectedNavigationIndex());
        assertEquals("If you like this app please rate or donate to support us", alertMessage());
        assertEquals("DonationForcing", lastHit().get("action"));
        // The sixth launch is expected back on the first tab.
        assertEquals(0, ((ViewPager) launch().findViewById(R.id.pager)).getCurrentItem());
    }

    private static Button button(View inside, String text) {
        ViewGroup group = (ViewGroup) inside;
        // Looks only at direct children and compares the text exactly; null when nothing matches,
        // so performClick then fails.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) return (Button) child;
        }
        return null;
    }

    @Test
    public void promoButtonsOpenTheStoreAppOrElseTheWebPage() {
        ActivityAppLauncher activity = launch();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(2));
        idle();
        View more = (View) activity.findViewById(R.id.ratingBar).getParent();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the promo buttons must pick a target that exists.
        shadowOf(app).checkActivities(true);
        installApp("com.example.browser", "Browser", false);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With only a browser handling http, Calculator is expected to open the web page and send
        // a hit labelled Calculator.
        button(more, "Calculator").performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.calderio.wear.calculator",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("Calculator", lastHit().get("label"));

        installApp("com.example.store", "Store", false);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.store", "com.example.store.Main"), market);
        // Once a store handling the market scheme is installed, the market link is expected
        // instead.
        button(more, "Wear HQ").performClick();
        assertEquals("market://details?id=com.calderio.wear.apps", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsTabShowsTheWatchSettingsAndSendsChanges() {
        start(CommunicationEventService.class);
        ActivityAppLauncher activity = launch();
        // Launching is expected to ask the watch for its settings, with Content as the content.
        assertEquals("Content", lastReceived("SyncUserDataFromWear").content);
        // Launcher type 2 is expected to show as List Launcher and position 4 to select spinner
        // item 4.
        send("SyncUserDataFromWear", watchSettings(2, 4));
        TextView selected = activity.findViewById(R.id.textViewSelectedLauncher);
        Spinner position = activity.findViewById(R.id.spinner);
        assertEquals("Selected Launcher: List Launcher", selected.getText().toString());
        assertEquals(4, position.getSelectedItemPosition());
        // Messages sent so far; the two changes below must add exactly two.
        int sent = node.getReceived().size();

        position.setSelection(6, true);
        idle();
        // The preference holds position 6 as the string "6", while the update to the watch carries
        // it as the int 6.
        assertEquals("6", preferences.getString("launcherPosition", null));
        assertEquals(6, lastUpdate().launcherPosition);
        // The third watch face is expected to map to launcher type 1, the Quick Launcher.
        activity.findViewById(R.id.watchface3).performClick();
        idle();
        assertEquals("1", preferences.getString("launcherType", null));
        assertEquals(1, lastUpdate().launcherType);
        assertEquals("Selected Launcher: Quick Launcher", selected.getText().toString());
        assertEquals(sent + 2, node.getReceived().size());
    }

    @Test
    public void activationCodesThatDoNotMatchAreRefused() {
        ActivityAppLauncher activity = launch();
        activity.findViewById(R.id.buttonActivationCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextActivationCode)).setText("1234-5678");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        idle();
        // The typed code does not equal the application's activation code, so the dialog closes
        // with no toast, no purchase status is stored and the iWear image stays locked.
        assertFalse(dialog.isShowing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.getBoolean("iWearPurchaseStatus", false));
        assertEquals(R.drawable.iwear_launcher_locked, imageResource((ImageView) activity.findViewById(R.id.watchface1)));

        activity.findViewById(R.id.buttonSettings).performClick();
        PreferenceActivitySettings settings = Robolectric.buildActivity(PreferenceActivitySettings.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditTextPreference) ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("activationCodePreference")).setText("1234-5678");
        idle();
        assertFalse(preferences.getBoolean("iWearPurchaseStatus", false));
        assertEquals("false", lastReceived("iWearPurchaseStatus").content);
        assertEquals(R.drawable.iwear_launcher_locked, imageResource((ImageView) activity.findViewById(R.id.watchface1)));
    }

    @Test
    public void iWearPurchaseFailsUnpaidAndUnlocksOnceTheStoreSells() {
        ImageView iWear = launch().findViewById(R.id.watchface1);
        iWear.performClick();
        idle();
        // Without selling, the purchase fails with the cancel message, the image stays locked and
        // false is sent.
        assertTrue(alertMessage().startsWith("Error purchasing Sorry transaction was canceled"));
        assertEquals(R.drawable.iwear_launcher_locked, imageResource(iWear));
        assertEquals("false", lastReceived("iWearPurchaseStatus").content);

        // Once selling, the same click is expected to replace the lock with the watch face image
        // and send true.
        IabHelper.setSelling(true);
        iWear.performClick();
        idle();
        assertEquals(R.drawable.watchface4, imageResource(iWear));
        assertEquals("true", lastReceived("iWearPurchaseStatus").content);

        // Clearing the received paths shows that the next launch sends the status true again by
        // itself.
        node.getReceived().clear();
        ImageView nextStart = launch().findViewById(R.id.watchface1);
        assertEquals(R.drawable.watchface4, imageResource(nextStart));
        assertEquals("true", lastReceived("iWearPurchaseStatus").content);
    }

    @Test
    public void preferenceScreenSendsChangesAndOpensTheSlotPicker() {
        ActivityAppLauncher activity = launch();
        activity.findViewById(R.id.buttonSettings).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PreferenceActivitySettings.class.getName(), opened.getComponent().getClassName());
        PreferenceActivitySettings settings = Robolectric.buildActivity(PreferenceActivitySettings.class, opened).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

        ((CheckBoxPreference) fragment.findPreference("stayOpened")).setChecked(true);
        idle();
        // Checking stayOpened is expected to send a userSettingsUpdate with stayOpened true.
        assertTrue(lastUpdate().stayOpened);

        Preference slot = fragment.findPreference("appSlot2");
        // Calls the click listener directly; appSlot2 is expected to open the slot picker with key
        // 1.
        slot.getOnPreferenceClickListener().onPreferenceClick(slot);
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAppSlotSelection.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("key", -1));
    }

    @Test
    public void slotPickerListsTheWatchAppsAndStoresTheTappedOne() {
        start(CommunicationEventService.class);
        launch();
        // With key 2, the tapped app is expected to be stored under appSlot2.
        ActivityAppSlotSelection picker = Robolectric.buildActivity(ActivityAppSlotSelection.class,
                new Intent(app, ActivityAppSlotSelection.class).putExtra("key", 2)).setup().get();
        idle();
        // Opening the picker is expected to ask the watch for its apps, with Synch as the content.
        assertEquals("Synch", lastReceived("WearApplicationData").content);
        send("WearApplicationData", WATCH_APPS);
        ListView list = picker.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Clock", list.getAdapter().getItem(1));

        // Position 1 is Clock in watch order, so its package is stored and the picker finishes.
        list.performItemClick(null, 1, 0);
        assertEquals("com.example.clock", preferences.getString("appSlot2", null));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void blackListShowsTheWatchAppsSortedAndSavesTheChecked() {
        start(CommunicationEventService.class);
        // Mail is black-listed before the screen opens, so its row should come up checked.
        preferences.edit().putString("blackListedApplications", "[\"com.example.mail\"]").commit();
        launch();
        ActivityController<BlackListActivity> controller = Robolectric.buildActivity(BlackListActivity.class).setup();
        BlackListActivity blackList = controller.get();
        idle();
        // saving before the watch's list arrives keeps the saved list
        blackList.findViewById(R.id.buttonSave).performClick();
        assertEquals("[\"com.example.mail\"]", preferences.getString("blackListedApplications", null));
        // This answer arrives while the screen is shown; the stop and start below make it ask
        // again, and the second answer fills the rows.
        send("WearApplicationData", WATCH_APPS);
        // coming back to the screen asks again, and the answer replaces the rows
        controller.stop().start();
        idle();
        send("WearApplicationData", WATCH_APPS);
        RecyclerView rows = blackList.findViewById(R.id.recyclerViewBlackList);
        // Three rows sorted by name, Clock, Mail, Maps, with Mail at index 1 checked from the
        // saved list.
        assertEquals(3, rows.getChildCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) rows.getChildAt(i).findViewById(R.id.textViewApplicationName)).getText().toString();
        }
        assertEquals(Arrays.asList("Clock", "Mail", "Maps"), Arrays.asList(names));
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.checkBox)).isChecked());

        // Tapping row 0 checks Clock, so saving stores both packages, Clock then Mail.
        rows.getChildAt(0).performClick();
        blackList.findViewById(R.id.buttonSave).performClick();
        assertEquals("[\"com.example.clock\",\"com.example.mail\"]", preferences.getString("blackListedApplications", null));
    }

    @Test
    public void moreTabDonationsFailUnpaidAndTheRatingOpensTheStore() {
        ActivityAppLauncher activity = launch();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(2));
        idle();
        activity.findViewById(R.id.buttonDonate1).performClick();
        idle();
        // Without selling, the donation fails and its button stays enabled.
        assertTrue(alertMessage().startsWith("Error purchasing"));
        assertTrue(activity.findViewById(R.id.buttonDonate1).isEnabled());

        IabHelper.setSelling(true);
        activity.findViewById(R.id.buttonDonate0).performClick();
        idle();
        // Once selling, a completed donation disables its button.
        assertFalse(activity.findViewById(R.id.buttonDonate0).isEnabled());

        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        // Four stars are expected stored under StarRate and the app's own store page opened.
        assertEquals(4f, new Storage(app).loadFloat("StarRate"), 0);
        assertEquals("market://details?id=com.calderio.wear.applauncher", shadowOf(app).getNextStartedActivity().getDataString());
    }

    private static TextView text(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return (TextView) view;
        // Depth-first search of the view tree for the first TextView whose text starts with the
        // prefix; null if none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), start);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void tutorialTabShowsItsText() {
        ActivityAppLauncher activity = launch();
        assertNotNull(text(activity.findViewById(R.id.pager), "How to use App Launcher"));
    }

    @Test
    public void testActivityShowsTheQuickDrawer() {
        // Fully qualified because the activity class is named Test, which would clash with the
        // imported JUnit annotation.
        com.calderio.wear.applauncher.Test activity = Robolectric.buildActivity(com.calderio.wear.applauncher.Test.class).setup().get();
        QuickDrawer drawer = activity.findViewById(R.id.quickDrawer);
        assertNotNull(drawer);
        // The drawer's size comes from its first measure; a width of 0 would make the tap below
        // meaningless.
        int width = drawer.getWidth(), height = drawer.getHeight();
        assertTrue(width > 0);
        // sized from its first measure; with no start listener a tap on the first sector starts its app
        tap(drawer, width / 2 + height / 4, height / 2 + height / 4);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
