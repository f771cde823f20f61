/*
 * Manages the one premium product through the billing client. The constructor takes the product id
 * from SettingsStore, builds the client and registers a listener with f(...). When that listener's
 * a(...) sees result code 0, it restores owned subscriptions, then queries details for the premium
 * id. Those details are stored on the application, their full price is saved through
 * settings.updatePrices, and reloadPricesAction is broadcast locally. New purchases and restored
 * ones must both pass Security.verifyPurchase with publicKey before setProUnlocked(true), and
 * unacknowledged purchases are acknowledged through billingClient.a. setActivity changes the
 * activity later used for toasts, the success dialog and launchPurchaseFlow.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PurchaseManager {
    Activity activity;
    Context context;
    com.android.billingclient.api.a_2 billingClient;
    SettingsStore settings;
    Handler handler;

    /**
     * Static and reassigned by every constructor, so the most recently built PurchaseManager
     * decides which id all instances compare against.
     */
    public static String premiumSkuId = "xcleaner_premium_v1_trial_7d_yearly";
    /**
     * Every signature check in this class passes this string to Security.verifyPurchase.
     */
    String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Sent through LocalBroadcastManager once premium price details have loaded, so only receivers
     * registered in this app process get it.
     */
    public static String reloadPricesAction = "com.action.reload_prices";

    /**
     * Shared by both acknowledge paths; the result it receives is ignored.
     */
    i.b_2 acknowledgeListener = new i.b_2() {
        @Override
        public void a(com.android.billingclient.api.d_2 billingResult) {
        }
    };


    public PurchaseManager(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        // context must be the JunkCleaner application, or this cast fails. The stored product id
        // is read before startBillingConnection, so the first details query uses it.
        settings = ((JunkCleaner) context).getSettings();
        premiumSkuId = settings.getPremiumSku();
        startBillingConnection();
    }

    /**
     * Registered as the update listener when the client is built. A non-zero code or a null list
     * is ignored without any message.
     */
    private void onPurchasesUpdated(com.android.billingclient.api.d_2 billingResult, List purchases) {
        // Response code 0 means the request succeeded
        if (billingResult.b() == 0 && purchases != null) {
            for (Object purchase : purchases) {
                handlePurchase((Purchase) purchase);
            }
        }
    }



    /**
     * An IOException from Security.verifyPurchase counts as a failed check; other exceptions pass
     * to the caller.
     */
    private boolean verifySignature(String purchaseData, String signature) {
        boolean result;
        try {
            result = Security.verifyPurchase(publicKey, purchaseData, signature);
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    public void startBillingConnection() {
        // new Handler() binds to the calling thread's Looper, so this must run on such a thread.
        // restorePurchases posts to this handler, and calling this method again replaces both the
        // handler and the client.
        handler = new Handler();
        billingClient = com.android.billingclient.api.a_2.c(context)
                .b(com.android.billingclient.api.e_2.c().b().a())
                .c(this::onPurchasesUpdated)
                .a();

        billingClient.f(new i.c_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult) {
                // Restore and the product query sit in separate try blocks, so a failure in
                // restore still lets prices load. Exceptions go to
                // Crashlytics instead of propagating.
                if (billingResult.b() == 0) {
                    try {
                        restorePurchases();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    try {
                        List<String> skuList = new ArrayList<>();
                        skuList.add(premiumSkuId);
                        List<com.android.billingclient.api.g_2.b_2> productList = new ArrayList<>();
                        for (String sku: skuList){
                            // The product type comes from the id: one containing "onetime" in any
                            // letter case is queried as "inapp", any other as "subs".
                            String productType = "subs";
                            if (sku.toLowerCase().contains("onetime"))
                                productType = "inapp";
                            productList.add(com.android.billingclient.api.g_2.b_2.a().b(sku).c(productType).a());
                        }
                        com.android.billingclient.api.g_2 queryProductDetailsParams =
                                com.android.billingclient.api.g_2.a().b(productList).a();
                        billingClient.d(queryProductDetailsParams, this::onProductDetailsResponse);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // The BillingClient is ready. You can query purchases here.
                }else {
                    FirebaseCrashlytics.getInstance().log("onBillingSetupFinished failed:\n" + billingResult.toString());
                }
            }
            @Override
            public void b() {
            }

            private void onProductDetailsResponse(final com.android.billingclient.api.d_2 billingResult, final List productDetailsList) {
                // Only a zero result is handled; any other result leaves premiumLoaded false and
                // sends no broadcast.
                if (billingResult.b() == 0) {
                    for (Object o: productDetailsList){
                        com.android.billingclient.api.f_2 skuDetails = (com.android.billingclient.api.f_2) o;
                        String sku = skuDetails.b();
                        List<com.android.billingclient.api.f_2.e_2> pricingPhasesList = skuDetails.d();
                        // Only the premium id counts, and only when d() returns a non-empty list,
                        // which findFullPricePhase also needs.
                        if (premiumSkuId.equals(sku) && pricingPhasesList != null && !pricingPhasesList.isEmpty()) {
                            com.android.billingclient.api.f_2.c_2 phase = findFullPricePhase(skuDetails);
                            if (phase != null){
                                long priceMicro = phase.a();
                                String priceFormatted = phase.b();
                                ((JunkCleaner) context).premiumDetails = skuDetails;
                                settings.updatePrices(priceMicro, phase.c());
                                // Set before the broadcast, so a receiver that calls
                                // isPremiumLoaded already sees true.
                                premiumLoaded = true;
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(reloadPricesAction));
                            }
                        }
                    }
                }
            }
        });
    }

    // Picks the phase with the highest positive price, e.g. the paid phase after a free trial
    private com.android.billingclient.api.f_2.c_2 findFullPricePhase(com.android.billingclient.api.f_2 details) {
        com.android.billingclient.api.f_2.c_2 selected = null;
        List<com.android.billingclient.api.f_2.e_2> offers = details.d();
        if (offers == null || offers.isEmpty()) return null;
        // Only the first entry from d() is examined; later offers are ignored.
        List<com.android.billingclient.api.f_2.c_2> phases = offers.get(0).b().a();
        for (com.android.billingclient.api.f_2.c_2 phase : phases) {
            long price = phase.a();
            // The first phase is taken as is. A later phase replaces it only with a positive,
            // larger value from a(). For example, a trial at 0 followed by 29,990,000 gives the
            // second phase; if every phase is 0, the first is kept. null is returned only when the
            // list is empty or missing.
            if (selected == null) {
                selected = phase;
                continue;
            }
            if (price > 0 && price > selected.a()) {
                selected = phase;
            }
        }
        return selected;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    void handlePurchase(Purchase purchase) {
        // A failed check only shows a toast, if the activity is not finishing, and returns before
        // any entitlement or acknowledgement.
        if (!verifySignature(purchase.a(), purchase.e())) {
            // Invalid purchase
            // show error to user
            if (!activity.isFinishing())
                Toast.makeText(activity, R.string.purchase_cannot_verify, Toast.LENGTH_LONG).show();
            return;
        }
        // Grant entitlement to the user.

        if (purchase.c() == Purchase.PurchaseState.PURCHASED) {
            // Purchases whose b() does not contain the premium id are neither granted nor
            // acknowledged on this path.
            if (purchase.b().contains(premiumSkuId)) {
                settings.setProUnlocked(true);
                // When f() is false, acknowledge params built from d() are passed to
                // billingClient.a with the shared listener.
                if (!purchase.f()) {
                    i.a_2 acknowledgePurchaseParams =
                            i.a_2.b()
                                    .b(purchase.d())
                                    .a();
                    billingClient.a(acknowledgePurchaseParams, acknowledgeListener);
                }
                // The success dialog needs the current activity to be an AppCompatActivity for its
                // support fragment manager.
                if (!activity.isFinishing()) {
                    PurchaseSuccessDialog psd = PurchaseSuccessDialog.newInstance();
                    psd.show(((AppCompatActivity) activity).getSupportFragmentManager(), psd.getTag());
                }
            }
        } else if (purchase.c()
                    == Purchase.PurchaseState.PENDING) {
            // Tell the user that the purchase is pending.
            Toast.makeText(activity, R.string.purchase_pending, Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Stays false until a details query returns usable phases for the premium id.
     */
    private boolean premiumLoaded = false;

    public boolean isPremiumLoaded() {
        return premiumLoaded;
    }


    /**
     * When d() has entries, the first one's a() is also passed to the builder. Any exception while
     * building or launching shows purchase_cannot_be_made through context rather than the
     * activity.
     */
    public void launchPurchaseFlow(com.android.billingclient.api.f_2 details) {
        try {
            com.android.billingclient.api.c_2.b_2.a_2 builder = com.android.billingclient.api.c_2.b_2
                    .a()
                    .c(details);
            if (details.d() != null && !details.d().isEmpty())
                builder.b(((com.android.billingclient.api.f_2.e_2) details.d().get(0)).a());
            com.android.billingclient.api.c_2.b_2 productDetailsParamsBuilder = builder.a();
            List<com.android.billingclient.api.c_2.b_2> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(productDetailsParamsBuilder);
            // Launch the billing flow
            com.android.billingclient.api.c_2 flowParams = com.android.billingclient.api.c_2.a()
                    .c(productDetailsParamsList)
                    .b(true)
                    .a();
            // Uses whichever activity was last passed to the constructor or setActivity.
            billingClient.b(activity, flowParams);
        } catch (Exception ex) {
            Toast.makeText(context, R.string.purchase_cannot_be_made, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * The query is posted to handler, so it runs on that handler's thread after the current
     * message finishes; the handler must already exist from startBillingConnection.
     */
    public void restorePurchases() {
        Runnable r = new Runnable() {
            private void handleRestoredPurchases(com.android.billingclient.api.d_2 result, List purchases) {
                if (result.b() == 0) {
                    boolean premium = false;
                    for (Object o : purchases) {
                        Purchase purchase = (Purchase) o;
                        // Premium is granted only when b() contains the id, c() equals 1 and the
                        // signature verifies.
                        if (purchase.b().contains(premiumSkuId) && purchase.c() == 1
                                && verifySignature(purchase.a(), purchase.e())) {
                            settings.setProUnlocked(true);
                            premium = true;
                        }
                        // Every unacknowledged purchase in the result is acknowledged, whether or
                        // not it matched the checks above.
                        if (!purchase.f()) {
                            i.a_2 acknowledgePurchaseParams =
                                    i.a_2.b()
                                            .b(purchase.d())
                                            .a();
                            billingClient.a(acknowledgePurchaseParams, acknowledgeListener);
                        }
                    }
                    // A successful query with no matching purchase, including an empty list, turns
                    // premium off; a non-zero result leaves the stored setting alone.
                    if (!premium) settings.setProUnlocked(false);
                }
            }

            @Override
            public void run() {
                // Only the "subs" product type is queried here.
                i.g_2 params = i.g_2.a()
                        .b("subs").a();
                billingClient.e(params, (result, purchases) -> handleRestoredPurchases(result, purchases));
            }
        };
        handler.post(r);
    }


}
