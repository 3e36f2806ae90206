/*
 * Runs a fragment with three in-app donation buttons and a star rating bar. On activity creation
 * it builds the donation list and starts the billing helper, and once setup finishes it queries
 * owned purchases; the query result marks owned donations and disables their buttons. A button tap
 * starts a purchase flow for the donation at the same index, and the purchase callback either
 * shows an error dialog or marks the bought donation and refreshes the buttons. Each rating is
 * saved and logged, and ratings of 3 or more open the app's store page.
 */
package com.calderio.wear.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.calderio.wear.applauncher.Donation;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.util.IabHelper;
import com.calderio.wear.util.IabResult;
import com.calderio.wear.util.Inventory;
import com.calderio.wear.util.Purchase;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class EggTimer extends Fragment implements View.OnClickListener, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, OnIabHelperListener, IabHelper.OnIabSetupFinishedListener {


    /**
     * While consumeTestProduct is true, an inventory query consumes this test purchase instead of
     * updating the buttons.
     */
    static final String BUY_TEST = "android.test.purchased";
    private static final String DONATION00SKU = "launcher.donation00";
    private static final String DONATION01SKU = "launcher.donation01";
    private static final String DONATION02SKU = "launcher.donation02";
    private static final String STAR_RATE = "StarRate";
    /**
     * Created in onActivityCreated and disposed and set to null in onDestroy; donate and
     * onIabSetupFinished use it between those points.
     */
    public static IabHelper mHelper;
    ArrayList<Donation> donationList = new ArrayList<>();
    ArrayList<Button> buttonList = new ArrayList<>();
    MyApplication mApplication;
    ActivityAppLauncher activityAppLauncher;
    boolean consumeTestProduct = false;
    Storage storage;
    Tracker tracker;
    Button buttonDonate0;
    Button buttonDonate1;
    Button buttonDonate2;

    RatingBar ratingBar;


    /**
     * The order matters: indexes 0 to 2 must match buttonDonate0 to buttonDonate2, because onClick
     * and updateButtons pair them by index. Each entry starts as not donated until the inventory
     * or a purchase says otherwise.
     */
    private void addDonations() {
        Donation donation = new Donation(DONATION00SKU, "Small donation", "Support app launcher development", false);
        donationList.add(donation);

        Donation donation1 = new Donation(DONATION01SKU, "Medium donation", "Support app launcher development", false);
        donationList.add(donation1);

        Donation donation2 = new Donation(DONATION02SKU, "Big donation", "Support app launcher development", false);
        donationList.add(donation2);
    }


    private void addButtonsToList() {
        buttonList.add(buttonDonate0);
        buttonList.add(buttonDonate1);
        buttonList.add(buttonDonate2);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_app_launcher_more, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The application object also supplies the public key the billing helper is built with
        // below.
        mApplication = (MyApplication) getActivity().getApplicationContext();
        tracker = mApplication.getTracker();

        addDonations();

        //initialize payment
        mHelper = new IabHelper(getActivity(), mApplication.mGooglePubkey);
        // Setup runs asynchronously; onIabSetupFinished then starts the inventory query, whose
        // result drives updateButtons.
        mHelper.startSetup(this);


        buttonDonate0 = (Button) getActivity().findViewById(R.id.buttonDonate0);
        buttonDonate1 = (Button) getActivity().findViewById(R.id.buttonDonate1);
        buttonDonate2 = (Button) getActivity().findViewById(R.id.buttonDonate2);

        // This must follow the findViewById calls, or the list would hold nulls.
        addButtonsToList();

        buttonDonate0.setOnClickListener(this);
        buttonDonate1.setOnClickListener(this);
        buttonDonate2.setOnClickListener(this);


        storage = new Storage(getActivity(), Storage.InitializeFlag.Default);
        ratingBar = (RatingBar) getActivity().findViewById(R.id.ratingBar);

        // Only a positive stored rating is applied; otherwise the bar keeps its layout default.
        if (storage.loadFloat(STAR_RATE) > 0) {
            ratingBar.setRating(storage.loadFloat(STAR_RATE));
        }

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                storage.saveFloat(v, STAR_RATE);
                // The cast drops the fraction, so 3.5 stars is logged as 3.
                registerRateEvent((long)v);

                // A rating of 4.0 opens the store page, while 2.5 is only saved and logged.
                if (v >= 3 && v <= 5) {
                    try {
                        // If no app handles the market link, the ActivityNotFoundException branch
                        // opens the same page as a web address.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.calderio.wear.applauncher")));
                    } catch (ActivityNotFoundException anfe) {

                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + "com.calderio.wear.applauncher")));

                    }


                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        if (v == buttonDonate0) {
            donate(0);
        } else if (v == buttonDonate1) {
            donate(1);
        } else if (v == buttonDonate2) {
            donate(2);

        }
    }

    /**
     * The press is logged before the flow starts, so the event is sent even when launching fails.
     */
    private void donate(int donateButtonIndex) {
        registerDonateIntentEvent(donateButtonIndex);
        try {
            mHelper.launchPurchaseFlow(getActivity(), donationList.get(donateButtonIndex).getPlayStoreId(), 124, this);
        } catch (IllegalStateException e) {
            // On IllegalStateException the user is asked to retry, and flagEndAsync is called on
            // the helper when it still exists.
            Toast.makeText(getActivity(), "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
            if (mHelper != null) {
                mHelper.flagEndAsync();
            }
        }
    }

    /**
     * Flags are only ever set to true here, never cleared.
     */
    private void updateDonationsStatus(Inventory inv) {
        for (Donation donationTemp : donationList) {
            if (inv.hasPurchase(donationTemp.getPlayStoreId())) {
                donationTemp.setAlreadyDonated(true);
            }
        }
    }


    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (consumeTestProduct) {
            //tests
            Purchase tempPurchase = inv.getPurchase(BUY_TEST);
            if (tempPurchase != null) {
                mHelper.consumeAsync(inv.getPurchase(BUY_TEST), new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        Toast.makeText(getActivity(), "konsumal donacijo bi\u010d", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // The flags are updated first, because updateButtons reads them.
            updateDonationsStatus(inv);
            updateButtons();
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }


    /**
     * Owned donations get a disabled button and the others an enabled one; the loop relies on
     * donationList having at least as many entries as buttonList, in the same order.
     */
    private void updateButtons() {
        for (int i = 0; i < buttonList.size(); i++) {
            if (donationList.get(i).getOwnedStatus()) {
                buttonList.get(i).setEnabled(false);
            } else {
                buttonList.get(i).setEnabled(true);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }


    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }


    void complain(String message) {
        // Every message is shown as "Error purchasing" followed by a space and the given text.
        String tmpErrorPurchasing = "Error purchasing";
        alert(tmpErrorPurchasing
                + " " + message);
    }


    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // Codes -1005 and -1008 get fixed texts; any other failure code appends the helper's
        // message directly, with no separator.
        if (result.isFailure()) {
            int resultCode = result.getResponse();
            switch (resultCode) {
                case -1005:
                    String tmpUserCancelled = "Sorry transaction was canceled";
                    complain(tmpUserCancelled);
                    break;
                case -1008:
                    String tmpTransCancelled = "Sorry transaction was cancaled";
                    complain(tmpTransCancelled);
                    break;

                default:
                    String tmpDefaultTransactionWasCancelled = "Sorry transaction was canceled";
                    complain(tmpDefaultTransactionWasCancelled + result.getMessage());
                    break;
            }
        } else {
            // The counter tracks the matching donation's index, so the analytics event reports
            // which of the three was bought.
            int counter = 0;
            for (Donation donationTemp : donationList) {
                if (info.getSku().equals(donationTemp.getPlayStoreId())) {
                    donationTemp.setAlreadyDonated(true);
                    registerDonateEvent(counter);
                }
                counter++;
            }
            updateButtons();
            // The fragment's own onResume is invoked directly after the buttons are refreshed.
            onResume();
        }
    }


    @Override
    public void onIabHelperListener(IabHelper iabHelper) {
    }


    @Override
    public void onIabSetupFinished(IabResult result) {
        // The inventory query starts without checking whether setup succeeded.
        mHelper.queryInventoryAsync(false, this);
    }


    private void registerDonateIntentEvent(int counter) {
        // The donation index is sent both as the event label and as its value.
        TrackerHelper.sendEvent(tracker, "AppLauncher", "DonateButtonPressed", Integer.toString(counter), counter);
    }


    private void registerDonateEvent(int counter) {
        TrackerHelper.sendEvent(tracker, "AppLauncher", "Donated", Integer.toString(counter), counter);
    }

    private void registerRateEvent(long value) {
        // The truncated star count is sent as the label text and as the numeric value.
        TrackerHelper.sendEvent(tracker, "AppLauncher", "Rate", Long.toString(value), value);
    }

}
