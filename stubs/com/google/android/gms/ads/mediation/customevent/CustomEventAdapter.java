package com.google.android.gms.ads.mediation.customevent;

/** Stand-in for Google Mobile Ads' custom-event adapter: a class the holders search for. */
public class CustomEventAdapter {
}
