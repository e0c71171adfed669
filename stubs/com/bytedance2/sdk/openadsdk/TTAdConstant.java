package com.bytedance2.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's constants class (com.bytedance.sdk.openadsdk.TTAdConstant, imported
 * under com.bytedance2), whose presence marks the SDK in the app.
 */
public final class TTAdConstant {
}
