package com.applovin.mediation.nativeAds;

/** Stand-in for AppLovin MAX's native ad view binder: the layout and the ids of its views. */
public class MaxNativeAdViewBinder {
    final int layoutResourceId;
    final int titleTextViewId;
    final int callToActionButtonId;

    private MaxNativeAdViewBinder(Builder builder) {
        this.layoutResourceId = builder.layoutResourceId;
        this.titleTextViewId = builder.titleTextViewId;
        this.callToActionButtonId = builder.callToActionButtonId;
    }

    public static class Builder {
        private final int layoutResourceId;
        private int titleTextViewId;
        private int callToActionButtonId;

        public Builder(int layoutResourceId) {
            this.layoutResourceId = layoutResourceId;
        }

        public Builder setTitleTextViewId(int id) {
            this.titleTextViewId = id;
            return this;
        }

        /**
         * The id is dropped, so no body view is filled, unlike MAX's binder, which fills it; the
         * same holds for the five setters below.
         */
        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setStarRatingContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            this.callToActionButtonId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
