package com.facebook.ads;

/** Stand-in for Facebook Audience Network's banner view: a class the holders search for. */
public class AdView {
}
