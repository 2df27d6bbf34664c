package com.android.billingclient.api;

/** Stand-in for Google Play Billing's UserChoiceBillingListener. */
public interface UserChoiceBillingListener {
    void userSelectedAlternativeBilling(UserChoiceDetails userChoiceDetails);
}
