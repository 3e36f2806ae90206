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
 * setSelling made it sell. Every answer comes later on the main looper, and a disposed helper
 * answers no more.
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

    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_PAID = 1;

    private static final Map<String, Purchase> purchases = new HashMap<>();
    private static boolean selling = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    /**
     * Ignores the key, which the real helper uses to check purchase signatures.
     */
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
                listener.onIabSetupFinished(new IabResult(RESULT_OK, "Ready"));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory(purchases);
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Purchases listed"), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        // Opens no store screen and ignores the activity and request code.
        answer(new Runnable() {
            @Override
            public void run() {
                if (selling) {
                    Purchase purchase = new Purchase(sku);
                    purchases.put(sku, purchase);
                    listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Bought"), purchase);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(RESULT_NOT_PAID, "No store to pay"), null);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                purchases.remove(purchase.getSku());
                listener.onConsumeFinished(purchase, new IabResult(RESULT_OK, "Consumed"));
            }
        });
    }

    /**
     * No flow here waits for an activity result, since the purchase flow answers by itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Nothing to end: operations here do not hold each other up.
     */
    public void flagEndAsync() {
    }

    public void dispose() {
        disposed = true;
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
