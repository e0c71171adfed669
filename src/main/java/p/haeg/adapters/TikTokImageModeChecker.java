/*
 * Singleton check that accepts image modes 5, 15 and 50, and only when ClassAvailability reports
 * the named SDK constants class as present.
 */
package p.haeg.adapters;

public final class TikTokImageModeChecker {
    public static final TikTokImageModeChecker INSTANCE = new TikTokImageModeChecker();

    private TikTokImageModeChecker() {
    }

    public final boolean isImageModeSupported(int imageMode) {
        // The class check comes first, so any mode is rejected when that class is absent.
        return ClassAvailability.isClassAvailable("com.bytedance2.sdk.openadsdk.TTAdConstant") && (imageMode == 5 || imageMode == 15 || imageMode == 50);
    }
}
