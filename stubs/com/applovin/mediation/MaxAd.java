package com.applovin.mediation;

/** Stand-in for AppLovin MAX's loaded ad. */
public interface MaxAd {
}
