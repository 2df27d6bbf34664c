/*
 * Singleton that runs one Google Play purchase at a time and reports the outcome to Unity through
 * AndroidUnityConnector. startBillingPay stores the product, the subscription flag and the
 * activity, builds a fresh BillingClient and connects it. It then calls purchaseById, which
 * queries the product details and launches the purchase flow. Results arrive in
 * purchasesUpdatedListener, which acknowledges new purchases before reporting success.
 * userChoiceBillingListener forwards alternative-billing tokens. Every step reads the shared
 * fields set by the most recent startBillingPay, so a second call overwrites the state of one
 * still in progress.
 */
package com.google.billinglibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.UserChoiceBillingListener;
import com.android.billingclient.api.UserChoiceDetails;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingAgent {
    public static String TAG = "BillingAgent";
    private static final BillingAgent ourInstance = new BillingAgent();

    private String mProductId = "";
    /**
     * Null until startBillingPay sets it; purchaseById, getPrice and getPriceCode unbox it, so
     * startBillingPay must run first.
     */
    private Boolean mIsSub;

    public static BillingAgent getInstance() {
        return ourInstance;
    }

    private BillingAgent() {

    }

    private BillingClient mBillingClient;
    private Activity mActivity;
    /**
     * The first result of the last product query, which the price helpers read.
     */
    private ProductDetails productDetails;


    public void startBillingPay(String productId, boolean isSub, Activity activity) {
        Logger.d("startBillingPay");
        this.mActivity = activity;
        this.mProductId = productId;
        this.mIsSub = isSub;


        // Only in-app clients enable user choice billing, so only they can reach
        // userSelectedAlternativeBilling; subscriptions always go through the Google Play flow.
        if (isSub) {
            mBillingClient = BillingClient.newBuilder(mActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        } else {
            mBillingClient = BillingClient.newBuilder(mActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().enableUserChoiceBilling(userChoiceBillingListener).build();
        }

        // The client was built just above, so this check normally fails and startConnection below
        // starts the purchase.
        if (mBillingClient.isReady()) {
            Logger.d("mBillingClient is ready, purchaseById");
            purchaseById();
            return;
        }

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The setup response code is only logged; purchaseById runs whatever it is.
                Logger.toStr(billingResult, "BillingSetupFinish");
                Logger.d("startConnectionBilling: success");
                purchaseById();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.w("Billing service Disconnected");
                // Sends "productId*onBillingServiceDisconnected" to Unity's error callback.
                AndroidUnityConnector.billingErrorEnd(productId+"*onBillingServiceDisconnected");
            }
        });

    }

    /**
     * Queries a single product, typed SUBS or INAPP from mIsSub, and caches the first detail
     * returned. It then picks the launch method from the same flag. A null or empty result sends
     * "productId*SearchProductsNull" instead.
     */
    private void purchaseById() {
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                        ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(mProductId)
                                        .setProductType(mIsSub ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                                        .build()))
                .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                Logger.toStr(billingResult, "Search Products");
                if (productDetailsList != null && productDetailsList.size() > 0) {
                    Logger.d("Search Products " + productDetailsList.get(0).toString());
                    productDetails = productDetailsList.get(0);

                    if (mIsSub) {
                        buySubscribeProduct(productDetails);
                    } else {
                        buyInAppProduct(productDetails);
                    }
                } else {
                    Logger.w("Search Products null");
                    AndroidUnityConnector.billingErrorEnd(mProductId+"*SearchProductsNull");
                }
            }
        });
    }

    /**
     * 一次性购买
     *
     * @param productDetails 商品详情
     */
    private void buyInAppProduct(ProductDetails productDetails) {
        Logger.d("buyInAppProduct");
        // Logs country, "currency*price" and currency code. These helpers read productDetails, so
        // they only work after the query has stored it.
        Logger.d(getGooglePlayCountry() + "----" + getPrice() + "----" + getPriceCode());
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .build()))
                .build();

        BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
        // The launch result is only logged. The purchase outcome, including cancellation, arrives
        // later in purchasesUpdatedListener.
        Logger.toStr(billingResult, "launchInAppView");
    }

    /**
     * 订阅购买
     *
     * @param productDetails 商品详情
     */
    private void buySubscribeProduct(ProductDetails productDetails) {
        Logger.d("buySubscribeProduct Google 原生");
        Logger.d(productDetails.toString());
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        // subscriptions need an offer token; the first offer is used
                                        .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                        .build()))
                .build();

        BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
        Logger.toStr(billingResult, "launchSubscribeView");
        // 0 is BillingResponseCode.OK; any other launch code reports
        // "productId*launchSubscribeView error" to Unity.
        if(billingResult.getResponseCode() != 0){
            AndroidUnityConnector.billingErrorEnd(productDetails.getProductId()+"*launchSubscribeView error");
        }

    }

    /**
     * Called by the client after a billing flow. A non-OK code sends "mProductId*code", for
     * example "sku*1" for a user cancel. An OK result with no purchases sends nothing. Every
     * message uses mProductId, the last requested product, not the product stored in the purchase.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
            Logger.toStr(billingResult, "PurchasesUpdatedListener");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                if (purchaseList != null && purchaseList.size() > 0) {
                    // 购买成功
                    for (Purchase purchase : purchaseList) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            String orderId = purchase.getOrderId();

                            // A new purchase is acknowledged first, and success is reported only
                            // from the acknowledgement callback. An already acknowledged purchase
                            // reports "productId*orderId*googlePaySuccess" immediately.
                            if (!purchase.isAcknowledged()) {
                                Logger.d("购买成功 待Google play确定： " + mProductId + "*" + orderId + "*isAcknowledged");
                                acknowledgeProduct(purchase);
                            } else {
                                AndroidUnityConnector.billingSuccess(mProductId+"*"+orderId+"*googlePaySuccess");
                                Logger.d("购买成功： " + mProductId + "*" + orderId + "*googlePaySuccess");
                            }
                        }else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                            String orderId = purchase.getOrderId();
                            Logger.d("用户创建订单： " + mProductId + "*" + orderId + "*" + purchase.getPurchaseState());
                        } else{
                            String orderId = purchase.getOrderId();
                            Logger.d("用户创建订单： " + mProductId + "*" + orderId + "*" + purchase.getPurchaseState());
                        }
                    }
                }
                return;
            }

            AndroidUnityConnector.billingErrorEnd(mProductId+"*"+billingResult.getResponseCode());
            Logger.d("购买失败： " + mProductId + "*" + billingResult.getResponseCode());


        }
    };

    /**
     * Fires when the user picks alternative billing in the in-app flow. The details are logged
     * inside the try, so a logging failure cannot stop the forward below.
     */
    private UserChoiceBillingListener userChoiceBillingListener = new UserChoiceBillingListener() {
        @Override
        public void userSelectedAlternativeBilling(UserChoiceDetails userChoiceDetails) {
            try {
                Logger.e(userChoiceDetails.toString());
                Logger.d("userSelectedAlternativeBilling:"+userChoiceDetails.getOriginalExternalTransactionId());
                Logger.d("ExternalTransactionToken: "+userChoiceDetails.getExternalTransactionToken());


                for (UserChoiceDetails.Product product : userChoiceDetails.getProducts()) {

                    Logger.d("externalTransactionId: "+product.getId());
                    Logger.d("externalTransactionOfferToken: "+product.getOfferToken());
                    Logger.d("userChoiceDetails size: "+product);

                }
            }catch (Exception e){
                Logger.e(e.getMessage());
            }

            // Sends "productId*externalTransactionToken*originalExternalTransactionId" to Unity,
            // which completes the payment outside Google Play.
            AndroidUnityConnector.billingPayerMax(mProductId+"*"+userChoiceDetails.getExternalTransactionToken()+"*"+userChoiceDetails.getOriginalExternalTransactionId());

        }
    };

    /**
     * Confirms the purchase by its token. Only an OK response reports success; if acknowledgement
     * fails, Unity receives nothing.
     */
    private void acknowledgeProduct(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Logger.toStr(billingResult, "acknowledgePurchase: 购买确定");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    AndroidUnityConnector.billingSuccess(mProductId+"*"+purchase.getOrderId()+"*googlePaySuccess");
                }
            }
        });
    }

    public void startWebView(final String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            Object code = jsonObject.get("code");
            if (code.equals("APPLY_SUCCESS")) {
                JSONObject data = (JSONObject) jsonObject.get("data");
                String redirectUrl = data.getString("redirectUrl");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(redirectUrl));
                mActivity.startActivity(intent);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void initPlayBilling(Activity activity) {
        // Only the activity is stored; the BillingClient is built later, on each startBillingPay.
        this.mActivity = activity;
    }

    /**
     * Returns "currency*price" from the cached product details. For a subscription it uses the
     * first pricing phase of the first offer with nonzero micros, which skips free phases; for
     * in-app it uses the one-time offer. Micros are divided by one million: USD 4990000 gives
     * "USD*4.99", and KRW 1200000000 gives "KRW*1200" with the fraction dropped. Any other
     * currency gives "*0".
     */
    private String getPrice() {
        long price = 0L;
        String priceCode = "";
        String formattedPrice = "";
        // currency is only prefixed for the currencies that get a formatted price
        String currency = "";
        if (mIsSub) {
            ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(0);
            List<ProductDetails.PricingPhase> priceList = offerDetails.getPricingPhases().getPricingPhaseList();

            Iterator<ProductDetails.PricingPhase> iterator = priceList.iterator();
            while (iterator.hasNext()) {
                ProductDetails.PricingPhase pricingPhase = iterator.next();
                if (pricingPhase.getPriceAmountMicros() != 0) {
                    price = pricingPhase.getPriceAmountMicros();
                    priceCode = pricingPhase.getPriceCurrencyCode();
                    break;
                }
            }

        } else {
            price = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            priceCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();

        }

        if ("USD".equals(priceCode)) {
            formattedPrice = String.format("%.2f", (float) (0.000001d * price));
            currency = priceCode;
        } else if ("KRW".equals(priceCode)) {
            formattedPrice = String.valueOf((int) (0.000001d * price));
            currency = priceCode;
        } else {
            formattedPrice = "0";
        }
        return currency + "*" + formattedPrice;
    }


    /**
     * Subscriptions take the currency of the first pricing phase even when that phase is free;
     * in-app products take the one-time offer's currency.
     */
    private String getPriceCode() {
        String priceCode;

        if (mIsSub) {
            ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(0);
            List<ProductDetails.PricingPhase> priceList = offerDetails.getPricingPhases().getPricingPhaseList();
            priceCode = priceList.get(0).getPriceCurrencyCode();
        } else {
            priceCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
        return priceCode;
    }

    public String getGooglePlayCountry() {
        Logger.i(Locale.getISOCountries().toString());
        // The country comes from the device's default locale, for example "US" for en_US; the ISO
        // country list is only logged.
        return Locale.getDefault().getCountry();
    }

    /**
     * Builds a 12-character hex id from the first 13 characters of a random UUID. For example
     * "123e4567-e89b-…" becomes "123e4567-e89b" and then "123e4567e89b" once the dash is removed.
     */
    public String UUID() {
        String teamId = UUID.randomUUID().toString().substring(0, 13);
        teamId = teamId.replaceAll("-", "");
        return teamId;
    }
}
