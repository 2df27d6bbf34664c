package com.android.billingclient.api;

import java.util.List;

/**
 * Test-only switch of the Play Billing stand-in: the billing flows that follow end paid, or with
 * the user picking the alternative billing, until reset.
 */
public class PlayStoreSwitch {
    public static void pay(String orderId) {
        BillingClient.paidPurchase = new Purchase(orderId, "token-" + orderId, Purchase.PurchaseState.PURCHASED, false);
    }

    public static void pickAlternativeBilling(String externalTransactionToken, String originalExternalTransactionId) {
        BillingClient.userChoice = new UserChoiceDetails(originalExternalTransactionId, externalTransactionToken,
                List.of(new UserChoiceDetails.Product("gold_pack", null)));
    }

    public static void reset() {
        BillingClient.paidPurchase = null;
        BillingClient.userChoice = null;
    }
}
