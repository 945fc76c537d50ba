package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad SDK's mediation adapter; the app only names its class as the key of the
 * request's network extras.
 */
public class AdMobAdapter {
}
