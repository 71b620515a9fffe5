/*
 * Wraps IabHelper in-app billing for the game and reports every outcome to native code through
 * Utils calls that carry GameRenderer.cbMarketPtr. Initialize creates the helper and starts its
 * asynchronous setup. MakeRequestPurchase then launches a purchase flow, and restorePurchases
 * queries owned items. Purchases whose SKU is in the consumables array are reported first and
 * consumed afterwards. The batch consume listener decides whether a restore finally succeeds.
 * Initialize must run before the other methods, since they dereference mHelper; lastSku is static
 * state written before each purchase and read by the purchase listener.
 */
package com.briverio.game;

import android.content.Context;
import android.util.Log;

import com.android.vending.billing.util.IabException;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.briverio.game.natives.Utils;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity {
    /**
     * Written by MakeRequestPurchase before a flow starts and read when the result says the item
     * is already owned, because that failed result carries no Purchase to take the SKU from.
     */
    static String lastSku = null;

    /**
     * Constants
     */
    static final boolean DEBUG = false;
    final static String TAG = "BILLING_ACTIVITY";
    /**
     * Request code passed to launchPurchaseFlow to tag this purchase's activity result.
     */
    final static int RC_REQUEST = 10001;
    private GameActivity gameActivity;
    /**
     * Member variables:
     */
    IabHelper mHelper;

    IabHelper.QueryInventoryFinishedListener mRestoreInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        }
    };

    /**
     * Called when consumption is complete
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only logs on success; the purchase was already reported to native code before
        // consumption was started.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                String sku = purchase.getSku();
                Log.d(TAG, "Consume successful for sku: " + sku);
            }
        }
    };

    /**
     * Called when all consumptions are complete
     */
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        // Purchases and results are paired by index, and one failure makes the whole restore fail:
        // with three items and one failed consumption, PurchasesRestoredFailed is sent once and
        // PurchasesRestored not at all.
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            boolean success = true;
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).isSuccess()) {
                    String sku = purchases.get(i).getSku();
                    Log.d(TAG, "Consume successful for sku: " + sku);
                } else {
                    success = false;
                }
            }
            if (success) {
                Utils.PurchasesRestored(GameRenderer.cbMarketPtr);
            } else {
                Utils.PurchasesRestoredFailed(GameRenderer.cbMarketPtr);
            }
        }
    };

    /**
     * Called when a purchase is completed
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // With no helper the result is dropped and native code receives no response.
            if (mHelper == null) return;
            if (result.isFailure()) {

                // An already-owned item is reported as purchased under lastSku; every other
                // failure is reported with an empty SKU.
                if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                    Utils.PurchaseResponse(GameRenderer.cbMarketPtr, lastSku, NDKJavaLink.CBPURCHASE_PURCHASED, 1);
                } else {
                    Utils.PurchaseResponse(GameRenderer.cbMarketPtr, "", NDKJavaLink.CBPURCHASE_FAILED, 1);
                }

                return;
            }

            Log.d(TAG, "Purchase successful.");
            String sku = purchase.getSku();
            // Reported before consumption starts, so native code sees the purchase whatever the
            // consume result is.
            Utils.PurchaseResponse(GameRenderer.cbMarketPtr, sku, NDKJavaLink.CBPURCHASE_PURCHASED, 1);

            if (isConsumable(sku)) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    private String[] consumables;

    /**
     * Builds the SKU list that isConsumable checks against; it holds a single entry.
     */
    private void initConsumables(Context contextBase) {
        consumables = new String[1];
        consumables[0] = "none";
    }

    /**
     * Exact linear match; a null sku gives false because equals is called on the array entry, not
     * on sku.
     */
    private boolean isConsumable(String sku) {
        for (int i = 0; i < consumables.length; i++) {
            if (consumables[i].equals(sku)) {
                return true;
            }
        }

        return false;
    }

    /**
     * MakeRequestPurchase and restorePurchases check mSetupDone and report failure while setup is
     * still running or has failed.
     */
    public void Initialize(GameActivity activity) {
        gameActivity = activity;
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        initConsumables(activity);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }
                if (mHelper == null)
                    return;
            }
        });
    }

    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * The result arrives later in mPurchaseFinishedListener; an exception while launching, or
     * setup not done, is reported at once as a failed purchase with an empty SKU.
     */
    public void MakeRequestPurchase(String sku, String devPayload, int marketPtr) {
        String payload = "";
        lastSku = sku;

        if (mHelper.mSetupDone) {
            try {
                mHelper.launchPurchaseFlow(GameActivity.selfreference, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
            } catch (Exception e) {
                Utils.PurchaseResponse(GameRenderer.cbMarketPtr, "", NDKJavaLink.CBPURCHASE_FAILED, 1);
            }
        } else {
            Utils.PurchaseResponse(GameRenderer.cbMarketPtr, "", NDKJavaLink.CBPURCHASE_FAILED, 1);
        }
    }

    /**
     * Called from GameRenderer.onDrawFrame, and queryInventory runs synchronously there, so the
     * frame waits for the query to return.
     */
    public void restorePurchases() {
        try {
            if (mHelper.mSetupDone) {
                Inventory inventory = mHelper.queryInventory(false, null);
                boolean restored = false;
                List<String> list = inventory.getAllOwnedSkus();
                List<Purchase> after_consume_list = new ArrayList<Purchase>();

                // With nothing owned the restore is reported complete at once.
                if (list.size() == 0) {
                    Utils.PurchasesRestored(GameRenderer.cbMarketPtr);
                } else {
                    // Every owned SKU is reported as purchased before any consumption; consumables
                    // are gathered for a single batch consume.
                    for (String entry : list) {
                        restored = true;
                        Utils.PurchaseResponse(GameRenderer.cbMarketPtr, entry, NDKJavaLink.CBPURCHASE_PURCHASED, 1);
                        if (isConsumable(entry)) {
                            Purchase temp_purch = inventory.getPurchase(entry);
                            if (temp_purch != null) after_consume_list.add(temp_purch);
                        }
                    }

                    if (!restored) Utils.PurchasesRestoredFailed(GameRenderer.cbMarketPtr);
                    if (after_consume_list.size() > 0) {
                        final List<Purchase> toConsume = after_consume_list;
                        // The batch consume is posted to the UI thread and its listener reports
                        // the restore result; with no consumables the restore completes here, so
                        // two owned non-consumable SKUs give two PurchaseResponse calls and then
                        // one PurchasesRestored.
                        gameActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mHelper.consumeAsync(toConsume, mConsumeMultiFinishedListener);
                            }
                        });
                    } else Utils.PurchasesRestored(GameRenderer.cbMarketPtr);
                }
            } else {
                Utils.PurchasesRestoredFailed(GameRenderer.cbMarketPtr);
            }
        } catch (IabException exc) {
            // Only IabException is caught here; the query failing this way reports the restore as
            // failed.
            Utils.PurchasesRestoredFailed(GameRenderer.cbMarketPtr);
        }
    }
}
