package com.my.target.common;

/** Stand-in for myTarget's base of fullscreen and native ads: a class the holders search for. */
public class BaseAd {
}
