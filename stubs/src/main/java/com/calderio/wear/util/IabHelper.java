package com.calderio.wear.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper, with no store behind it: it answers unpaid. The
 * inventory holds only what it sold, and a purchase flow fails, unless a test's own call to
 * setSelling made it sell. Every answer comes later on the main looper; one asynchronous operation
 * runs at a time, and a disposed helper answers no more.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Map<String, Purchase> purchases = new HashMap<>();
    private static boolean selling = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean asyncInProgress = false;
    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Only a test calls this. Turning selling off also forgets what was sold, so the next test
     * starts unpaid.
     */
    public static void setSelling(boolean selling) {
        IabHelper.selling = selling;
        if (!selling) {
            purchases.clear();
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        flagStartAsync();
        final Inventory inventory = new Inventory(purchases);
        answer(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        flagStartAsync();
        answer(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (selling) {
                    Purchase purchase = new Purchase(sku);
                    purchases.put(sku, purchase);
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable"), null);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        flagStartAsync();
        answer(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                purchases.remove(purchase.getSku());
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    /**
     * No flow here waits for an activity result, since the purchase flow answers by itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    public void dispose() {
        disposed = true;
    }

    private void flagStartAsync() {
        if (asyncInProgress) {
            throw new IllegalStateException("Another billing operation is still running.");
        }
        asyncInProgress = true;
    }

    private void answer(final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }
}
