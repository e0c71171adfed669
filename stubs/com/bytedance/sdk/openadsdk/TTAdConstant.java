package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle SDK's constants class, whose presence marks the SDK in the app. */
public final class TTAdConstant {
}
