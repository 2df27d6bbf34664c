package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client. It connects, finds every product asked for (none for
 * a blank product id), and a launched billing flow ends unpaid: the user cancels. Answers come on
 * the main thread. Only test code sets paidPurchase or userChoice, to end the flow paid or with
 * the user picking the alternative billing.
 */
public class BillingClient {
    static Purchase paidPurchase;
    static UserChoiceDetails userChoice;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final UserChoiceBillingListener userChoiceBillingListener;
    private boolean ready;

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
    }

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener,
                          UserChoiceBillingListener userChoiceBillingListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        this.userChoiceBillingListener = userChoiceBillingListener;
    }

    /**
     * The context is ignored here, unlike Play Billing, which binds through it to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener purchasesUpdatedListener;
        private UserChoiceBillingListener userChoiceBillingListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.purchasesUpdatedListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder enableUserChoiceBilling(UserChoiceBillingListener listener) {
            this.userChoiceBillingListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(purchasesUpdatedListener, userChoiceBillingListener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects at once and never reports a disconnection, unlike Play Billing, whose
     * connection to the Play Store can fail or drop.
     */
    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected"));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (product.productId != null && !product.productId.trim().isEmpty()) {
                found.add(new ProductDetails(product.productId, product.productType));
            }
        }
        post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, "found " + found.size()), found));
    }

    /**
     * No purchase screen is shown and the activity is ignored, unlike Play Billing, which shows
     * its purchase screen over that activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (BillingFlowParams.ProductDetailsParams product : params.productDetailsParamsList) {
            if (ProductType.SUBS.equals(product.productDetails.productType) && product.offerToken == null) {
                return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "a subscription needs an offer token");
            }
        }
        post(() -> {
            if (userChoice != null && userChoiceBillingListener != null) {
                userChoiceBillingListener.userSelectedAlternativeBilling(userChoice);
            } else if (paidPurchase != null) {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, "paid"),
                        Collections.singletonList(paidPurchase));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "the user canceled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "billing flow launched");
    }

    /**
     * Answers OK whatever the token, unlike Play Billing, where the store can refuse the
     * acknowledgement.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        post(() -> listener.onAcknowledgePurchaseResponse(
                new BillingResult(BillingResponseCode.OK, "acknowledged " + params.purchaseToken)));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
