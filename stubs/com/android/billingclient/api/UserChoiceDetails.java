/*
 * Values are stored as the test switch passes them, while the library's class reads them from the
 * Play Store's answer.
 */
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's details of a user who picked the alternative billing. */
public class UserChoiceDetails {
    private final String originalExternalTransactionId;
    private final String externalTransactionToken;
    private final List<Product> products;

    UserChoiceDetails(String originalExternalTransactionId, String externalTransactionToken, List<Product> products) {
        this.originalExternalTransactionId = originalExternalTransactionId;
        this.externalTransactionToken = externalTransactionToken;
        this.products = products;
    }

    public String getOriginalExternalTransactionId() {
        return originalExternalTransactionId;
    }

    public String getExternalTransactionToken() {
        return externalTransactionToken;
    }

    public List<Product> getProducts() {
        return products;
    }

    public static class Product {
        private final String id;
        private final String offerToken;

        Product(String id, String offerToken) {
            this.id = id;
            this.offerToken = offerToken;
        }

        public String getId() {
            return id;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
