package com.monetization.ads.base;

/** Stand-in for Yandex's ad response: a class the holders search for, whose fields they read. */
public class AdResponse {
}
